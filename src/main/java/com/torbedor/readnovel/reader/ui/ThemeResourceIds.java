package com.torbedor.readnovel.reader.ui;

/**
 * Holds resource ids as plain decimal ints, and each field name spells the same id in hex after
 * res_. The ids follow Android's packed layout: the top byte 0x7f is the package, the next byte is
 * the type, and the low 16 bits are the entry index. Every field here shares type byte 0x08, so
 * each value differs from 0x7f080000 = 2131230720 only by its entry index.
 */
public abstract class ThemeResourceIds {

    /**
     * Fields are static but not final, so they are not compile-time constants. They cannot label
     * switch cases, readers fetch the current value at run time, and any code may reassign them.
     * Nothing checks that a name and its value match, so a renumbered entry must change both
     * together. Example: 0x7f0800c8 is 2131230720 + 0xc8 (200) = 2131230920.
     */
    public static int res_7f0800c8 = 2131230920;
    public static int res_7f0800c9 = 2131230921;
    public static int res_7f0800ca = 2131230922;
    public static int res_7f0800cb = 2131230923;
    public static int res_7f0800cc = 2131230924;
    public static int res_7f0800e2 = 2131230946;
    public static int res_7f0800e3 = 2131230947;
    public static int res_7f0800e4 = 2131230948;
    public static int res_7f0800e5 = 2131230949;
    public static int res_7f0800e6 = 2131230950;
    public static int res_7f0800e7 = 2131230951;
    public static int res_7f0800f5 = 2131230965;
    public static int res_7f0800f7 = 2131230967;
    public static int res_7f08015f = 2131231071;
    public static int res_7f080160 = 2131231072;
    public static int res_7f080161 = 2131231073;
    public static int res_7f080162 = 2131231074;
    public static int res_7f080163 = 2131231075;
    public static int res_7f080164 = 2131231076;
    public static int res_7f080165 = 2131231077;
    public static int res_7f080168 = 2131231080;
    public static int res_7f080169 = 2131231081;
    public static int res_7f08016e = 2131231086;
    public static int res_7f08016f = 2131231087;
    public static int res_7f080171 = 2131231089;
    public static int res_7f080172 = 2131231090;

    /**
     * Ids rise strictly through the class, so a value out of order points to a name and number
     * that disagree. Here 0x174 = 372, so 2131230720 + 372 = 2131231092.
     */
    public static int res_7f080174 = 2131231092;
    public static int res_7f080175 = 2131231093;
    public static int res_7f080176 = 2131231094;
    public static int res_7f080177 = 2131231095;
    public static int res_7f080178 = 2131231096;
    public static int res_7f0801b8 = 2131231160;
    public static int res_7f0801b9 = 2131231161;
    public static int res_7f0801ba = 2131231162;
    public static int res_7f0801bb = 2131231163;
    public static int res_7f0801bc = 2131231164;
    public static int res_7f0801bd = 2131231165;
    public static int res_7f0801be = 2131231166;
    public static int res_7f0801bf = 2131231167;
    public static int res_7f0801c0 = 2131231168;
    public static int res_7f0801c1 = 2131231169;
    public static int res_7f0801c2 = 2131231170;
    public static int res_7f0801c3 = 2131231171;
    public static int res_7f0801c4 = 2131231172;
    public static int res_7f0801c5 = 2131231173;
    public static int res_7f0801c6 = 2131231174;
    public static int res_7f0801c7 = 2131231175;
    public static int res_7f0801c8 = 2131231176;
    public static int res_7f0801c9 = 2131231177;
    public static int res_7f0801ca = 2131231178;
    public static int res_7f0801cb = 2131231179;
    public static int res_7f0801cc = 2131231180;


