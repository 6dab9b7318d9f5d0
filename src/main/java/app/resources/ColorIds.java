package app.resources;

/**
 * None of these fields is final. Every read therefore happens at runtime, and none can serve as a
 * switch case label. Any class can also overwrite a value, and every later reader sees the new
 * one. Adding final would make them compile-time constants, which Java copies into each calling
 * class, so callers would then need recompiling after a value changes here. Being abstract stops
 * only direct instantiation; a subclass can still be created.
 */
public abstract class ColorIds {
    public static int bookShelfBackground = 2131104512;
    public static int vipTabBackground = 2131104513;
    public static int windowBackground = 2131104514;

    /**
     * Within one letter the plain name is the smallest and the numbered ones rise: colorUpperA
     * 2131099815, colorUpperA0 2131099957, colorUpperA1 2131100421. Across letters the steps vary.
     * colorUpperA to colorUpperB is 3 (2131099815 to 2131099818), but colorUpperB to colorUpperC
     * is 1. So no value can be found by adding an offset to another.
     */
    public static int readerTextDefault = 2131105024;
    public static int readerBgWhite = 2131105025;
    public static int readerBgPink = 2131105026;
    public static int readerBgBlue = 2131105027;
    public static int readerBgGreen = 2131105028;
    public static int readerTextBrown = 2131105029;
    public static int readerBgBrown = 2131105030;
    public static int readerTextNight = 2131105031;
    public static int readerBgNight = 2131105032;
    public static int colorUpperA = 2131099815;
    public static int colorUpperA0 = 2131099957;
    public static int colorUpperA1 = 2131100421;
    public static int colorUpperB = 2131099818;
    public static int colorUpperB0 = 2131099962;
    public static int colorUpperB1 = 2131100439;
    public static int colorUpperC = 2131099819;
    public static int colorUpperC0 = 2131099965;
    public static int colorUpperC1 = 2131100456;
    public static int colorUpperD = 2131099820;
    public static int colorUpperD0 = 2131099966;
    public static int colorUpperD1 = 2131100471;
    public static int colorUpperE = 2131099821;
    public static int colorUpperE0 = 2131099970;
    public static int colorUpperE1 = 2131100481;
    public static int colorUpperF = 2131099824;
    public static int colorUpperF0 = 2131099982;
    public static int colorUpperF1 = 2131100485;
    public static int colorUpperG = 2131099825;
    public static int colorUpperG0 = 2131099983;
    public static int colorUpperG1 = 2131100486;
    public static int colorUpperH = 2131099826;
    public static int colorUpperH0 = 2131099985;
    public static int colorUpperH1 = 2131100487;
    public static int colorUpperI = 2131099831;
    public static int colorUpperI0 = 2131099989;
    public static int colorUpperI1 = 2131100492;
    public static int colorUpperJ = 2131099835;
    public static int colorUpperJ0 = 2131099991;
    public static int colorUpperJ1 = 2131100493;
    public static int colorUpperK = 2131099836;
    public static int colorUpperK0 = 2131099992;
    public static int colorUpperK1 = 2131100495;
    public static int colorUpperL = 2131099838;
    public static int colorUpperL0 = 2131099993;
    public static int colorUpperL1 = 2131100496;
    public static int colorUpperM = 2131099839;
    public static int colorUpperM0 = 2131099994;
    public static int colorUpperM1 = 2131100501;
    public static int colorUpperN = 2131099841;
    public static int colorUpperN0 = 2131099995;
    public static int colorUpperN1 = 2131100502;
    public static int colorUpperO = 2131099843;
    public static int colorUpperO0 = 2131099998;
    public static int colorUpperO1 = 2131100504;
    public static int colorUpperP = 2131099845;
    public static int colorUpperP0 = 2131099999;
    public static int colorUpperP1 = 2131100505;
    public static int colorUpperQ = 2131099852;
    /**
     * The 0-suffixed series jumps here. colorUpperP0 is 2131099999 and colorUpperQ0 is 2131100233,
     * a gap of 234, while earlier neighbours mostly differ by 1 to 5.
     */
    public static int colorUpperQ0 = 2131100233;
    public static int colorUpperQ1 = 2131100507;
    public static int colorUpperR = 2131099853;
    public static int colorUpperR0 = 2131100234;
    public static int colorUpperR1 = 2131100508;
    public static int colorUpperS = 2131099854;
    public static int colorUpperS0 = 2131100235;
    public static int colorUpperS1 = 2131100511;
    public static int colorUpperT = 2131099858;
    public static int colorUpperT0 = 2131100287;
    public static int colorUpperT1 = 2131100512;
    public static int colorUpperU = 2131099860;
    public static int colorUpperU0 = 2131100291;
    public static int colorUpperU1 = 2131100513;
    public static int colorUpperV = 2131099862;
    public static int colorUpperV0 = 2131100314;
    public static int colorUpperV1 = 2131100515;
    public static int colorUpperW = 2131099863;
    public static int colorUpperW0 = 2131100315;
    public static int colorUpperW1 = 2131100516;
    public static int colorUpperX = 2131099876;
    public static int colorUpperX0 = 2131100316;
    public static int colorUpperX1 = 2131100517;
    public static int colorUpperY = 2131099878;
    public static int colorUpperY0 = 2131100317;
    public static int colorUpperY1 = 2131100518;
    public static int colorUpperZ = 2131099880;
    public static int colorUpperZ0 = 2131100322;
    public static int colorUpperZ1 = 2131100530;

