package com.torbedor.readnovel.account.impl;

/**
 * View ids that the binding classes look up. Each id_ field holds the number in its own name. The
 * fields are static but not final, so they are not compile-time constants and cannot serve as
 * switch case labels. Assigning one changes the id that every later bind call looks for.
 */
public abstract class ViewIds {
  public static int id_2131362274 = 2131362274;
  public static int id_2131363094 = 2131363094;
  public static int id_2131363441 = 2131363441;
  public static int id_2131364351 = 2131364351;
  public static int id_2131364813 = 2131364813;
  public static int id_2131362275 = 2131362275;
  public static int id_2131363095 = 2131363095;
  public static int id_2131363442 = 2131363442;
  public static int id_2131364352 = 2131364352;
  public static int id_2131364814 = 2131364814;
  public static int id_2131362297 = 2131362297;
  public static int id_2131363096 = 2131363096;
  public static int id_2131363443 = 2131363443;
  public static int id_2131364353 = 2131364353;
  public static int id_2131364828 = 2131364828;
  public static int id_2131362298 = 2131362298;
  public static int id_2131363097 = 2131363097;
  public static int id_2131363444 = 2131363444;
  public static int id_2131364354 = 2131364354;
  public static int id_2131364829 = 2131364829;
  public static int id_2131362299 = 2131362299;
  public static int id_2131363125 = 2131363125;
  public static int id_2131363445 = 2131363445;
  public static int id_2131364355 = 2131364355;
  public static int id_2131364830 = 2131364830;
  public static int id_2131362301 = 2131362301;
  public static int id_2131363126 = 2131363126;
  public static int id_2131363463 = 2131363463;
  public static int id_2131364356 = 2131364356;
  public static int id_2131364831 = 2131364831;
  public static int id_2131362331 = 2131362331;
  public static int id_2131363127 = 2131363127;
  public static int id_2131363512 = 2131363512;
  public static int id_2131364374 = 2131364374;
  public static int id_2131364832 = 2131364832;
  public static int id_2131362332 = 2131362332;
  public static int id_2131363131 = 2131363131;
  /**
   * The logOff* fields are read by AccountFragmentAccountLogOffBinding.bind, and the login* fields
   * by AccountDialogLoginGuideBinding.bind. Renaming one means changing that bind method as well.
   */
  public static int logOffTitleText = 2131363513;
  public static int id_2131364396 = 2131364396;
  public static int id_2131364833 = 2131364833;
  public static int id_2131362333 = 2131362333;
  public static int id_2131363132 = 2131363132;
  public static int logOffDescriptionText = 2131363514;
  public static int loginTitleText = 2131364441;
  public static int id_2131364834 = 2131364834;
  public static int id_2131362349 = 2131362349;
  public static int id_2131363133 = 2131363133;
  public static int logOffCancelText = 2131363515;
  public static int loginSubtitleText = 2131364442;
  public static int id_2131364837 = 2131364837;
  public static int id_2131362357 = 2131362357;
  public static int id_2131363138 = 2131363138;
  public static int id_2131363516 = 2131363516;
  public static int id_2131364470 = 2131364470;
  public static int id_2131364861 = 2131364861;
  public static int id_2131362358 = 2131362358;
  public static int id_2131363139 = 2131363139;
  public static int id_2131363520 = 2131363520;
  public static int id_2131364471 = 2131364471;
  public static int id_2131364863 = 2131364863;
  public static int id_2131362376 = 2131362376;
  public static int id_2131363140 = 2131363140;
  /**
   * Must resolve to a LoginView in the login guide layout. bind assigns the found view to a
   * LoginView variable, so a different view class at this id throws ClassCastException rather than
   * the missing-view error.
   */
  public static int loginView = 2131363521;
  public static int id_2131364472 = 2131364472;
  public static int id_2131364879 = 2131364879;
  public static int id_2131362379 = 2131362379;
  public static int id_2131363141 = 2131363141;
  public static int logOffConfirmText = 2131363527;
  public static int id_2131364473 = 2131364473;
  public static int id_2131364898 = 2131364898;
  public static int id_2131362411 = 2131362411;
  public static int id_2131363142 = 2131363142;
  public static int id_2131363838 = 2131363838;
  public static int id_2131364504 = 2131364504;
  public static int id_2131362418 = 2131362418;
  public static int id_2131363143 = 2131363143;
  public static int id_2131363857 = 2131363857;
  public static int id_2131364505 = 2131364505;
  public static int id_2131362419 = 2131362419;
  public static int id_2131363144 = 2131363144;
  public static int id_2131363864 = 2131363864;
  public static int id_2131364506 = 2131364506;
  public static int id_2131362473 = 2131362473;
  public static int id_2131363145 = 2131363145;
  public static int id_2131363865 = 2131363865;
  public static int id_2131364514 = 2131364514;
  public static int id_2131362476 = 2131362476;
  public static int id_2131363146 = 2131363146;
  public static int id_2131363868 = 2131363868;
  public static int loginActionText = 2131364517;
  public static int id_2131362477 = 2131362477;
  public static int id_2131363147 = 2131363147;
  public static int id_2131363869 = 2131363869;
  public static int id_2131364520 = 2131364520;
  public static int id_2131362478 = 2131362478;
  public static int id_2131363148 = 2131363148;
  public static int id_2131363870 = 2131363870;
  public static int id_2131364521 = 2131364521;
  public static int id_2131362479 = 2131362479;
  public static int id_2131363149 = 2131363149;
  public static int id_2131363918 = 2131363918;
  public static int id_2131364522 = 2131364522;
  public static int id_2131362480 = 2131362480;
  public static int id_2131363150 = 2131363150;
  public static int id_2131363926 = 2131363926;
  public static int id_2131364523 = 2131364523;
  public static int id_2131362481 = 2131362481;
  public static int id_2131363151 = 2131363151;
  public static int id_2131363927 = 2131363927;
  public static int id_2131364524 = 2131364524;
  public static int id_2131362560 = 2131362560;
  public static int id_2131363152 = 2131363152;
  public static int id_2131363960 = 2131363960;
  public static int id_2131364525 = 2131364525;
  public static int id_2131362584 = 2131362584;
  public static int id_2131363153 = 2131363153;
  public static int id_2131364039 = 2131364039;
  public static int id_2131364526 = 2131364526;
  public static int id_2131361811 = 2131361811;
  public static int id_2131362618 = 2131362618;
  public static int id_2131363233 = 2131363233;
  public static int id_2131364041 = 2131364041;
  public static int id_2131364527 = 2131364527;
  public static int id_2131361812 = 2131361812;
  public static int id_2131362980 = 2131362980;
  public static int id_2131363241 = 2131363241;
  public static int id_2131364044 = 2131364044;
  public static int id_2131364528 = 2131364528;
  public static int id_2131361813 = 2131361813;
  public static int id_2131362981 = 2131362981;
  public static int id_2131363242 = 2131363242;
  public static int id_2131364150 = 2131364150;
  public static int id_2131364529 = 2131364529;
  public static int id_2131361814 = 2131361814;
  public static int id_2131362982 = 2131362982;
  public static int id_2131363245 = 2131363245;
  public static int id_2131364151 = 2131364151;
  public static int id_2131364530 = 2131364530;
  public static int id_2131361815 = 2131361815;
  public static int id_2131362983 = 2131362983;
  public static int id_2131363246 = 2131363246;
  public static int id_2131364152 = 2131364152;
  public static int id_2131364531 = 2131364531;
  public static int id_2131361850 = 2131361850;
  public static int id_2131362984 = 2131362984;
  public static int id_2131363247 = 2131363247;
  public static int id_2131364183 = 2131364183;
  public static int id_2131364532 = 2131364532;
  public static int id_2131361887 = 2131361887;
  public static int id_2131362985 = 2131362985;
  public static int id_2131363248 = 2131363248;
  public static int logOffLinkText = 2131364277;
  public static int id_2131364533 = 2131364533;
  public static int id_2131361923 = 2131361923;
  public static int id_2131362986 = 2131362986;
  public static int id_2131363249 = 2131363249;
  public static int logOffOptionOne = 2131364278;
  public static int id_2131364534 = 2131364534;
  public static int id_2131361939 = 2131361939;
  public static int id_2131362994 = 2131362994;
  public static int id_2131363308 = 2131363308;
  public static int logOffOptionTwo = 2131364279;
  public static int id_2131364535 = 2131364535;
  public static int id_2131361978 = 2131361978;
  public static int id_2131362995 = 2131362995;
  public static int id_2131363309 = 2131363309;
  public static int logOffOptionThree = 2131364280;
  public static int id_2131364536 = 2131364536;
  public static int id_2131362069 = 2131362069;
  public static int id_2131363001 = 2131363001;
  public static int id_2131363310 = 2131363310;
  public static int logOffOptionFour = 2131364281;
  public static int id_2131364537 = 2131364537;
  public static int id_2131362070 = 2131362070;
  public static int id_2131363002 = 2131363002;
  public static int id_2131363341 = 2131363341;
  public static int id_2131364323 = 2131364323;
  public static int id_2131364645 = 2131364645;
  public static int id_2131362074 = 2131362074;
  public static int id_2131363003 = 2131363003;
  public static int id_2131363343 = 2131363343;
  public static int id_2131364324 = 2131364324;
  public static int id_2131364656 = 2131364656;
  public static int id_2131362075 = 2131362075;
  public static int id_2131363004 = 2131363004;
  public static int id_2131363345 = 2131363345;
  public static int id_2131364325 = 2131364325;
  public static int id_2131364657 = 2131364657;
  public static int id_2131362078 = 2131362078;
  public static int id_2131363005 = 2131363005;
  public static int id_2131363358 = 2131363358;
  public static int id_2131364326 = 2131364326;
  public static int id_2131364658 = 2131364658;
  public static int id_2131362108 = 2131362108;
  public static int id_2131363006 = 2131363006;
  public static int id_2131363367 = 2131363367;
  public static int id_2131364327 = 2131364327;
  public static int id_2131364660 = 2131364660;
  public static int id_2131362113 = 2131362113;
  public static int id_2131363007 = 2131363007;
  public static int id_2131363368 = 2131363368;
  public static int id_2131364328 = 2131364328;
  public static int id_2131364661 = 2131364661;
  public static int id_2131362137 = 2131362137;
  public static int id_2131363008 = 2131363008;
  public static int id_2131363374 = 2131363374;
  public static int id_2131364329 = 2131364329;
  public static int id_2131364742 = 2131364742;
  /**
   * AccountFragmentAccountLogOffBinding.bind looks this id up as its agreementLayout and needs a
   * LinearLayout there.
   */
  public static int logOffContainer = 2131362151;
  public static int id_2131363009 = 2131363009;
  public static int id_2131363379 = 2131363379;
  public static int id_2131364343 = 2131364343;
  public static int id_2131364743 = 2131364743;
  public static int id_2131362176 = 2131362176;
  public static int id_2131363010 = 2131363010;
  public static int id_2131363381 = 2131363381;
  public static int id_2131364344 = 2131364344;
  public static int id_2131364744 = 2131364744;
  public static int id_2131362192 = 2131362192;
  public static int id_2131363011 = 2131363011;
  public static int id_2131363382 = 2131363382;
  public static int id_2131364345 = 2131364345;
  public static int id_2131364745 = 2131364745;
  public static int id_2131362193 = 2131362193;
  public static int id_2131363012 = 2131363012;
  public static int id_2131363405 = 2131363405;
  public static int id_2131364346 = 2131364346;
  public static int id_2131364804 = 2131364804;
  public static int id_2131362194 = 2131362194;
  public static int id_2131363028 = 2131363028;
  public static int id_2131363437 = 2131363437;
  public static int id_2131364347 = 2131364347;
  public static int id_2131364809 = 2131364809;
  public static int id_2131362210 = 2131362210;
  public static int id_2131363034 = 2131363034;
  public static int id_2131363438 = 2131363438;
  public static int id_2131364348 = 2131364348;
  public static int id_2131364810 = 2131364810;
  public static int id_2131362261 = 2131362261;
  public static int id_2131363045 = 2131363045;
  public static int id_2131363439 = 2131363439;
  public static int id_2131364349 = 2131364349;
  public static int id_2131364811 = 2131364811;
  /**
   * The log-off binding looks this id up as an AppCompatCheckBox.
   */
  public static int logOffCheckBox = 2131362262;
  /**
   * This is the first id AccountDialogLoginGuideBinding.bind checks, so it is the one reported
   * when this view and later ones are all missing.
   */
  public static int loginGuideImage = 2131363073;
  public static int id_2131363440 = 2131363440;
  public static int id_2131364350 = 2131364350;
  public static int id_2131364812 = 2131364812;
  public static int buttonCancel = 2131369472;
  public static int close = 2131369473;
  public static int llLanguage = 2131369474;
  public static int rvLanguage = 2131369475;
  public static int tvEditMyLanguage = 2131369476;
  public static int rbSelect = 2131369477;
  public static int tvItemLanguage = 2131369478;
  public static int fragmentContainer = 2131369479;
  public static int bookAutoSwitch = 2131369480;
  public static int bookCover = 2131369481;
  public static int bookLabelView = 2131369482;
  public static int bookName = 2131369483;
}
