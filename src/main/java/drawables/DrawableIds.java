/*
 * Holds drawable ids as literal integers rather than references to R. They are public non-final
 * statics, so other code can reassign them. The first two are written in decimal and the rest in
 * hex.
 */
package drawables;

/**
 * 资源 id 常量（支付方式优惠标识）。
 */
public abstract class DrawableIds {
    public static int iconRecharge = 2131230961;
    public static int iconVipOrCoinPack = 2131234816;
    /**
     * The numbered icons come in Light and Dark pairs, as do the normal-state avatar, container,
     * description and subtitle ids. The Recommend ids have no such pair.
     */
    public static int iconOneLight = 0x7f082412;
    public static int iconOneDark = 0x7f082413;
    public static int iconTwoLight = 0x7f082414;
    public static int iconTwoDark = 0x7f082415;
    public static int iconThreeLight = 0x7f082416;
    public static int iconThreeDark = 0x7f082417;
    public static int iconFourLight = 0x7f082418;
    public static int iconFourDark = 0x7f082419;
    public static int iconFiveLight = 0x7f08241a;
    public static int iconFiveDark = 0x7f08241b;
    public static int recommendGearBackground = 0x7f08241c;
    public static int lightGearBackground = 0x7f08241d;
    public static int darkGearBackground = 0x7f08241e;
    public static int avatarRecommend = 0x7f08241f;
    public static int containerRecommend = 0x7f082420;
    public static int darkAvatarNormal = 0x7f082421;
    public static int darkContainerNormal = 0x7f082422;
    public static int darkDescNormal = 0x7f082423;
    public static int darkSubtitleNormal = 0x7f082424;
    public static int descRecommend = 0x7f082425;
    public static int lightAvatarNormal = 0x7f082426;
    public static int lightContainerNormal = 0x7f082427;
    public static int lightDescNormal = 0x7f082428;
    public static int lightSubtitleNormal = 0x7f082429;
    public static int subtitleRecommend = 0x7f08242a;
}
