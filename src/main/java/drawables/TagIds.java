package drawables;

/**
 * Drawables of the recharge gear's tag: its backgrounds and the shine badge.
 */
public abstract class TagIds {
    public static int recommendTagBackground = 0x7f088400;
    public static int normalTagBackground = 0x7f088401;
    public static int darkBadgeImage = 0x7f088402;
    public static int lightBadgeImage = 0x7f088403;
}