    /**
     * Entry indices jump here from 0x1cc to 0x1fc, and only the ids listed are held. 0x1fc = 508
     * gives 2131231228.
     */
    public static int res_7f0801fc = 2131231228;
    public static int res_7f0801fd = 2131231229;
    public static int res_7f0801fe = 2131231230;
    public static int res_7f0801ff = 2131231231;
    public static int res_7f080208 = 2131231240;
    public static int res_7f08020a = 2131231242;
    public static int res_7f08020b = 2131231243;
    public static int res_7f08020d = 2131231245;
    public static int res_7f08020e = 2131231246;
    public static int res_7f08020f = 2131231247;
    public static int res_7f080212 = 2131231250;
    public static int res_7f080213 = 2131231251;
    public static int res_7f080247 = 2131231303;
    /**
     * 0x2e0 = 736, so this id is 2131230720 + 736 = 2131231456.
     */
    public static int res_7f0802e0 = 2131231456;
    public static int res_7f0803e2 = 2131231714;
    public static int res_7f0803e3 = 2131231715;
    public static int res_7f0803ec = 2131231724;
    public static int res_7f0803ed = 2131231725;
    public static int res_7f0803ee = 2131231726;
    public static int res_7f0803ef = 2131231727;
    public static int res_7f0803fa = 2131231738;
    public static int res_7f0803fb = 2131231739;
    public static int res_7f0803fc = 2131231740;
    public static int res_7f0803fd = 2131231741;
    public static int res_7f080407 = 2131231751;
    public static int res_7f080408 = 2131231752;
    public static int res_7f08040d = 2131231757;
    public static int res_7f08040e = 2131231758;
    public static int res_7f080410 = 2131231760;
    public static int res_7f080411 = 2131231761;
    public static int res_7f080413 = 2131231763;
    public static int res_7f080414 = 2131231764;
    public static int res_7f080415 = 2131231765;
    public static int res_7f080416 = 2131231766;
    public static int res_7f080417 = 2131231767;
    public static int res_7f080418 = 2131231768;
    public static int res_7f080419 = 2131231769;
    public static int res_7f08041a = 2131231770;
    public static int res_7f08043c = 2131231804;
    public static int res_7f08043d = 2131231805;
    public static int res_7f08045a = 2131231834;
    public static int res_7f08045b = 2131231835;
    public static int res_7f080465 = 2131231845;
    public static int res_7f080477 = 2131231863;
    public static int res_7f080479 = 2131231865;
    public static int res_7f0804a3 = 2131231907;
    public static int res_7f0804a4 = 2131231908;
    public static int res_7f0804a6 = 2131231910;
    public static int res_7f0804a8 = 2131231912;
    public static int res_7f0804a9 = 2131231913;
    public static int res_7f0804b4 = 2131231924;
    public static int res_7f0804b7 = 2131231927;

    /**
     * Consecutive entry indices map to consecutive values: 0x4b7 and 0x4b8 give 2131231927 and
     * 2131231928.
     */
    public static int res_7f0804b8 = 2131231928;
    public static int res_7f0804bb = 2131231931;
    public static int res_7f0804bc = 2131231932;
    public static int res_7f0804c1 = 2131231937;
    public static int res_7f0804c2 = 2131231938;
    public static int res_7f0804c9 = 2131231945;
    public static int res_7f0804ca = 2131231946;
    public static int res_7f0804d5 = 2131231957;
    public static int res_7f0804ee = 2131231982;
    public static int res_7f0804ef = 2131231983;
    public static int res_7f080520 = 2131232032;
    public static int res_7f080521 = 2131232033;
    public static int res_7f080522 = 2131232034;
    public static int res_7f080523 = 2131232035;
    public static int res_7f080524 = 2131232036;
    public static int res_7f080525 = 2131232037;
    public static int res_7f080526 = 2131232038;
    public static int res_7f080527 = 2131232039;
    public static int res_7f080528 = 2131232040;
    public static int res_7f080529 = 2131232041;
    public static int res_7f08052a = 2131232042;
    public static int res_7f08052b = 2131232043;
    public static int res_7f08052e = 2131232046;
    public static int res_7f08052f = 2131232047;
    public static int res_7f080530 = 2131232048;
    public static int res_7f080531 = 2131232049;
    public static int res_7f080532 = 2131232050;
    public static int res_7f080533 = 2131232051;
    public static int res_7f080534 = 2131232052;
    public static int res_7f080535 = 2131232053;
    public static int res_7f080536 = 2131232054;
    public static int res_7f080537 = 2131232055;
    public static int res_7f080539 = 2131232057;
    public static int res_7f08053a = 2131232058;
    public static int res_7f08053b = 2131232059;
    public static int res_7f08053c = 2131232060;
    public static int res_7f08053d = 2131232061;
    public static int res_7f08053e = 2131232062;
    public static int res_7f08053f = 2131232063;
    public static int res_7f080540 = 2131232064;
    public static int res_7f080541 = 2131232065;
    public static int res_7f080542 = 2131232066;
    public static int res_7f08054c = 2131232076;
    public static int res_7f08054d = 2131232077;
    public static int res_7f08057f = 2131232127;
    public static int res_7f080581 = 2131232129;
    public static int res_7f080582 = 2131232130;
    public static int res_7f080586 = 2131232134;
    public static int res_7f080587 = 2131232135;
    public static int res_7f08058e = 2131232142;
    public static int res_7f080590 = 2131232144;
    public static int res_7f080591 = 2131232145;

