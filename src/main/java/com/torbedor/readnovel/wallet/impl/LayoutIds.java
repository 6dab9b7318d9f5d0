package com.torbedor.readnovel.wallet.impl;

// Layout resource ids of the wallet screens, named after their layouts.
public abstract class LayoutIds {
    public static int subscribeRewardDialog = 0x7f0d5e02;
    public static int vipCancelRulesDialog = 0x7f0d5e03;
    public static int vipCancelDialog = 0x7f0d5e04;
    public static int renewalPayMethodGroupView = 0x7f0d5e05;
    public static int renewalPayMethodItemView = 0x7f0d5e06;
    public static int layoutRenewalFixedBottomAction = 0x7f0d5e07;
    public static int itemRenewalTopCard = 0x7f0d5e08;
    public static int layoutRenewalPopupBanner = 0x7f0d5e09;
    public static int itemChangeBookCard = 0x7f0d5e0a;
    public static int itemRecommendFlow = 0x7f0d5e0b;
    public static int itemRecommendFlowTitle = 0x7f0d5e0c;
    public static int activityRenewal = 0x7f0d7600;
    public static int vipFragment = 0x7f0d7602;
    public static int vipItemGear = 0x7f0d7603;
    public static int widgetPayMethodListView = 0x7f0d7606;
    public static int widgetPayMethodView = 0x7f0d441e;
    public static int rechargeDetainmentDialog = 0x7f0d7203;
    public static int itemDetainmentPayMethod = 0x7f0d7204;
    public static int widgetRechargeNewGear = 0x7f0d8400;
    public static int rechargeItemGearList = 0x7f0d8401;
    public static int shortChapterUnlockView = 0x7f0d8402;
    public static int vipDetainmentDialog = 0x7f0d8000;
}
