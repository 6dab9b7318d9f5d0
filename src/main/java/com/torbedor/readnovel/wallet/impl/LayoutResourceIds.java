/*
 * Holds integer ids for layout resources as static fields of an abstract class, for callers that
 * pick a layout by id. Every value shares the high half 0x7f0d and differs only in its low 16
 * bits, so two fields are told apart by that low part alone. The fields are public, static and not
 * final, so they are not compile-time constants. A switch cannot use them as case labels, and any
 * code can reassign one at run time, which changes what every later reader sees. No field depends
 * on another, so their order carries no meaning.
 */
package com.torbedor.readnovel.wallet.impl;

// Layout resource ids.
public abstract class LayoutResourceIds {
    /**
     * Each name in this run spells its own value in hex, so resId7f0d026a holds 0x7f0d026a;
     * changing a value without renaming the field breaks that match between name and number.
     */
    public static int resId7f0d026a = 0x7f0d026a;
    public static int resId7f0d026b = 0x7f0d026b;
    public static int resId7f0d026d = 0x7f0d026d;
    public static int resId7f0d026e = 0x7f0d026e;
    public static int resId7f0d0290 = 0x7f0d0290;
    public static int resId7f0d0291 = 0x7f0d0291;
    public static int resId7f0d0292 = 0x7f0d0292;
    public static int resId7f0d02cd = 0x7f0d02cd;
    public static int resId7f0d02f4 = 0x7f0d02f4;
    public static int resId7f0d02f5 = 0x7f0d02f5;
    public static int resId7f0d02f6 = 0x7f0d02f6;
    public static int resId7f0d02f7 = 0x7f0d02f7;
    public static int resId7f0d02f8 = 0x7f0d02f8;
    public static int resId7f0d02f9 = 0x7f0d02f9;
    public static int resId7f0d02fa = 0x7f0d02fa;
    public static int resId7f0d02fb = 0x7f0d02fb;
    public static int resId7f0d02fc = 0x7f0d02fc;
    public static int resId7f0d02fd = 0x7f0d02fd;
    public static int resId7f0d02fe = 0x7f0d02fe;
    public static int resId7f0d02ff = 0x7f0d02ff;
    public static int resId7f0d0300 = 0x7f0d0300;
    public static int resId7f0d0301 = 0x7f0d0301;
    public static int resId7f0d0302 = 0x7f0d0302;
    public static int resId7f0d0303 = 0x7f0d0303;
    public static int resId7f0d0304 = 0x7f0d0304;
    public static int resId7f0d0305 = 0x7f0d0305;
    /**
     * From here the values alternate between a low run (0x7f0d0038 to 0x7f0d01a8) and a high run
     * (0x7f0d0306 to 0x7f0d032e), so the list is not sorted and a search for a value has to check
     * every field rather than stop early.
     */
    public static int resId7f0d0038 = 0x7f0d0038;
    public static int resId7f0d0306 = 0x7f0d0306;
    public static int resId7f0d003b = 0x7f0d003b;
    public static int resId7f0d0307 = 0x7f0d0307;
    public static int resId7f0d0132 = 0x7f0d0132;
    public static int resId7f0d0308 = 0x7f0d0308;
    public static int resId7f0d0133 = 0x7f0d0133;
    public static int resId7f0d0309 = 0x7f0d0309;
    public static int resId7f0d0134 = 0x7f0d0134;
    public static int resId7f0d030a = 0x7f0d030a;
    public static int resId7f0d0136 = 0x7f0d0136;
    public static int resId7f0d030b = 0x7f0d030b;
    public static int resId7f0d0139 = 0x7f0d0139;
    public static int resId7f0d030c = 0x7f0d030c;
    public static int resId7f0d013a = 0x7f0d013a;
    public static int resId7f0d030d = 0x7f0d030d;
    public static int resId7f0d013d = 0x7f0d013d;
    public static int resId7f0d030e = 0x7f0d030e;
    public static int resId7f0d013f = 0x7f0d013f;
    public static int resId7f0d030f = 0x7f0d030f;
    public static int resId7f0d0146 = 0x7f0d0146;
    public static int resId7f0d0310 = 0x7f0d0310;
    public static int resId7f0d0147 = 0x7f0d0147;
    public static int resId7f0d0311 = 0x7f0d0311;
    public static int resId7f0d0163 = 0x7f0d0163;
    public static int resId7f0d0312 = 0x7f0d0312;
    public static int resId7f0d0182 = 0x7f0d0182;
    public static int resId7f0d0313 = 0x7f0d0313;
    public static int resId7f0d0183 = 0x7f0d0183;
    public static int resId7f0d0314 = 0x7f0d0314;
    public static int resId7f0d0184 = 0x7f0d0184;
    public static int resId7f0d0315 = 0x7f0d0315;
    public static int resId7f0d0185 = 0x7f0d0185;
    public static int resId7f0d0320 = 0x7f0d0320;
    public static int resId7f0d0186 = 0x7f0d0186;
    public static int resId7f0d0321 = 0x7f0d0321;
    public static int resId7f0d0187 = 0x7f0d0187;
    public static int resId7f0d0322 = 0x7f0d0322;
    public static int resId7f0d0188 = 0x7f0d0188;
    public static int resId7f0d032e = 0x7f0d032e;
    public static int resId7f0d018c = 0x7f0d018c;
    public static int resId7f0d018d = 0x7f0d018d;
    public static int resId7f0d018e = 0x7f0d018e;
    public static int resId7f0d01a7 = 0x7f0d01a7;
    public static int resId7f0d01a8 = 0x7f0d01a8;
    public static int resId7f0d0269 = 0x7f0d0269;
    /**
     * The named fields start a block at 0x7f0d4400 that counts up by one per field, so
     * walletFragment is 0x7f0d4400 plus 1; the block skips 0x7f0d4417 and 0x7f0d4419, so its
     * values are not contiguous and cannot be walked as a range.
     */
    public static int fragmentContainerLayout = 0x7f0d4400;
    public static int walletFragment = 0x7f0d4401;
    public static int walletTabBonusFragment = 0x7f0d4402;
    public static int walletTabCoinsFragment = 0x7f0d4403;
    public static int walletTabPointsFragment = 0x7f0d4404;
    public static int walletTabTitleBottomLayout = 0x7f0d4405;
    public static int walletRechargeHistoryItemView = 0x7f0d4406;
    public static int walletConsumptionHistoryItemView = 0x7f0d4407;
    public static int walletPointsCountDownDialog = 0x7f0d4408;
    /**
     * These short names give no hint of their layout; they keep their place in the same counting
     * sequence, from resIdLowerL at 0x7f0d4409 to resIdW at 0x7f0d440c.
     */
    public static int resIdLowerL = 0x7f0d4409;
    public static int resIdU = 0x7f0d440a;
    public static int resIdV = 0x7f0d440b;
    public static int resIdW = 0x7f0d440c;
    public static int walletFragmentGearTip = 0x7f0d440d;
    public static int walletNavigatorLayout = 0x7f0d440e;
    public static int walletRechargeDialogFragmentPayOptions = 0x7f0d440f;
    public static int walletRechargeFragment = 0x7f0d4410;
    public static int walletRechargeFragmentItemCashierTitle = 0x7f0d4411;
    public static int walletRechargeFragmentItemPayMethodItem = 0x7f0d4412;
    public static int walletRechargeFragmentItemPayMethodList = 0x7f0d4413;
    public static int walletRechargeHistoryFragment = 0x7f0d4414;
    public static int walletRechargeView = 0x7f0d4415;
    public static int walletTabCoinsUsedFragment = 0x7f0d4416;
    public static int resIdLowerP0 = 0x7f0d4418;
    public static int resIdLowerF = 0x7f0d441a;
    public static int resIdLowerH = 0x7f0d441b;
    public static int resIdLowerJ = 0x7f0d441c;
    public static int resIdLowerN = 0x7f0d441d;
    /**
     * A second block begins at 0x7f0d5e00; after dialogCancelPayDetainment at 0x7f0d5e01 it jumps
     * to 0x7f0d5e0d, so adjacent fields here need not be adjacent in value.
     */
    public static int vipRewardDialog = 0x7f0d5e00;
    public static int dialogCancelPayDetainment = 0x7f0d5e01;
    public static int vipItemRule = 0x7f0d5e0d;
    public static int vipItemUser = 0x7f0d5e0e;
    public static int vipItemRightNew = 0x7f0d5e0f;
    public static int vipItemRecommendBook = 0x7f0d5e10;
    /**
     * Blocks from here are listed out of numeric order: 0x7f0d76xx comes before 0x7f0d72xx, and
     * 0x7f0d8701 comes before 0x7f0d8001.
     */
    public static int activityRenewal = 0x7f0d7600;
    public static int fragmentRenewal = 0x7f0d7601;
    public static int vipItemTitle = 0x7f0d7604;
    public static int activityVip = 0x7f0d7605;
    public static int dialogPhilippinesReview = 0x7f0d7607;
    public static int detainmentPayMethodItemView = 0x7f0d7200;
    public static int detainmentPayMethodGroupView = 0x7f0d7201;
    public static int detainmentDialog = 0x7f0d7202;
    public static int welfareEntryCard = 0x7f0d8701;
    /**
     * These last two values, 0x7f0d8001 and 0x7f0d8002, are below welfareEntryCard above them; a
     * new id has to differ from every field in the class, not just from its neighbours, because a
     * caller cannot tell two equal values apart.
     */
    public static int vipShortDetainmentDialog = 0x7f0d8001;
    public static int dialogVipCoupon = 0x7f0d8002;
}
