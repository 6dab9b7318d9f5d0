package app.resids;

/**
 * Android resource id.
 */
public abstract class MiscResIds {
    /**
     * A literal R id only matches the build whose resources produced it.
     */
    public static int resId = 2131099797;
}
