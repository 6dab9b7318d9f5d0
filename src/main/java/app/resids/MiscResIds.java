/*
 * Holds four public static int ids that are not final and can be reassigned.
 */
package app.resids;

/**
 * Android resource id.
 */
public abstract class MiscResIds {
    public static int resId = 2131099797;
    public static int titleId = 0x7f083c00;
    public static int iconId = 0x7f083c01;
    public static int labelId = 0x7f083c02;
}
