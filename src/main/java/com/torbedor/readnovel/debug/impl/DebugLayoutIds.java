/*
 * Holds the layout ids that the binding classes pass to LayoutInflater; each field is public,
 * static and not final, so a value assigned at runtime is what every later inflate call loads.
 */
package com.torbedor.readnovel.debug.impl;

/**
 * Layout id constants used by the debug ad test screens.
 */
public abstract class DebugLayoutIds {

    public static int adFallbackLayout = 2131558443;
    public static int adIdValidationLayout = 2131558444;
    public static int admobBannerLayout = 2131558445;
    public static int admobNativeLayout = 2131558446;
    public static int admobRewardLayout = 2131558447;
    public static int admobTestMainLayout = 2131558448;
    public static int layoutId2131558450 = 2131558450;
    public static int layoutId2131558967 = 2131558967;
    public static int activity_debug_settings = 2131584000;
    public static int native_ad_test_layout = 2131584001;
}
