/*
 * Holds resource ids as public static int fields, grouped by name prefix into icons, banners and
 * layout cards. The fields are not final, so each read returns the current value and any code can
 * reassign them. The class is abstract, so it cannot be instantiated.
 */
package com.torbedor.readnovel.wallet.impl;

/**
 * 资源 id 常量。
 */
public abstract class ResourceIds {

    /**
     * Within the icon group and the banner group, values are listed in ascending order. The gaps
     * between neighbours are part of the values, not missing entries.
     */
    public static int iconClose = 2131230955;
    public static int iconBack = 2131230956;
    public static int iconCoin = 2131230958;
    public static int iconVip = 2131230959;
    public static int iconVipBadge = 2131230960;
    public static int iconRecharge = 2131230961;
    public static int iconWallet = 2131230962;
    public static int iconCheck = 2131231011;
    public static int iconPay = 2131231012;
    public static int iconAlipay = 2131231013;
    public static int iconWechat = 2131231014;
    public static int iconArrow = 2131231015;
    public static int iconHint = 2131231017;
    public static int iconEmpty = 2131231124;
    public static int iconError = 2131231125;
    public static int iconWarning = 2131231181;
    public static int iconGift = 2131231182;
    public static int iconShare = 2131231286;
    public static int iconCopy = 2131231287;
    public static int iconRefresh = 2131231798;
    public static int iconLoading = 2131231799;
    public static int iconTick = 2131232102;
    public static int iconCross = 2131232103;
    public static int iconMinus = 2131232180;
    public static int iconPlus = 2131232181;
    public static int iconSearch = 2131232182;
    public static int iconHome = 2131232183;
    public static int iconMail = 2131232189;
    public static int iconStar = 2131232190;
    public static int iconHeart = 2131232201;
    public static int iconBell = 2131232202;
    public static int iconPhone = 2131232203;
    public static int iconLock = 2131232204;

    public static int bannerVip = 2131232219;
    public static int bannerGift = 2131232220;
    public static int bannerPromo = 2131232601;
    public static int bannerCoupon = 2131232687;
    public static int bannerReward = 2131232792;
    public static int bannerEvent = 2131232796;
    public static int bannerNotice = 2131232797;
    public static int bannerTip = 2131232800;
    public static int bannerRibbon = 2131232801;
    public static int bannerSale = 2131232802;
    public static int bannerDeal = 2131232803;
    public static int bannerOffer = 2131232804;
    public static int bannerSpecial = 2131232805;
    public static int bannerLimited = 2131232806;
    public static int bannerFlash = 2131232807;

    /**
     * These are plain ints. The binding classes inflate their layouts through `LayoutIds`, not
     * through these fields, so changing them does not affect which layout `inflate` uses.
     */
    public static int layoutGearCard = 2131232808;
    public static int layoutRenewalCard = 2131232809;
    /**
     * These three use hex literals and snake_case names, unlike the decimal fields above.
     * `icon_back` and `icon_close` are separate fields from `iconBack` and `iconClose`, so
     * reassigning one pair leaves the other unchanged.
     */
    public static int icon_back = 0x7f0800ec;
    public static int icon_close = 0x7f0800eb;
    public static int bannerRecommend = 0x7f088404;
}
