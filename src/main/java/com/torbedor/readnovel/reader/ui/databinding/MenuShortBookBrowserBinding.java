/*
 * Turns the layout ResourceRefSlots.layout_short_book_menu_immersive into one object whose public
 * final fields hold its child views, typed and non-null. inflate() creates the view tree,
 * optionally adds it to a parent, and hands the root to bind(); bind() also accepts a root
 * inflated elsewhere. bind() looks up each child by its ResourceIdSlots ID in a fixed order and
 * stops at the first absent one, throwing with that ID's resource name. The view found for
 * menuSettingGroup is kept only as a MenuShortBookSettingBinding, which itself binds a
 * MenuShortBookSettingBrightBinding, so a failure in either nested layout also aborts this bind.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.vip.widget.VipEntranceView;
import com.torbedor.readnovel.vip.widget.VipRenewalView;

/**
 * The constructor is private and its only caller is bind(), which calls it only after every lookup
 * has succeeded, so an instance never holds a null field.
 */
public final class MenuShortBookBrowserBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(); bind() casts the supplied root to
   * ConstraintLayout, so this is the very view that was passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView menuBack;

  @NonNull
  public final ImageView ivTtsGuideClose;

  @NonNull
  public final ConstraintLayout menuBottomArea;

  @NonNull
  public final LinearLayout brightnessRow;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LottieAnimationView ltReadMenuWelfareEntrance;

  @NonNull
  public final ImageView catalogIcon;

  @NonNull
  public final TextView chapterText;

  @NonNull
  public final ImageView coverIcon;

  @NonNull
  public final View viewTtsGuideMask;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final ImageView menuShelf;

  @NonNull
  public final LinearLayout menuTts;

  @NonNull
  public final LinearLayout colorRow;

  @NonNull
  public final LinearLayout llReadMenuShare;

  @NonNull
  public final LinearLayout menuContent;

  @NonNull
  public final LinearLayout layoutTtsGuideBubble;

  @NonNull
  public final LinearLayout marginRow;

  @NonNull
  public final LinearLayout menuSetting;

  @NonNull
  public final LinearLayout menuLanguage;

  @NonNull
  public final LinearLayout spacingRow;

  /**
   * Custom view classes are matched by the declared field type, so the layout must hold a
   * VipEntranceView or a subclass under this ID.
   */
  @NonNull
  public final VipEntranceView vevShortReadMenu;

  @NonNull
  public final VipRenewalView vipRenewal;

  @NonNull
  public final ConstraintLayout vipPanel;

  @NonNull
  public final ConstraintLayout renewalPanel;

  @NonNull
  public final ImageView moreIcon;

  /**
   * Not a view but the nested binding for the included layout; its getRoot() is the view found
   * under ResourceIdSlots.menuSettingGroup, and that layout's children are reached through its own
   * fields.
   */
  @NonNull
  public final MenuShortBookSettingBinding menuSettingGroup;

  @NonNull
  public final ConstraintLayout menuTopAreaBar;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView nextIcon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView menuModel;

  @NonNull
  public final TextView pageText;

  @NonNull
  public final ImageView prevIcon;

  /**
   * An android.widget.SeekBar, unlike brightBar in the nested brightness binding, which is a
   * SeekBarView from another package; the two are not interchangeable.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView totalText;

  /**
   * Parameters follow bind()'s lookup order, not the field declaration order above. Many share a
   * type (ImageView, TextView, LinearLayout, View, ConstraintLayout), so an argument passed in the
   * wrong position still compiles and silently stores one view in another's field; keep the call
   * in bind() in step with this list.
   */
  private MenuShortBookBrowserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon,
      @NonNull TextView titleText, @NonNull ImageView shareIcon, @NonNull ImageView menuShelf,
      @NonNull ImageView moreIcon, @NonNull TextView subtitleText, @NonNull ConstraintLayout menuBottomArea,
      @NonNull ConstraintLayout menuTopAreaBar, @NonNull LinearLayout brightnessRow,
      @NonNull LottieAnimationView ltReadMenuWelfareEntrance, @NonNull LinearLayout menuContent,
      @NonNull ImageView menuModel, @NonNull LinearLayout menuSetting, @NonNull LinearLayout menuLanguage,
      @NonNull View dividerOne, @NonNull LinearLayout menuTts, @NonNull LinearLayout spacingRow,
      @NonNull View dividerTwo, @NonNull LinearLayout colorRow, @NonNull LinearLayout marginRow,
      @NonNull LinearLayout layoutTtsGuideBubble, @NonNull MenuShortBookSettingBinding menuSettingGroup,
      @NonNull LinearLayout llReadMenuShare, @NonNull ConstraintLayout vipPanel,
      @NonNull ConstraintLayout renewalPanel, @NonNull View dividerThree,
      @NonNull FrameLayout contentFrame, @NonNull ImageView coverIcon, @NonNull TextView nameText,
      @NonNull TextView authorText, @NonNull TextView statusText, @NonNull SeekBar progressBar,
      @NonNull ImageView prevIcon, @NonNull ImageView nextIcon, @NonNull TextView chapterText,
      @NonNull ImageView catalogIcon, @NonNull TextView pageText, @NonNull TextView totalText,
      @NonNull TextView hintText, @NonNull VipEntranceView vevShortReadMenu, @NonNull View viewTtsGuideMask,
      @NonNull VipRenewalView vipRenewal, @NonNull ImageView menuBack,
      @NonNull ImageView ivTtsGuideClose) {
    // Plain field stores: nothing here reads or changes the views, so building the binding has no
    // effect on the hierarchy.
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.titleText = titleText;
    this.shareIcon = shareIcon;
    this.menuShelf = menuShelf;
    this.moreIcon = moreIcon;
    this.subtitleText = subtitleText;
    this.menuBottomArea = menuBottomArea;
    this.menuTopAreaBar = menuTopAreaBar;
    this.brightnessRow = brightnessRow;
    this.ltReadMenuWelfareEntrance = ltReadMenuWelfareEntrance;
    this.menuContent = menuContent;
    this.menuModel = menuModel;
    this.menuSetting = menuSetting;
    this.menuLanguage = menuLanguage;
    this.dividerOne = dividerOne;
    this.menuTts = menuTts;
    this.spacingRow = spacingRow;
    this.dividerTwo = dividerTwo;
    this.colorRow = colorRow;
    this.marginRow = marginRow;
    this.layoutTtsGuideBubble = layoutTtsGuideBubble;
    this.menuSettingGroup = menuSettingGroup;
    this.llReadMenuShare = llReadMenuShare;
    this.vipPanel = vipPanel;
    this.renewalPanel = renewalPanel;
    this.dividerThree = dividerThree;
    this.contentFrame = contentFrame;
    this.coverIcon = coverIcon;
    this.nameText = nameText;
    this.authorText = authorText;
    this.statusText = statusText;
    this.progressBar = progressBar;
    this.prevIcon = prevIcon;
    this.nextIcon = nextIcon;
    this.chapterText = chapterText;
    this.catalogIcon = catalogIcon;
    this.pageText = pageText;
    this.totalText = totalText;
    this.hintText = hintText;
    this.vevShortReadMenu = vevShortReadMenu;
    this.viewTtsGuideMask = viewTtsGuideMask;
    this.vipRenewal = vipRenewal;
    this.menuBack = menuBack;
    this.ivTtsGuideClose = ivTtsGuideClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call; for inflate() callers it is the view that was
    // added to the parent, if any.
    return rootView;
  }

  @NonNull
  public static MenuShortBookBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has nothing to build the root's layout params against, and
    // the caller supplies them when it later adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuShortBookBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create layout params for the root from its
    // layout_ attributes. attachToRoot stays false because attaching inside inflate() would make
    // it return the parent instead of the layout's own root.
    View root = inflater.inflate(ResourceRefSlots.layout_short_book_menu_immersive, parent, false);
    // The root is added as the parent's last child before bind() runs, so if bind() then throws,
    // the view remains attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups happen in bind(), so inflate() and a direct bind() on the same tree give
    // equivalent bindings; a missing view throws from here even though inflation succeeded.
    return bind(root);
  }

  /**
   * Public so a root inflated elsewhere can be wrapped. Pass the layout's own root, not a
   * container holding it, because the lookups search only below the given view and the final cast
   * requires a ConstraintLayout.
   */
  @NonNull
  public static MenuShortBookBrowserBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID of the
    // lookup that failed, which the code after the block turns into the error message.
    int id;
    // Each null check breaks out to the throw below; the only normal exit is the return at the end
    // of the block, reached when every lookup succeeds.
    missingId: {
      // Lookups run in constructor-parameter order, and the first absent view decides the error.
      // If backIcon is found but titleText is not, the break happens with id equal to
      // ResourceIdSlots.titleText and the exception names that resource, even if later views are
      // missing too.
      id = ResourceIdSlots.backIcon;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null on no match. A match of another class fails with ClassCastException at this
      // assignment rather than taking the missing-view path.
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.shareIcon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuShelf;
      ImageView menuShelf = ViewBindings.findChildViewById(rootView, id);
      if (menuShelf == null) {
        break missingId;
      }

      id = ResourceIdSlots.moreIcon;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuBottomArea;
      ConstraintLayout menuBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (menuBottomArea == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuTopAreaBar;
      ConstraintLayout menuTopAreaBar = ViewBindings.findChildViewById(rootView, id);
      if (menuTopAreaBar == null) {
        break missingId;
      }

      id = ResourceIdSlots.brightnessRow;
      LinearLayout brightnessRow = ViewBindings.findChildViewById(rootView, id);
      if (brightnessRow == null) {
        break missingId;
      }

      id = ResourceIdSlots.ltReadMenuWelfareEntrance;
      LottieAnimationView ltReadMenuWelfareEntrance = ViewBindings.findChildViewById(rootView, id);
      if (ltReadMenuWelfareEntrance == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuContent;
      LinearLayout menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuModel;
      ImageView menuModel = ViewBindings.findChildViewById(rootView, id);
      if (menuModel == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuSetting;
      LinearLayout menuSetting = ViewBindings.findChildViewById(rootView, id);
      if (menuSetting == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuLanguage;
      LinearLayout menuLanguage = ViewBindings.findChildViewById(rootView, id);
      if (menuLanguage == null) {
        break missingId;
      }

      id = ResourceIdSlots.dividerOne;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuTts;
      LinearLayout menuTts = ViewBindings.findChildViewById(rootView, id);
      if (menuTts == null) {
        break missingId;
      }

      id = ResourceIdSlots.spacingRow;
      LinearLayout spacingRow = ViewBindings.findChildViewById(rootView, id);
      if (spacingRow == null) {
        break missingId;
      }

      id = ResourceIdSlots.dividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = ResourceIdSlots.colorRow;
      LinearLayout colorRow = ViewBindings.findChildViewById(rootView, id);
      if (colorRow == null) {
        break missingId;
      }

      id = ResourceIdSlots.marginRow;
      LinearLayout marginRow = ViewBindings.findChildViewById(rootView, id);
      if (marginRow == null) {
        break missingId;
      }

      id = ResourceIdSlots.layoutTtsGuideBubble;
      LinearLayout layoutTtsGuideBubble = ViewBindings.findChildViewById(rootView, id);
      if (layoutTtsGuideBubble == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuSettingGroup;
      // Typed only as View because it is handed straight to the nested bind(), which does its own
      // cast to LinearLayout.
      View menuSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (menuSettingGroup == null) {
        break missingId;
      }
      // A missing child inside the included layout makes the nested bind() throw with that
      // layout's ID. Nothing catches it here, so it propagates before llReadMenuShare and the later views
      // are looked up.
      MenuShortBookSettingBinding binding_settingInclude = MenuShortBookSettingBinding.bind(menuSettingGroup);

      // From here on the order again tracks the constructor, where binding_settingInclude fills
      // the parameter slot between layoutTtsGuideBubble and llReadMenuShare.
      id = ResourceIdSlots.llReadMenuShare;
      LinearLayout llReadMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (llReadMenuShare == null) {
        break missingId;
      }

      id = ResourceIdSlots.vipPanel;
      ConstraintLayout vipPanel = ViewBindings.findChildViewById(rootView, id);
      if (vipPanel == null) {
        break missingId;
      }

      id = ResourceIdSlots.renewalPanel;
      ConstraintLayout renewalPanel = ViewBindings.findChildViewById(rootView, id);
      if (renewalPanel == null) {
        break missingId;
      }

      id = ResourceIdSlots.dividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = ResourceIdSlots.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ResourceIdSlots.coverIcon;
      ImageView coverIcon = ViewBindings.findChildViewById(rootView, id);
      if (coverIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIdSlots.authorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdSlots.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIdSlots.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIdSlots.prevIcon;
      ImageView prevIcon = ViewBindings.findChildViewById(rootView, id);
      if (prevIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.nextIcon;
      ImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.chapterText;
      TextView chapterText = ViewBindings.findChildViewById(rootView, id);
      if (chapterText == null) {
        break missingId;
      }

      id = ResourceIdSlots.catalogIcon;
      ImageView catalogIcon = ViewBindings.findChildViewById(rootView, id);
      if (catalogIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.pageText;
      TextView pageText = ViewBindings.findChildViewById(rootView, id);
      if (pageText == null) {
        break missingId;
      }

      id = ResourceIdSlots.totalText;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = ResourceIdSlots.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Same rule for the other custom classes: a LottieAnimationView, VipEntranceView or
      // VipRenewalView lookup accepts that class or a subclass, and any other class throws at the
      // assignment.
      id = ResourceIdSlots.vevShortReadMenu;
      VipEntranceView vevShortReadMenu = ViewBindings.findChildViewById(rootView, id);
      if (vevShortReadMenu == null) {
        break missingId;
      }

      id = ResourceIdSlots.viewTtsGuideMask;
      View viewTtsGuideMask = ViewBindings.findChildViewById(rootView, id);
      if (viewTtsGuideMask == null) {
        break missingId;
      }

      id = ResourceIdSlots.vipRenewal;
      VipRenewalView vipRenewal = ViewBindings.findChildViewById(rootView, id);
      if (vipRenewal == null) {
        break missingId;
      }

      id = ResourceIdSlots.menuBack;
      ImageView menuBack = ViewBindings.findChildViewById(rootView, id);
      if (menuBack == null) {
        break missingId;
      }

      id = ResourceIdSlots.ivTtsGuideClose;
      ImageView ivTtsGuideClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTtsGuideClose == null) {
        break missingId;
      }

      // All lookups passed, and only now is the root cast to ConstraintLayout, so a root of
      // another class still goes through the full scan before the ClassCastException. Arguments
      // must stay in the constructor's order, with the nested binding, not the raw
      // menuSettingGroup view, in its slot.
      return new MenuShortBookBrowserBinding((ConstraintLayout) rootView, backIcon, titleText,
          shareIcon, menuShelf, moreIcon, subtitleText, menuBottomArea, menuTopAreaBar, brightnessRow,
          ltReadMenuWelfareEntrance, menuContent, menuModel, menuSetting, menuLanguage, dividerOne, menuTts,
          spacingRow, dividerTwo, colorRow, marginRow, layoutTtsGuideBubble, binding_settingInclude, llReadMenuShare, vipPanel,
          renewalPanel, dividerThree, contentFrame, coverIcon, nameText, authorText, statusText,
          progressBar, prevIcon, nextIcon, chapterText, catalogIcon, pageText, totalText, hintText,
          vevShortReadMenu, viewTtsGuideMask, vipRenewal, menuBack, ivTtsGuideClose);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry name of the
    // ID, which reads more clearly in a crash log than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers are not forced to handle it; the message is
    // "Missing required view with ID: " followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