    /**
     * An int holds these ids without overflow. The largest here, 0x7f0807a3 = 2131232675, is below
     * Integer.MAX_VALUE, which is 2147483647.
     */
    public static int res_7f080592 = 2131232146;
    public static int res_7f080593 = 2131232147;
    public static int res_7f080596 = 2131232150;
    public static int res_7f0805a0 = 2131232160;
    public static int res_7f0805a1 = 2131232161;
    public static int res_7f0805a2 = 2131232162;
    public static int res_7f0805a3 = 2131232163;
    public static int res_7f0805df = 2131232223;
    public static int res_7f0805ef = 2131232239;
    public static int res_7f0805f0 = 2131232240;
    public static int res_7f0805fe = 2131232254;
    public static int res_7f080600 = 2131232256;
    public static int res_7f080601 = 2131232257;
    public static int res_7f08061d = 2131232285;
    public static int res_7f08061e = 2131232286;
    public static int res_7f080635 = 2131232309;
    /**
     * 0x75b = 1883, so 2131230720 + 1883 = 2131232603. Recomputing a value this way shows whether
     * the name and the number agree.
     */
    public static int res_7f08075b = 2131232603;
    public static int res_7f08077c = 2131232636;
    public static int res_7f08077d = 2131232637;
    public static int res_7f08077e = 2131232638;
    public static int res_7f08077f = 2131232639;
    public static int res_7f080780 = 2131232640;
    public static int res_7f080781 = 2131232641;
    public static int res_7f08078c = 2131232652;
    public static int res_7f08078d = 2131232653;
    public static int res_7f08078e = 2131232654;
    public static int res_7f08078f = 2131232655;
    public static int res_7f080790 = 2131232656;
    public static int res_7f080791 = 2131232657;
    public static int res_7f08079e = 2131232670;
    public static int res_7f08079f = 2131232671;
    public static int res_7f0807a2 = 2131232674;
    public static int res_7f0807a3 = 2131232675;
    public static int ttsFloatPausedIcon = 2131235328;
    public static int ttsFloatPlayingIcon = 2131235329;
    public static int ttsBadgeBgVipPkg = 2131235330;
    public static int ttsBadgeBgDefault = 2131235331;
    public static int ttsBadgeBgTrialEnded = 2131235332;
    public static int ttsBadgeBgVip = 2131235333;
    public static int nightModeMark = 0x7f081b00;
    public static int selectedMark = 0x7f081b01;
    public static int welfInterstitialImage = 2131237120;
    public static int renewalBallDefaultImage = 0x7f081b04;
    public static int operateEventDefaultImage = 0x7f082200;
    public static int closeIconNight = 0x7f081b05;
    public static int closeIconDay = 0x7f081b06;
    public static int tagBackground = 0x7f081b07;
    public static int noticeBackgroundDark = 0x7f081b09;
    public static int noticeBackgroundLight = 0x7f081b0a;
    public static int lockIconNight = 0x7f081b0b;
    public static int lockIconDay = 0x7f081b0c;
    public static int bannerCloseDay = 0x7f081b0f;
    public static int bannerCloseNight = 0x7f081b10;
    public static int bannerIconDay = 0x7f081b11;
    public static int bannerIconNight = 0x7f081b12;
    public static int reader_menu_add_shelf = 0x7f082301;
    public static int reader_menu_add_shelf_greylight = 0x7f082302;
    public static int reader_menu_inshelf = 0x7f082303;
    public static int reader_menu_inshelf_greylight = 0x7f082304;
    public static int reader_menu_back = 0x7f082305;
    public static int reader_menu_back_greylight = 0x7f082306;
    public static int reader_menu_eyeprotect_close = 0x7f082307;
    public static int reader_menu_eyeprotect_open = 0x7f082308;
    public static int reader_menu_mulu = 0x7f082309;
    public static int reader_menu_mulu_open = 0x7f08230a;
    public static int reader_menu_setting = 0x7f08230b;
    public static int reader_menu_settingup = 0x7f08230c;
    public static int ic_reader_menu_chapter_more = 0x7f08230d;
    public static int ic_reader_menu_chapter_more_night = 0x7f08230e;
    public static int reader_menu_tts_bottom_bg = 0x7f08230f;
    public static int read_menu_progress = 0x7f082310;
    public static int read_menu_progress_night = 0x7f082311;
    public static int menu_progress = 0x7f082312;
    public static int menu_progress_night = 0x7f082313;
    public static int closeIconDark = 0x7f082314;
    public static int closeIconLight = 0x7f082315;
    public static int closeRecommendDialogDay = 0x7f082316;
    public static int closeRecommendDialogNight = 0x7f082317;
    public static int coverDay = 0x7f082318;
    public static int coverNight = 0x7f082319;
    public static int dividerDay = 0x7f08231a;
    public static int dividerNight = 0x7f08231b;
    public static int moreButtonBgDay = 0x7f08231c;
    public static int moreButtonBgNight = 0x7f08231d;
    public static int recommendIconDay = 0x7f08231e;
    public static int recommendIconNight = 0x7f08231f;
    public static int recommendPanelBgDay = 0x7f082320;
    public static int recommendPanelBgNight = 0x7f082321;
    public static int retentionDialogBackground = 0x7f082322;
    public static int sortToggleChecked = 0x7f082323;
    public static int sortToggleUnchecked = 0x7f082324;
    public static int tagBgDay = 0x7f082325;
    public static int tagBgNight = 0x7f082326;
    public static int ThemeResourceIdf2 = 0x7f082400;
    public static int ThemeResourceIdd2 = 0x7f082401;
    public static int ThemeResourceIde2 = 0x7f082402;
    public static int ThemeResourceIdk = 0x7f082403;
    public static int ThemeResourceIdg2 = 0x7f082404;
    public static int ThemeResourceIdj = 0x7f082405;
    public static int checkInTipBgNight = 0x7f082406;
    public static int checkInTipBgDay = 0x7f082407;
    public static int gearIcon1Light = 0x7f082408;
    public static int gearIcon1Dark = 0x7f082409;
    public static int gearIcon2Dark = 0x7f08240a;
    public static int gearIcon2Light = 0x7f08240b;
    public static int gearBackgroundDark = 0x7f08240c;
    public static int gearBackgroundLight = 0x7f08240d;
    public static int dividerTopBackgroundNight = 0x7f08240e;
    public static int dividerBottomBackgroundNight = 0x7f08240f;
    public static int dividerTopBackground = 0x7f082410;
    public static int dividerBottomBackground = 0x7f082411;
    public static int adIconBgDay = 2131240450;
    public static int adIconBgNight = 2131240451;
    public static int addShelfBackground = 2131240452;
    public static int addShelfDisabledBackground = 2131240453;
    public static int addedShelfBackground = 2131240454;
    public static int backDay = 2131240455;
    public static int backNight = 2131240456;
    public static int downloadIconDay = 2131240457;
    public static int downloadIconNight = 2131240458;
    public static int emptyAdBg = 2131240459;
    public static int emptyAdImageBgDay = 2131240460;
    public static int emptyAdImageBgNight = 2131240461;
    public static int entryButtonBgDay = 2131240462;
    public static int entryButtonBgNight = 2131240463;
    public static int frameOneBgDay = 2131240464;
    public static int frameOneBgNight = 2131240465;
    public static int headerBackground = 2131240466;
    public static int headerDefaultBackground = 2131240467;
    public static int infoBgDay = 2131240468;
    public static int infoBgNight = 2131240469;
    public static int listenIconDay = 2131240470;
    public static int listenIconNight = 2131240471;
    public static int loadingDay = 2131240472;
    public static int loadingNight = 2131240473;
    public static int nativeAdBgDay = 2131240474;
    public static int nativeAdBgNight = 2131240475;
    public static int nativeAdFrameBg = 2131240476;
    public static int readNowButtonDayBackground = 2131240477;
    public static int readNowButtonNightBackground = 2131240478;
    public static int shelfAddDay = 2131240479;
    public static int shelfAddNight = 2131240480;
    public static int shelfAddedDay = 2131240481;
    public static int shelfAddedNight = 2131240482;
    public static int swipeGuideBgDay = 2131240483;
    public static int swipeGuideBgNight = 2131240484;
    public static int swipeGuideIconDay = 2131240485;
    public static int swipeGuideIconFlipDay = 2131240486;
    public static int swipeGuideIconFlipNight = 2131240487;
    public static int swipeGuideIconNight = 2131240488;
    public static int swipeHintDay = 2131240489;
    public static int swipeHintFlipDay = 2131240490;
    public static int swipeHintFlipNight = 2131240491;
    public static int swipeHintNight = 2131240492;
    public static int ttsEntryBgDay = 2131240495;
    public static int ttsEntryBgNight = 2131240496;
    public static int vipIconDay = 2131240497;
    public static int vipIconNight = 2131240498;
    public static int addShelfDay = 0x7f082505;
    public static int addShelfNight = 0x7f082506;
    public static int backIconDay = 0x7f082507;
    public static int backIconNight = 0x7f082508;
    public static int bannerImageDay = 0x7f082509;
    public static int bannerImageNight = 0x7f08250a;
    public static int bgReloadDay = 0x7f08250b;
    public static int bgReloadNight = 0x7f08250c;
    public static int brightAddDay = 0x7f08250d;
    public static int brightAddNight = 0x7f08250e;
    public static int brightBgDay = 0x7f08250f;
    public static int brightBgNight = 0x7f082510;
    public static int brightReduceDay = 0x7f082511;
    public static int brightReduceNight = 0x7f082512;
    public static int catalogBgDay = 0x7f082513;
    public static int catalogBgNight = 0x7f082514;
    public static int closeImageDay = 0x7f082515;
    public static int closeImageNight = 0x7f082516;
    public static int coverIconDay = 0x7f082517;
    public static int coverIconNight = 0x7f082518;
    public static int foldedArrowDay = 0x7f082519;
    public static int foldedArrowNight = 0x7f08251a;
    public static int fontButtonBgDay = 0x7f08251b;
    public static int fontButtonBgNight = 0x7f08251c;
    public static int fontButtonTextDay = 0x7f06252a;
    public static int fontButtonTextNight = 0x7f06252b;
    public static int iconErrorDay = 0x7f08251d;
    public static int iconErrorNight = 0x7f08251e;
    public static int inShelfDay = 0x7f08251f;
    public static int inShelfNight = 0x7f082520;
    public static int lockIcon = 0x7f082521;
    public static int menuBackDay = 0x7f082522;
    public static int menuBackNight = 0x7f082523;
    public static int menuPanelBgDay = 0x7f082524;
    public static int menuPanelBgNight = 0x7f082525;
    public static int moreIconDay = 0x7f082526;
    public static int moreIconNight = 0x7f082527;
    public static int prevIconDay = 0x7f082528;
    public static int prevIconNight = 0x7f082529;
    public static int progressDrawableDay = 0x7f08252a;
    public static int progressDrawableNight = 0x7f08252b;
    public static int progressThumbDay = 0x7f08252c;
    public static int progressThumbNight = 0x7f08252d;
    public static int scrollTipBackgroundDay = 0x7f08252e;
    public static int scrollTipBackgroundNight = 0x7f08252f;
    public static int scrollTipLayoutBgDay = 0x7f082530;
    public static int scrollTipLayoutBgNight = 0x7f082531;
    public static int sortAscending = 0x7f082532;
    public static int sortAscendingNight = 0x7f082533;
    public static int sortDescending = 0x7f082534;
    public static int sortDescendingNight = 0x7f082535;
    public static int titleIconDay = 0x7f082536;
    public static int titleIconNight = 0x7f082537;
    public static int ttsEntryHighlightBg = 0x7f082538;
    public static int unfoldedArrowDay = 0x7f082539;
    public static int unfoldedArrowNight = 0x7f08253a;
    public static int welfareIconDay = 0x7f08253b;
    public static int welfareIconNight = 0x7f08253c;
}
