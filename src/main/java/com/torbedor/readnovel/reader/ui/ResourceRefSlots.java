/*
 * Keeps a second flat table of named int values as public static fields, with no methods or logic,
 * read by field name such as ResourceRefSlots.resRefA. Lettered fields resRefA to resRefZ and
 * resRefSmallA to resRefSmallZ come first, some of them followed by a single digit-0 variant.
 * Descriptively named fields follow in consecutive runs written as decimal or hex literals. Since
 * none is final, each is initialized when the class is first used and can be reassigned at run
 * time, and every reader sees the change.
 */
package com.torbedor.readnovel.reader.ui;

/**
 * Abstract with no abstract members, so it is never instantiated and only holds its static fields.
 */
public abstract class ResourceRefSlots {
	// A
	public static int resRefA = 2131558729;
    /**
     * Among uppercase groups only A to O have a digit-0 field, and resRefP to resRefZ stand alone,
     * so Class.getField("resRefP0") would throw NoSuchFieldException; every lowercase group has a
     * digit-0 field.
     */
    public static int resRefA0 = 2131559147;
    
    // B
    public static int resRefB = 2131558730;
    public static int resRefB0 = 2131559148;

    // C
    public static int resRefC = 2131558731;
    public static int resRefC0 = 2131559150;

    // D
    public static int resRefD = 2131558732;
    public static int resRefD0 = 2131559152;

    // E
    public static int resRefE = 2131558768;
    public static int resRefE0 = 2131559154;

    // F
    public static int resRefF = 2131558794;
    public static int resRefF0 = 2131559155;

    // G
    public static int resRefG = 2131558795;
    public static int resRefG0 = 2131559196;

    // H
    public static int resRefH = 2131558799;
    public static int resRefH0 = 2131559197;

    // I
    public static int resRefI = 2131558801;
    public static int resRefI0 = 2131559198;

    // J
    public static int resRefJ = 2131558803;
    public static int resRefJ0 = 2131559199;

    // K
    public static int resRefK = 2131558805;
    public static int resRefK0 = 2131559203;

    // L
    public static int resRefL = 2131558822;
    public static int resRefL0 = 2131559218;

    // M
    public static int resRefM = 2131558825;
    public static int resRefM0 = 2131559219;

    // N
    public static int resRefN = 2131558826;
    public static int resRefN0 = 2131559220;

    // O
    public static int resRefO = 2131558827;
    /**
     * resRefO0 (2131559221) is the highest value among the lettered fields.
     */
    public static int resRefO0 = 2131559221;

    // P
    public static int resRefP = 2131558828;

    // Q
    public static int resRefQ = 2131558829;

    // R
    public static int resRefR = 2131558915;

    // S
    public static int resRefS = 2131558916;

    // T
    public static int resRefT = 2131558917;

    // U
    public static int resRefU = 2131558918;

    // V
    public static int resRefV = 2131558919;

    // W
    public static int resRefW = 2131558920;

    // X
    public static int resRefX = 2131558921;

    // Y
    public static int resRefY = 2131558922;

    // Z
    public static int resRefZ = 2131558923;
    
    // a
    public static int resRefSmallA = 2131558455;
    /**
     * resRefSmallA0 (2131558924) is one above resRefZ (2131558923), and resRefSmallZ0 (2131559146)
     * is one below resRefA0 (2131559147). The lettered values therefore follow one another in four
     * bands: bare lowercase, bare uppercase, lowercase digit 0, then uppercase digit 0.
     */
    public static int resRefSmallA0 = 2131558924;
    
    // b
    public static int resRefSmallB = 2131558461;
    public static int resRefSmallB0 = 2131558925;
    
    // c
    public static int resRefSmallC = 2131558657;
    public static int resRefSmallC0 = 2131558926;
    
    // d
    public static int resRefSmallD = 2131558658;
    public static int resRefSmallD0 = 2131558927;
    
    // e
    public static int resRefSmallE = 2131558659;
    public static int resRefSmallE0 = 2131558928;
    
    // f
    public static int resRefSmallF = 2131558660;
    public static int resRefSmallF0 = 2131558929;
    
    // g
    public static int resRefSmallG = 2131558661;
    public static int resRefSmallG0 = 2131558930;
    
    // h
    public static int resRefSmallH = 2131558662;
    public static int resRefSmallH0 = 2131558986;
    
    // i
    public static int resRefSmallI = 2131558663;
    public static int resRefSmallI0 = 2131559007;
    
    // j
    public static int resRefSmallJ = 2131558664;
    public static int resRefSmallJ0 = 2131559008;
    
    // k
    public static int resRefSmallK = 2131558665;
    public static int resRefSmallK0 = 2131559009;
    
    // l
    public static int resRefSmallL = 2131558666;
    public static int resRefSmallL0 = 2131559010;
    
    // m
    public static int resRefSmallM = 2131558667;
    public static int resRefSmallM0 = 2131559011;
    
    // n
    public static int resRefSmallN = 2131558668;
    public static int resRefSmallN0 = 2131559012;
    
    // o
    public static int resRefSmallO = 2131558669;
    public static int resRefSmallO0 = 2131559013;
    
    // p
    public static int resRefSmallP = 2131558670;
    public static int resRefSmallP0 = 2131559014;
    
    // q
    public static int resRefSmallQ = 2131558701;
    public static int resRefSmallQ0 = 2131559015;
    
    // r
    public static int resRefSmallR = 2131558702;
    public static int resRefSmallR0 = 2131559016;
    
