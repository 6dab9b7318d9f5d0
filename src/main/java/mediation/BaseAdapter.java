package mediation;

/**
 * The base of every mediation adapter and renderer; {@link #onDestroy()} releases what it holds.
 */
public abstract class BaseAdapter {
    public void onDestroy() {
    }
}
