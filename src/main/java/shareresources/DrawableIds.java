/*
 * Non-final static drawable ids for the share icons and backgrounds. They are fixed integer
 * literals, not R references, so nothing updates them when resources are regenerated, and code can
 * reassign them at run time.
 */
package shareresources;

/**
 * Resource ids of the push and share parts (static, not final).
 */
public abstract class DrawableIds {
    /**
     * Each target has a light and a dark variant, but the order within a pair varies, so pick by
     * name, never by position.
     */
    public static int SHARE_REWARD_BG_LIGHT = 2131252740;
    public static int SHARE_REWARD_BG_DARK = 2131252741;
    public static int SHARE_REWARD_ICON_LIGHT = 2131252742;
    public static int SHARE_REWARD_ICON_DARK = 2131252743;
    public static int SHARE_COPY_DARK = 2131252744;
    public static int SHARE_COPY_LIGHT = 2131252745;
    public static int SHARE_TT_LIGHT = 2131252746;
    public static int SHARE_TT_DARK = 2131252747;
    public static int SHARE_WA_DARK = 2131252748;
    public static int SHARE_WA_LIGHT = 2131252749;
    public static int SHARE_FB_LIGHT = 2131252750;
    public static int SHARE_FB_DARK = 2131252751;
    public static int SHARE_INS_DARK = 2131252752;
    public static int SHARE_INS_LIGHT = 2131252753;
    public static int SHARE_BOOK_DARK = 2131252754;
    public static int SHARE_BOOK_LIGHT = 2131252755;
}