    // s
    public static int resRefSmallS = 2131558703;
    public static int resRefSmallS0 = 2131559120;
    
    // t
    public static int resRefSmallT = 2131558704;
    public static int resRefSmallT0 = 2131559136;
    
    // u
    public static int resRefSmallU = 2131558705;
    public static int resRefSmallU0 = 2131559140;
    
    // v
    public static int resRefSmallV = 2131558709;
    public static int resRefSmallV0 = 2131559141;
    
    // w
    public static int resRefSmallW = 2131558711;
    public static int resRefSmallW0 = 2131559142;
    
    // x
    public static int resRefSmallX = 2131558712;
    public static int resRefSmallX0 = 2131559144;
    
    // y
    public static int resRefSmallY = 2131558718;
    public static int resRefSmallY0 = 2131559145;
    
    // z
    public static int resRefSmallZ = 2131558725;
    public static int resRefSmallZ0 = 2131559146;
    /**
     * Stands alone at 2131563008, which is 0x7f0d1200.
     */
    public static int readerViewTtsFloatPlayer = 2131563008;
    /**
     * readerActivityBookBrowser through dialogAddToShelf take 22 consecutive values, 2131565312
     * (0x7f0d1b00) to 2131565333.
     */
    public static int readerActivityBookBrowser = 2131565312;
    public static int bookDetailSimilarGroupView = 2131565313;
    public static int bookDetailTagList = 2131565314;
    public static int detailRecBookGoldenTag = 2131565315;
    public static int detailRecBookIconTag = 2131565316;
    public static int detailRecBookNoramlTag = 2131565317;
    public static int detailRecBookOtherView = 2131565318;
    public static int detailRecBookSimilarView = 2131565319;
    public static int dialogBonusRules = 2131565320;
    public static int menuBookSettingBtn = 2131565321;
    public static int menuBookSettingBright = 2131565322;
    public static int menuBookSettingFontAndSpace = 2131565323;
    public static int menuBookSettingFontFamily = 2131565324;
    public static int menuBookSettingTheme = 2131565325;
    public static int menuBookSettingTurnPage = 2131565326;
    public static int menuReadTitlebar = 2131565327;
    public static int readWidgetRecommend = 2131565328;
    public static int toastBookBrowserReward = 2131565329;
    public static int viewReaderSelectionListenBubble = 2131565330;
    public static int widgetOrderBottomInfo = 2131565331;
    public static int rewardsNoticeLayout = 2131565332;
    public static int dialogAddToShelf = 2131565333;
    /**
     * dialogBalanceDetainment and bookUnlockAdDlgLayout switch to hex, at 0x7f0d2300 and
     * 0x7f0d2400, each alone in its block.
     */
    public static int dialogBalanceDetainment = 0x7f0d2300;
    public static int bookUnlockAdDlgLayout = 0x7f0d2400;
    /**
     * viewReaderChapterEndEntry starts 14 consecutive decimal values, 2131568128 (0x7f0d2600) to
     * 2131568141 at bookDetailInfoItemLayout.
     */
    public static int viewReaderChapterEndEntry = 2131568128;
    public static int read_lazy_resource_include_layout = 2131568129;
    public static int readerDetailPageLayout = 2131568130;
    public static int bookReaderDetailInfoDlg = 2131568131;
    public static int testAdContainer = 2131568132;
    public static int viewExpandText = 2131568133;
    public static int bookNormalTagLayout = 2131568134;
    public static int bookDetailLayout = 2131568135;
    public static int bookDetailNewLayout = 2131568136;
    public static int bookDetailListItemLayout = 2131568137;
    public static int bookDetailSimilarItemSection = 2131568138;
    public static int bookDetailOtherItem = 2131568139;
    public static int bookDetailSimilarItem = 2131568140;
    public static int bookDetailInfoItemLayout = 2131568141;
    /**
     * The ten short-book fields run from 0x7f0d2500 to 0x7f0d2509 in hex, just below the decimal
     * run above that starts at 0x7f0d2600.
     */
    public static int short_book_settting_bright_layout = 0x7f0d2500;
    public static int short_book_settting_btn_layout = 0x7f0d2501;
    public static int short_book_settting_layout = 0x7f0d2502;
    public static int layout_short_book_menu_immersive = 0x7f0d2503;
    public static int layoutShortBookBrowser = 0x7f0d2504;
    public static int layoutShortBookBrowserWrap = 0x7f0d2505;
    public static int layoutShortBookContainer = 0x7f0d2506;
    public static int layoutShortBookIntroduceAd = 0x7f0d2507;
    public static int layoutShortBookSlide = 0x7f0d2508;
    public static int readerActivityShortBookBrowser = 0x7f0d2509;
    /**
     * ttsActivityPlayer is 0x7f0d02e4, far below the other tts fields, which run from 0x7f0d4001
     * to 0x7f0d4008; no field here uses 0x7f0d4000.
     */
    public static int ttsActivityPlayer = 0x7f0d02e4;
    public static int ttsDialogCatalog = 0x7f0d4001;
    public static int ttsDialogPlayerSpeed = 0x7f0d4002;
    public static int ttsFragmentPlayer = 0x7f0d4003;
    public static int ttsItemCatalogChapter = 0x7f0d4004;
    public static int ttsItemPlayerSpeed = 0x7f0d4005;
    public static int ttsItemRecommendBook = 0x7f0d4006;
    public static int ttsItemRecommendMoreBook = 0x7f0d4007;
    public static int ttsViewPlayerProgress = 0x7f0d4008;
}