    /**
     * This group is declared after the upper-case one, yet colorLowerA (2131099702) is below
     * colorUpperA (2131099815). Declaration order is not numeric order.
     */
    public static int colorLowerA = 2131099702;
    public static int colorLowerA0 = 2131099881;
    public static int colorLowerA1 = 2131100323;
    public static int colorLowerA2 = 2131100531;
    public static int colorLowerB = 2131099717;
    public static int colorLowerB0 = 2131099883;
    public static int colorLowerB1 = 2131100324;
    public static int colorLowerB2 = 2131100541;
    public static int colorLowerC = 2131099718;
    public static int colorLowerC0 = 2131099884;
    public static int colorLowerC1 = 2131100325;
    public static int colorLowerC2 = 2131100545;
    /**
     * From D onward the lower-case letters have only 0 and 1 suffixes. Only A, B and C also carry
     * a 2, so the names do not share one suffix set.
     */
    public static int colorLowerD = 2131099721;
    public static int colorLowerD0 = 2131099885;
    public static int colorLowerD1 = 2131100326;
    public static int colorLowerE = 2131099735;
    public static int colorLowerE0 = 2131099886;
    public static int colorLowerE1 = 2131100327;
    public static int colorLowerF = 2131099736;
    public static int colorLowerF0 = 2131099887;
    public static int colorLowerF1 = 2131100328;
    public static int colorLowerG = 2131099743;
    public static int colorLowerG0 = 2131099888;
    public static int colorLowerG1 = 2131100329;
    public static int colorLowerH = 2131099767;
    public static int colorLowerH0 = 2131099896;
    public static int colorLowerH1 = 2131100343;
    public static int colorLowerI = 2131099768;
    public static int colorLowerI0 = 2131099898;
    public static int colorLowerI1 = 2131100344;
    public static int colorLowerJ = 2131099775;
    public static int colorLowerJ0 = 2131099906;
    public static int colorLowerJ1 = 2131100358;
    public static int colorLowerK = 2131099776;
    public static int colorLowerK0 = 2131099907;
    public static int colorLowerK1 = 2131100359;
    public static int colorLowerL = 2131099777;
    public static int colorLowerL0 = 2131099908;
    public static int colorLowerL1 = 2131100360;
    public static int colorLowerM = 2131099778;
    public static int colorLowerM0 = 2131099909;
    public static int colorLowerM1 = 2131100383;
    public static int colorLowerN = 2131099780;
    public static int colorLowerN0 = 2131099910;
    public static int colorLowerN1 = 2131100399;
    public static int colorLowerO = 2131099781;
    public static int colorLowerO0 = 2131099911;
    public static int colorLowerO1 = 2131100404;
    public static int colorLowerP = 2131099782;
    public static int colorLowerP0 = 2131099912;
    public static int colorLowerP1 = 2131100405;
    public static int colorLowerQ = 2131099783;
    public static int colorLowerQ0 = 2131099915;
    public static int colorLowerQ1 = 2131100406;
    public static int colorLowerR = 2131099784;
    public static int colorLowerR0 = 2131099918;
    public static int colorLowerR1 = 2131100407;
    public static int colorLowerS = 2131099785;
    public static int colorLowerS0 = 2131099929;
    public static int colorLowerS1 = 2131100409;
    public static int colorLowerT = 2131099786;
    public static int colorLowerT0 = 2131099933;
    public static int colorLowerT1 = 2131100410;
    public static int colorLowerU = 2131099787;
    public static int colorLowerU0 = 2131099934;
    public static int colorLowerU1 = 2131100413;
    public static int colorLowerV = 2131099803;
    public static int colorLowerV0 = 2131099941;
    public static int colorLowerV1 = 2131100414;
    public static int colorLowerW = 2131099805;
    public static int colorLowerW0 = 2131099945;
    public static int colorLowerW1 = 2131100415;
    public static int colorLowerX = 2131099811;
    public static int colorLowerX0 = 2131099953;
    public static int colorLowerX1 = 2131100416;
    public static int colorLowerY = 2131099812;
    public static int colorLowerY0 = 2131099954;
    public static int colorLowerY1 = 2131100418;
    public static int colorLowerZ = 2131099813;
    public static int colorLowerZ0 = 2131099955;
    public static int colorLowerZ1 = 2131100419;
    public static int stateLoadingPrimary = 2131100928;
    public static int stateLoadingSecondary = 2131100929;
    public static int tipTextNovelmates = 2131100930;
    public static int tipTextDefault = 2131100931;
    public static int vipTextGradientStart = 2131100932;
    public static int vipTextGradientEnd = 2131100933;
    public static int vipBorderGradientStart = 2131100934;
    public static int vipBorderGradientEnd = 2131100935;
    public static int labelText = 2131100936;
    public static int labelTextFree = 2131100937;
    public static int ttsBadgeTextDefault = 2131104256;
    public static int ttsBadgeTextTrialEnded = 2131104257;
    public static int badgeGradientStart = 2131104258;
    public static int badgeGradientEnd = 2131104259;
    public static int accentColor = 2131104260;
    public static int systemBar = 2131105536;
    public static int titleDay = 2131105537;
    public static int titleNight = 2131105538;
    public static int descriptionDay = 2131105539;
    public static int descriptionNight = 2131105540;
    public static int cancelDay = 2131105541;
    public static int cancelNight = 2131105542;
    public static int tipDialogBackground = 2131105543;
    public static int tipDialogStatusBar = 2131105544;
    public static int tipDialogNavigationBar = 2131105545;
    public static int headerBackground = 2131105792;
    public static int headerTitleText = 2131105793;
    public static int immersiveBackground = 2131105794;
    public static int loadingPrimary = 2131105795;
    public static int loadingSecondary = 2131105796;
    public static int navigationBarBackground = 2131105797;
    public static int statusBarBackground = 2131105798;
    public static int webRootBackground = 2131105799;
    public static int borderNight = 2131106560;
    public static int borderSelected = 2131106561;
    public static int rulesText = 2131106562;
    public static int textPrimaryLight = 2131106563;
    public static int textHighlightLight = 2131106564;
    public static int textPrimaryDark = 2131106565;
    public static int textHighlightDark = 2131106566;
    public static int seekBarBackground = 2131106567;
    public static int seekBarProgress = 2131106568;
    public static int seekBarAccent = 2131106569;
    public static int seekBarThumb = 2131106570;
    public static int seekBarThumbOverlay = 2131106571;
    public static int seekBarFirstThumb = 2131106572;
    public static int vipGradientStart = 2131106048;
    public static int vipGradientEnd = 2131106049;
    public static int unlockNeedHighlight = 2131106050;
    public static int tagText = 2131106573;
    public static int navBarDark = 2131106574;
    public static int navBarLight = 2131106575;
    public static int textDark = 2131106576;
    public static int textLight = 2131106577;
    public static int C0 = 2131106816;
    public static int nightText = 2131106578;
    public static int readingHighlight = 2131106579;
    public static int defaultCover = 2131106580;
    public static int loadingBallFirst = 2131106581;
    public static int loadingBallSecond = 2131106582;
    public static int B1 = 2131106583;
    public static int gradientStart = 2131107840;
    public static int gradientEnd = 2131107841;
    public static int progressHighlight = 2131107072;
    public static int subtitleHighlight = 2131106944;
    public static int entryTextNight = 2131106945;
    public static int entryTextDay = 2131106946;
    public static int headerTitle = 2131108096;
    public static int navigationBarBg = 2131108097;
    public static int refreshScheme = 2131108098;
    public static int dayContentText = 2131109376;
    public static int dayPrimaryText = 2131109377;
    public static int daySwipeGuideText = 2131109378;
    public static int dayTagText = 2131109379;
    public static int dayTextPrimary = 2131109380;
    public static int dayTextSecondary = 2131109381;
    public static int dayTextTertiary = 2131109382;
    public static int headerMask = 2131109383;
    public static int loadingBallEnd = 2131109384;
    public static int loadingBallStart = 2131109385;
    public static int nightBackground = 2131109386;
    public static int nightContentText = 2131109387;
    public static int nightPrimaryText = 2131109388;
    public static int nightSwipeGuideText = 2131109389;
    public static int nightTextPrimary = 2131109390;
    public static int nightTextSecondary = 2131109391;
    public static int nightTextTertiary = 2131109392;
    public static int readIconTint = 2131109393;
    public static int readerNavigationBar = 2131109394;
    public static int readerStatusBar = 2131109395;
    public static int textColorPrimaryDay = 2131109396;
    public static int textColorPrimaryNight = 2131109397;
    public static int textColorSecondaryNight = 2131109398;
    public static int textColorTertiaryDay = 2131109399;
    public static int textColorTertiaryNight = 2131109400;
}
