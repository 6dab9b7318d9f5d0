package drawables;

/**
 * 资源 id 常量（支付方式优惠标识）。
 */
public abstract class DrawableIds {
    public static int iconRecharge = 2131230961;
    public static int iconVipOrCoinPack = 2131234816;
}
