package mediation;

/**
 * Abstract base class for adapters that render ads.
 */
public abstract class BaseShowAdapter extends PreparableRenderer {
}
