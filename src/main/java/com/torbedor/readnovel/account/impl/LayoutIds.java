package com.torbedor.readnovel.account.impl;

/**
 * Layout ids passed to LayoutInflater.inflate. Like the other id holders, these are plain
 * non-final statics.
 */
public abstract class LayoutIds {
  public static int layout_2131558936 = 2131558936;
  public static int layout_2131558937 = 2131558937;
  public static int layout_2131559036 = 2131559036;
  public static int layout_2131559135 = 2131559135;
  public static int layout_2131558428 = 2131558428;
  /**
   * Inflated by AccountDialogLoginGuideBinding. The layout's root must be a ConstraintLayout,
   * because bind casts the root to one.
   */
  public static int loginGuideLayout = 2131558429;
  /**
   * Inflated by AccountFragmentAccountLogOffBinding. The layout's root must be a FrameLayout,
   * because bind casts the root to one.
   */
  public static int logOffLayout = 2131558430;
  public static int layout_2131558431 = 2131558431;
  public static int layout_2131558432 = 2131558432;
  public static int layout_2131558433 = 2131558433;
  public static int layout_2131558434 = 2131558434;
  public static int layout_2131558435 = 2131558435;
  public static int layout_2131558436 = 2131558436;
  public static int layout_2131558437 = 2131558437;
  public static int layout_2131558438 = 2131558438;
  public static int layout_2131558439 = 2131558439;
  public static int layout_2131558440 = 2131558440;
  public static int layout_2131558441 = 2131558441;
  public static int layout_2131558442 = 2131558442;
  public static int layout_2131558460 = 2131558460;
  public static int layout_2131558467 = 2131558467;
  public static int layout_2131558671 = 2131558671;
  public static int layout_2131558678 = 2131558678;
  public static int layout_2131558800 = 2131558800;
  public static int layout_2131558806 = 2131558806;
  public static int layout_2131558931 = 2131558931;
  public static int layout_2131558932 = 2131558932;
  public static int layout_2131558933 = 2131558933;
  public static int layout_2131558934 = 2131558934;
  public static int layout_2131558935 = 2131558935;
  public static int changeLanguageDialog = 2131566080;
  public static int languageDialogItem = 2131566081;
  public static int activityContainer = 2131566082;
  public static int autoUnlockChapterItemView = 2131566083;
}
