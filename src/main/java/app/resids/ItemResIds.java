/*
 * Holds five int ids as public static fields; none is final, so any code can reassign them.
 */
package app.resids;

/**
 * Android resource ids.
 */
public abstract class ItemResIds {
    public static int firstResId = 2131362740;
    public static int secondResId = 2131364061;
    public static int thirdResId = 2131364174;
    public static int fourthResId = 2131364283;
    public static int scrollView = 0x7f0a2637;
}
