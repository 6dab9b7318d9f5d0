package mediation;

/**
 * Abstract base class for adapters.
 */
public abstract class AbstractAdapter extends BaseAdapter {
}
