/*
 * Binds one recharge history row, a ConstraintLayout holding five text views, an icon and two
 * LinearLayouts, to typed fields. Both inflate methods pass the inflated root to bind. bind looks
 * up the eight children in a fixed order and throws a NullPointerException naming the first one
 * that is absent; the views after it are not searched. Every field is final and is set once by the
 * private constructor.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletRechargeHistoryItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with ID ViewIds.contentView, the same ID constant that the history screen
   * binding uses for its empty container.
   */
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView amountText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatTextView timeText;

  /**
   * Filled from the view with ID ViewIds.iconImage.
   */
  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final AppCompatTextView descriptionText;

  /**
   * Private, so instances come only from bind, after all eight views are found.
   */
  private WalletRechargeHistoryItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView amountText,
      @NonNull AppCompatTextView statusText, @NonNull AppCompatTextView timeText,
      @NonNull AppCompatImageView ivIcon, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull AppCompatTextView descriptionText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.amountText = amountText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.ivIcon = ivIcon;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRechargeHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletRechargeHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; the row is attached just
    // below, and only when attachToParent is true, which then requires a non-null parent or
    // addView throws NullPointerException.
    View root = inflater.inflate(LayoutResourceIds.walletRechargeHistoryItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRechargeHistoryItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its ID in id, so a break reports exactly that view. For example, if
    // statusText is absent, id equals ViewIds.statusText when the block exits, and timeText and
    // the views after it are not searched.
    missingId: {
      id = ViewIds.contentView;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.amountText;
      AppCompatTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.timeText;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = ViewIds.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = ViewIds.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new WalletRechargeHistoryItemViewBinding((ConstraintLayout) rootView, titleText,
          amountText, statusText, timeText, ivIcon, leftLayout, rightLayout, descriptionText);
    }
    // Reached only through a break; it converts the last searched ID into its resource name, and
    // getResourceName throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
