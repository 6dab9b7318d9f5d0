/*
 * Holds the view ids that each binding's bind method looks up under its root view, one id per
 * required child. The fields are public and static but not final, so a value set here at runtime
 * is what every later bind call searches for. Some ids are shared between layouts: adTestFirstText
 * and adTestSecondText are required by the fallback, banner, native and reward bindings, so
 * changing either value affects all four screens at once.
 */
package com.torbedor.readnovel.debug.impl;

/**
 * View id constants used by the debug ad test layouts.
 */
public abstract class DebugViewIds {

    public static int viewId2131363552 = 2131363552;
    public static int viewId2131363553 = 2131363553;
    public static int viewId2131363555 = 2131363555;
    public static int viewId2131363557 = 2131363557;
    public static int viewId2131363558 = 2131363558;
    public static int viewId2131363561 = 2131363561;
    public static int viewId2131363564 = 2131363564;
    public static int viewId2131363565 = 2131363565;
    public static int viewId2131363566 = 2131363566;
    /**
     * The FrameLayout the native binding requires; it is looked up only after that binding's three
     * buttons.
     */
    public static int admobNativeFrame = 2131363841;
    public static int viewId2131363892 = 2131363892;
    public static int viewId2131363989 = 2131363989;
    public static int viewId2131364034 = 2131364034;
    public static int viewId2131364045 = 2131364045;
    public static int viewId2131364046 = 2131364046;
    public static int viewId2131364052 = 2131364052;
    /**
     * Must resolve to a ScrollView inside the ad id validation layout, whose own root is cast to
     * LinearLayout.
     */
    public static int adIdScrollView = 2131364061;
    public static int viewId2131364103 = 2131364103;
    public static int viewId2131364368 = 2131364368;
    public static int viewId2131364404 = 2131364404;
    public static int viewId2131364405 = 2131364405;
    public static int viewId2131364406 = 2131364406;
    /**
     * Bound as text1 by the fallback, banner, native and reward bindings; a layout missing it
     * makes each of those bind calls throw.
     */
    public static int adTestFirstText = 2131364516;
    public static int adIdText = 2131364576;
    /**
     * Bound as text2 by the same four bindings, and always looked up right after adTestFirstText.
     */
    public static int adTestSecondText = 2131364613;
    public static int admobMainText = 2131364645;
    public static int viewId2131361891 = 2131361891;
    public static int viewId2131361892 = 2131361892;
    /**
     * The first id the banner binding checks, so a layout without it fails before any banner
     * button is looked up.
     */
    public static int admobBannerFrame = 2131361959;
    /**
     * The five main-screen buttons are bound in order as button1 to button5 by the test main
     * binding.
     */
    public static int admobMainButton1 = 2131362167;
    public static int adFallbackButton1 = 2131362174;
    public static int admobMainButton2 = 2131362179;
    public static int admobBannerButton = 2131362186;
    public static int admobNativeButton1 = 2131362187;
    public static int admobRewardButton1 = 2131362189;
    public static int admobBannerButton2 = 2131362190;
    public static int admobNativeButton2 = 2131362191;
    public static int admobMainButton3 = 2131362196;
    public static int admobMainButton4 = 2131362202;
    public static int admobRewardButton2 = 2131362203;
    public static int admobBannerButton3 = 2131362204;
    public static int admobNativeButton3 = 2131362205;
    /**
     * The first id the ad id validation binding checks, ahead of its scroll view and text.
     */
    public static int adIdButton = 2131362206;
    public static int adFallbackButton2 = 2131362207;
    public static int adFallbackButton3 = 2131362208;
    public static int adFallbackButton4 = 2131362209;
    public static int admobMainButton5 = 2131362213;
    public static int viewId2131362490 = 2131362490;
    public static int viewId2131362497 = 2131362497;
    public static int viewId2131362498 = 2131362498;
    public static int viewId2131362624 = 2131362624;
    public static int viewId2131362625 = 2131362625;
    public static int tv_native_ad_test = 2131387392;
    public static int et_ad_id = 2131387393;
    public static int btn_ad_id = 2131387394;
    public static int tv_config_id = 2131387395;
    public static int et_config_id = 2131387396;
    public static int tv_insert_native_ad_test = 2131387397;
    public static int btn_config_id = 2131387398;
    public static int tv_inapp_ws = 2131387399;
    public static int placement_id = 2131387400;
    public static int btn_placement_id = 2131387401;
    public static int tv_inapp_bidding = 2131387402;
    public static int et_ad_interval = 2131387403;
    public static int tv_ad_interval = 2131387404;
    public static int tv_inappspot_mediation = 2131387405;
    public static int tv_inapp_exprot = 2131387406;
    public static int tv_mediation = 2131387407;
    public static int tv_ad_inspector = 2131387408;
    public static int tv_clear_localbridge = 2131387409;
    public static int placement_id_text = 2131387410;
    public static int ad_inteval_text = 2131387411;
    public static int ad_title = 2131387412;
    public static int ad_text = 2131387413;
    public static int ad_call_to_action = 2131387414;
    public static int ad_app_icon = 2131387415;
    public static int ad_media = 2131387416;
    public static int ad_stars = 2131387417;
    public static int ad_advertiser = 2131387418;
}
