/*
 * Typed handle on a layout with a ConstraintLayout root and twenty-six required children, one of
 * them wrapped as a nested LayoutNotifyGuideTipBinding. inflate creates the root detached,
 * attaches it only on request, and hands it to bind. bind looks the children up one by one, in
 * field order, inside a labelled block. The first id not found breaks out, and its resource name
 * goes into a NullPointerException. A binding is returned only when every child exists and matches
 * its declared type, and its final fields keep pointing at that one view tree.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.BubbleBadgeView;
import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;
import com.torbedor.readnovel.general.res.databinding.LayoutNotifyGuideTipBinding;
import com.torbedor.readnovel.vip.widget.VipEntranceView;

/**
 * Views of the shelfLayoutMain layout (the bookshelf tab).
 */
public final class ShelfLayoutMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind fixes its type as ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final TextView title;

  public final TextView search;

  public final FrameLayout searchEntrance;

  /**
   * Declared as VipEntranceView, so bind rejects a layout that holds a different class at this id.
   */
  public final VipEntranceView vipEntranceView;

  public final FrameLayout vevShelf;

  public final TextView rewardEntranceView;

  /**
   * rewardBadge and messageBadge share the BubbleBadgeView type but are separate lookups under
   * separate ids.
   */
  public final BubbleBadgeView rewardBadge;

  public final FrameLayout welfare;

  public final BubbleBadgeView messageBadge;

  public final TextView edit;

  /**
   * selectAllIcon and selectAllText are separate lookups under different ids: an ImageView and a
   * TextView.
   */
  public final ImageView selectAllIcon;

  public final TextView selectAllText;

  public final TextView editExit;

  public final LinearLayout editTopLayout;

  public final FrameLayout editModeLayout;

  public final TextView loginTip;

  public final TextView btn;

  public final LinearLayout clShelfLoginTip;

  public final ImageView ivShelfLoginTipClose;

  public final LinearLayout loginTipView;

  public final FrameLayout loginTipLayout;

  /**
   * Typed as plain View, so only View methods are available on it.
   */
  public final View notifyGuideView;

  /**
   * Not a view but a binding, built from the child found at ShelfViewIds.notifyGuideTip; that
   * child's own views are reached through it.
   */
  public final LayoutNotifyGuideTipBinding notifyGuideTip;

  public final FrameLayout listContainer;

  public final FrameLayout shelfContentLayout;

  public final TextView tvMore;

  /**
   * Private; only bind calls it, after every lookup has succeeded, so no field is null.
   */
  private ShelfLayoutMainBinding(ConstraintLayout root, TextView title, TextView search, FrameLayout searchEntrance, VipEntranceView vipEntranceView, FrameLayout vevShelf, TextView rewardEntranceView, BubbleBadgeView rewardBadge, FrameLayout welfare, BubbleBadgeView messageBadge, TextView edit, ImageView selectAllIcon, TextView selectAllText, TextView editExit, LinearLayout editTopLayout, FrameLayout editModeLayout, TextView loginTip, TextView btn, LinearLayout clShelfLoginTip, ImageView ivShelfLoginTipClose, LinearLayout loginTipView, FrameLayout loginTipLayout, View notifyGuideView, LayoutNotifyGuideTipBinding notifyGuideTip, FrameLayout listContainer, FrameLayout shelfContentLayout, TextView tvMore) {
    this.root = root;
    this.title = title;
    this.search = search;
    this.searchEntrance = searchEntrance;
    this.vipEntranceView = vipEntranceView;
    this.vevShelf = vevShelf;
    this.rewardEntranceView = rewardEntranceView;
    this.rewardBadge = rewardBadge;
    this.welfare = welfare;
    this.messageBadge = messageBadge;
    this.edit = edit;
    this.selectAllIcon = selectAllIcon;
    this.selectAllText = selectAllText;
    this.editExit = editExit;
    this.editTopLayout = editTopLayout;
    this.editModeLayout = editModeLayout;
    this.loginTip = loginTip;
    this.btn = btn;
    this.clShelfLoginTip = clShelfLoginTip;
    this.ivShelfLoginTipClose = ivShelfLoginTipClose;
    this.loginTipView = loginTipView;
    this.loginTipLayout = loginTipLayout;
    this.notifyGuideView = notifyGuideView;
    this.notifyGuideTip = notifyGuideTip;
    this.listContainer = listContainer;
    this.shelfContentLayout = shelfContentLayout;
    this.tvMore = tvMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfLayoutMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of the parent, so bind gets the
    // ConstraintLayout; attaching happens below.
    View root = inflater.inflate(ShelfLayoutIds.shelfLayoutMain, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfLayoutMainBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed.
    int id;
    // Breaking out of this labelled block skips the final return and reaches the throw.
    missingId: {
      id = ShelfViewIds.title;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when none matches. The generic result is cast on assignment, so a view of the wrong class
      // throws ClassCastException.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ShelfViewIds.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = ShelfViewIds.searchEntrance;
      FrameLayout searchEntrance = ViewBindings.findChildViewById(rootView, id);
      if (searchEntrance == null) {
        break missingId;
      }

      id = ShelfViewIds.vipEntranceView;
      VipEntranceView vipEntranceView = ViewBindings.findChildViewById(rootView, id);
      if (vipEntranceView == null) {
        break missingId;
      }

      id = ShelfViewIds.vevShelf;
      FrameLayout vevShelf = ViewBindings.findChildViewById(rootView, id);
      if (vevShelf == null) {
        break missingId;
      }

      id = ShelfViewIds.rewardEntranceView;
      TextView rewardEntranceView = ViewBindings.findChildViewById(rootView, id);
      if (rewardEntranceView == null) {
        break missingId;
      }

      id = ShelfViewIds.rewardBadge;
      BubbleBadgeView rewardBadge = ViewBindings.findChildViewById(rootView, id);
      if (rewardBadge == null) {
        break missingId;
      }

      id = ShelfViewIds.welfare;
      FrameLayout welfare = ViewBindings.findChildViewById(rootView, id);
      if (welfare == null) {
        break missingId;
      }

      id = ShelfViewIds.messageBadge;
      BubbleBadgeView messageBadge = ViewBindings.findChildViewById(rootView, id);
      if (messageBadge == null) {
        break missingId;
      }

      id = ShelfViewIds.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = ShelfViewIds.selectAllIcon;
      ImageView selectAllIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectAllIcon == null) {
        break missingId;
      }

      id = ShelfViewIds.selectAllText;
      TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllText == null) {
        break missingId;
      }

      id = ShelfViewIds.editExit;
      TextView editExit = ViewBindings.findChildViewById(rootView, id);
      if (editExit == null) {
        break missingId;
      }

      id = ShelfViewIds.editTopLayout;
      LinearLayout editTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (editTopLayout == null) {
        break missingId;
      }

      id = ShelfViewIds.editModeLayout;
      FrameLayout editModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (editModeLayout == null) {
        break missingId;
      }

      // Example: if every lookup up to editModeLayout succeeds but loginTip is absent, the
      // sixteenth lookup breaks with id equal to ShelfViewIds.loginTip, and nothing after it is
      // searched.
      id = ShelfViewIds.loginTip;
      TextView loginTip = ViewBindings.findChildViewById(rootView, id);
      if (loginTip == null) {
        break missingId;
      }

      id = ShelfViewIds.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = ShelfViewIds.clShelfLoginTip;
      LinearLayout clShelfLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (clShelfLoginTip == null) {
        break missingId;
      }

      id = ShelfViewIds.ivShelfLoginTipClose;
      ImageView ivShelfLoginTipClose = ViewBindings.findChildViewById(rootView, id);
      if (ivShelfLoginTipClose == null) {
        break missingId;
      }

      id = ShelfViewIds.loginTipView;
      LinearLayout loginTipView = ViewBindings.findChildViewById(rootView, id);
      if (loginTipView == null) {
        break missingId;
      }

      id = ShelfViewIds.loginTipLayout;
      FrameLayout loginTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginTipLayout == null) {
        break missingId;
      }

      id = ShelfViewIds.notifyGuideView;
      View notifyGuideView = ViewBindings.findChildViewById(rootView, id);
      if (notifyGuideView == null) {
        break missingId;
      }

      id = ShelfViewIds.notifyGuideTip;
      // The child is found as a plain View first, and the nested binding is built only once it
      // exists, so an absent child is reported under its own id.
      View notifyGuideTipView = ViewBindings.findChildViewById(rootView, id);
      if (notifyGuideTipView == null) {
        break missingId;
      }
      // Any exception from LayoutNotifyGuideTipBinding.bind is not caught here and leaves this
      // bind unchanged; id plays no part in it.
      LayoutNotifyGuideTipBinding notifyGuideTip = LayoutNotifyGuideTipBinding.bind(notifyGuideTipView);

      id = ShelfViewIds.listContainer;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfContentLayout;
      FrameLayout shelfContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (shelfContentLayout == null) {
        break missingId;
      }

      // The last lookup, reached only after all twenty-five before it succeeded.
      id = ShelfViewIds.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the same type, such as
      // two of the FrameLayouts, would still compile but would bind the wrong views.
      return new ShelfLayoutMainBinding((ConstraintLayout) rootView, title, search, searchEntrance, vipEntranceView, vevShelf, rewardEntranceView, rewardBadge, welfare, messageBadge, edit, selectAllIcon, selectAllText, editExit, editTopLayout, editModeLayout, loginTip, btn, clShelfLoginTip, ivShelfLoginTipClose, loginTipView, loginTipLayout, notifyGuideView, notifyGuideTip, listContainer, shelfContentLayout, tvMore);
    }
    // getResourceName gives the id's name in the form package:type/entry, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
