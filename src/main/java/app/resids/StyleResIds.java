/*
 * Holds two public static int ids, not final, so callers may reassign them.
 */
package app.resids;

/**
 * Android resource ids.
 */
public abstract class StyleResIds {
    public static int firstResId = 2131558984;
    public static int secondResId = 2131558985;
}
