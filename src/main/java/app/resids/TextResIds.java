package app.resids;

/**
 * Android resource id.
 */
public abstract class TextResIds {
    /**
     * A literal R id goes stale if resources are regenerated with new numbering.
     */
    public static int resId = 2131886985;
}
