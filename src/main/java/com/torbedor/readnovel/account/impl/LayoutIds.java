/*
 * Holds layout resource ids as mutable static int fields, read for example by the binding classes'
 * inflate methods. Many ids appear twice, once under a descriptive name and once under a layout_
 * name built from the number itself.
 */
package com.torbedor.readnovel.account.impl;

public abstract class LayoutIds {
  /**
   * Each of these four names shares its number with a layout_ field further down; for example,
   * mineItemVipLarge and layout_2131558936 both hold 2131558936. They are separate fields, so
   * changing one leaves the other unchanged.
   */
  public static int mineItemVipLarge = 2131558936;
  public static int mineItemWallet = 2131558937;
  public static int settingAboutLayout = 2131559036;
  public static int toastBindEmailReward = 2131559135;
  public static int activityVipAvatar = 2131558428;
  /**
   * loginGuideLayout and logOffLayout have no layout_ twin; AccountDialogLoginGuideBinding and
   * AccountFragmentAccountLogOffBinding inflate these two.
   */
  public static int loginGuideLayout = 2131558429;
  public static int logOffLayout = 2131558430;
  public static int accountFragmentBindEmailState = 2131558431;
  public static int accountFragmentEmail = 2131558432;
  public static int accountFragmentLogin = 2131558433;
  public static int accountFragmentProfile = 2131558434;
  public static int settings = 2131558435;
  public static int verificationCode = 2131558436;
  public static int vipAvatar = 2131558437;
  public static int vipAvatarGrid = 2131558438;
  public static int emailAssociate = 2131558439;
  public static int accountMineFrameLayout = 2131558440;
  public static int settingsItem = 2131558441;
  public static int loginView = 2131558442;
  /**
   * layout_2131558460, layout_2131558671, layout_2131558678 and layout_2131558800 have no
   * descriptive twin, whereas bookViewedHistoryItemView through mine_item_vip_avatar all reappear
   * as layout_ fields.
   */
  public static int layout_2131558460 = 2131558460;
  public static int bookViewedHistoryItemView = 2131558467;
  public static int layout_2131558671 = 2131558671;
  public static int layout_2131558678 = 2131558678;
  public static int layout_2131558800 = 2131558800;
  public static int layoutLogoffConfirmFragment = 2131558806;
  public static int mineItemGrid = 2131558931;
  public static int mine_item_view_assets = 2131558932;
  public static int mine_item_view_profile = 2131558933;
  public static int mine_item_view_vip = 2131558934;
  public static int mine_item_vip_avatar = 2131558935;
  /**
   * These four ids, 2131566080 to 2131566083, sit apart from the rest and have no layout_
   * counterpart.
   */
  public static int changeLanguageDialog = 2131566080;
  public static int languageDialogItem = 2131566081;
  public static int activityContainer = 2131566082;
  public static int autoUnlockChapterItemView = 2131566083;
  /**
   * From here on, every field repeats the value of a descriptive field above, so an edit to an id
   * must be made in both places to keep the pair equal.
   */
  public static int layout_2131558936 = 2131558936;
  public static int layout_2131558937 = 2131558937;
  public static int layout_2131559036 = 2131559036;
  public static int layout_2131559135 = 2131559135;
  public static int layout_2131558428 = 2131558428;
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
  public static int layout_2131558467 = 2131558467;
  public static int layout_2131558806 = 2131558806;
  public static int layout_2131558931 = 2131558931;
  public static int layout_2131558932 = 2131558932;
  public static int layout_2131558933 = 2131558933;
  public static int layout_2131558934 = 2131558934;
  public static int layout_2131558935 = 2131558935;
}
