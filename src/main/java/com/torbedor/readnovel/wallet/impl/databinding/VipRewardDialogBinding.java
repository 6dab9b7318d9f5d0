/*
 * Wraps one inflated layout so its root and eight required children are reachable as typed fields.
 * The two inflate overloads inflate the layout and hand the root to bind, which can also be called
 * on an existing root. bind looks up each child by id in a fixed order, throws on the first one
 * missing, and otherwise builds the immutable binding.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * All fields are final and non-null once construction succeeds, because bind refuses to build the
 * object with any child missing.
 */
public final class VipRewardDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView ivVipRewardClose;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tvVipReward;

  /**
   * bind passes arguments by position; four parameters share ImageView and three share TextView,
   * so a swapped pair compiles and binds the wrong view to a field.
   */
  private VipRewardDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView iconFour, @NonNull ImageView ivVipRewardClose,
      @NonNull ImageView iconThree, @NonNull ImageView iconTwo, @NonNull TextView amountText,
      @NonNull TextView subtitleText, @NonNull TextView tvVipReward) {
    this.rootView = rootView;
    this.container = container;
    this.iconFour = iconFour;
    this.ivVipRewardClose = ivVipRewardClose;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.amountText = amountText;
    this.subtitleText = subtitleText;
    this.tvVipReward = tvVipReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipRewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static VipRewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards returns the layout root rather than the
    // parent, while still letting parent supply layout params.
    View root = inflater.inflate(LayoutResourceIds.vipRewardDialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipRewardDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A failed lookup breaks here with id naming the missing child, which skips the constructor
    // and falls through to the throw.
    missingId: {
      // Only the first missing child in this order is reported; if both iconThree and tvVipReward
      // are absent, the message names iconThree.
      id = ViewIds.vipRewardContainer;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.vipRewardIconFour;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = ViewIds.ivVipRewardClose;
      ImageView ivVipRewardClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVipRewardClose == null) {
        break missingId;
      }

      id = ViewIds.vipRewardIconThree;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ViewIds.vipRewardIconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.vipRewardAmountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = ViewIds.vipRewardSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.tvVipReward;
      TextView tvVipReward = ViewBindings.findChildViewById(rootView, id);
      if (tvVipReward == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of another type gives
      // ClassCastException rather than the missing-view message.
      return new VipRewardDialogBinding((ConstraintLayout) rootView, container, iconFour, ivVipRewardClose,
          iconThree, iconTwo, amountText, subtitleText, tvVipReward);
    }
    // Runs only after a break, so getResourceName resolves the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
