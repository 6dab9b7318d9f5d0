/*
 * Wraps one inflated consumption-history row so callers reach its eight required child views as
 * typed final fields instead of repeated id lookups. Both inflate overloads build the row from
 * LayoutResourceIds.walletConsumptionHistoryItemView and hand its root to bind. bind resolves each
 * child by id in a fixed order, then either constructs the binding or throws when a child is
 * absent. Once built, the binding holds only view references and no other state.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletConsumptionHistoryItemViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is non-null because bind leaves before the constructor whenever a
   * lookup yields null.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView amountText;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final BookLabelView bookLabel;

  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final AppCompatTextView statusText;

  private WalletConsumptionHistoryItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull AppCompatTextView titleText,
      @NonNull ShapeableImageView cover, @NonNull AppCompatTextView amountText,
      @NonNull AppCompatImageView ivIcon, @NonNull BookLabelView bookLabel,
      @NonNull FrameLayout badgeContainer, @NonNull AppCompatTextView statusText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.cover = cover;
    this.amountText = amountText;
    this.ivIcon = ivIcon;
    this.bookLabel = bookLabel;
    this.badgeContainer = badgeContainer;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletConsumptionHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null as parent gives the inflater no container to build layout params for the row's
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletConsumptionHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, and bind needs that root for its cast and lookups. Passing parent still lets the
    // inflater build matching layout params. When attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(LayoutResourceIds.walletConsumptionHistoryItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletConsumptionHistoryItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the exception. id always holds the last id tried, so the message names the first
    // missing view. Example: if titleText and statusText were both absent, the search stops at
    // consumptionTitleText and only that name is reported.
    missingId: {
      id = ViewIds.consumptionContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.consumptionTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.consumptionCoverImage;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.consumptionAmountText;
      AppCompatTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = ViewIds.consumptionIconImage;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = ViewIds.consumptionBookLabel;
      BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel == null) {
        break missingId;
      }

      id = ViewIds.consumptionBadgeContainer;
      FrameLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = ViewIds.consumptionStatusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field declaration order. The
      // cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new WalletConsumptionHistoryItemViewBinding((RelativeLayout) rootView, contentLayout,
          titleText, cover, amountText, ivIcon, bookLabel, badgeContainer, statusText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
