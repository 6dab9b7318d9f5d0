/*
 * Holds seven public static int ids, five written in decimal and two in hex; none is final, so any
 * code may overwrite them.
 */
package app.resids;

/**
 * Android resource ids.
 */
public abstract class ViewResIds {
    public static int firstResId = 2131165380;
    public static int secondResId = 2131165384;
    public static int thirdResId = 2131165392;
    public static int fourthResId = 2131165397;
    public static int fifthResId = 2131165404;
    public static int dateViewHeight = 0x7f074402;
    public static int dateChildLeft = 0x7f074403;
}
