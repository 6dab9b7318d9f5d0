/*
 * Binds the cancel dialog layout's views to typed final fields so callers reach them without
 * further lookups. Both inflate overloads inflate the layout and hand the root to bind, and bind
 * can also be called on a root inflated elsewhere. bind looks up fifteen views by id in a fixed
 * order, stops at the first absent one and throws with its resource name, so an instance exists
 * only when every field holds a view. The root must be a ConstraintLayout because bind casts it.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.renewal.widget.VipCancelTextView;

/**
 * Each public field is final and set once in the constructor, so a binding keeps pointing at the
 * views of the one root it was built from.
 */
public final class VipCancelDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivVipCancelDialogClose;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final TextView tvVipCancelDialog;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tvVipCancelDialogPrice;

  @NonNull
  public final TextView tvVipCancelDialogCardTop;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final VipCancelTextView cancelTextView;

  @NonNull
  public final AppCompatTextView tipText;

  @NonNull
  public final TextView confirmText;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. Many parameters
   * share the TextView type, so the argument order in bind must match this list exactly; a swapped
   * pair still compiles and binds the wrong views.
   */
  private VipCancelDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivVipCancelDialogClose,
      @NonNull LinearLayout contentLayout, @NonNull TextView descriptionText,
      @NonNull TextView originalPriceText, @NonNull LinearLayout footerLayout,
      @NonNull TextView buttonText, @NonNull TextView tvVipCancelDialog, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView tvVipCancelDialogPrice, @NonNull TextView tvVipCancelDialogCardTop,
      @NonNull ImageView helpIcon, @NonNull VipCancelTextView cancelTextView,
      @NonNull AppCompatTextView tipText, @NonNull TextView confirmText) {
    this.rootView = rootView;
    this.ivVipCancelDialogClose = ivVipCancelDialogClose;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
    this.originalPriceText = originalPriceText;
    this.footerLayout = footerLayout;
    this.buttonText = buttonText;
    this.tvVipCancelDialog = tvVipCancelDialog;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tvVipCancelDialogPrice = tvVipCancelDialogPrice;
    this.tvVipCancelDialogCardTop = tvVipCancelDialogCardTop;
    this.helpIcon = helpIcon;
    this.cancelTextView = cancelTextView;
    this.tipText = tipText;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without a parent's layout params and left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipCancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, yet parent is still passed so the inflater can build layout
    // params for it; attaching by hand below keeps root as the inflated layout itself, which bind
    // needs, instead of the parent that an attached inflate returns.
    View root = inflater.inflate(LayoutIds.vipCancelDialog, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView, so attaching
    // requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipCancelDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so with several views absent the report names the earliest,
      // e.g. a layout lacking both the help icon and the title text reports cancelDialogHelpIcon.
      id = ViewIds.cancelDialogCloseIcon;
      // findChildViewById searches below rootView and returns null when nothing matches; the
      // result is cast to the declared type on assignment, so a view with this id but an unrelated
      // class throws ClassCastException instead of breaking out.
      ImageView ivVipCancelDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCancelDialogClose == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogHelpIcon;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogNoteText;
      TextView tvVipCancelDialogCardTop = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCancelDialogCardTop == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogPriceText;
      TextView tvVipCancelDialogPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCancelDialogPrice == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogDescriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogOriginalPriceText;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogButtonText;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogCancelText;
      TextView tvVipCancelDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCancelDialog == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogTipText;
      // This lookup demands an AppCompatTextView or subclass, narrower than the plain TextView the
      // other text lookups accept.
      AppCompatTextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogCancelTextView;
      VipCancelTextView cancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextView == null) {
        break missingId;
      }

      id = ViewIds.cancelDialogConfirmText;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new VipCancelDialogBinding((ConstraintLayout) rootView, ivVipCancelDialogClose, contentLayout,
          descriptionText, originalPriceText, footerLayout, buttonText, tvVipCancelDialog, titleText,
          subtitleText, tvVipCancelDialogPrice, tvVipCancelDialogCardTop, helpIcon, cancelTextView, tipText, confirmText);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName gives
    // its package:type/entry name, and itself throws Resources.NotFoundException if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore fails here at binding time rather than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
