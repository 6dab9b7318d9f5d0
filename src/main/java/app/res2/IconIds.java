package app.res2;

/**
 * Resource ids of the push and share parts (static, not final).
 */
public abstract class IconIds {
    public static int rulesIconNight = 2131252738;
    public static int rulesIconDay = 2131252739;
}
