/*
 * Binds the subscribe reward dialog layout, taken from LayoutIds.subscribeRewardDialog, to typed
 * references for its two ImageViews and four TextViews. inflate builds the tree and passes its
 * root to bind. bind finds the six children by their ViewIds entries in order and stops at the
 * first missing one with a NullPointerException naming its resource. Only when all six are found
 * does the private constructor store them together with the root.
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

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/** Holds the views of the subscribe reward dialog layout. */
public final class SubscribeRewardDialogBinding implements ViewBinding {
  /**
   * The searched view itself, cast to ConstraintLayout by bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ImageView ivDialogSubscribeRewardClose;
  @NonNull
  public final ImageView ivDialogSubscribeRewardCloseSmall;
  @NonNull
  public final TextView tvDialogSubscribeRewardAmount;
  @NonNull
  public final TextView tvDialogSubscribeRewardDesc;
  @NonNull
  public final TextView tvDialogSubscribeRewardLabel;
  @NonNull
  public final TextView tvDialogSubscribeRewardTitle;

  private SubscribeRewardDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDialogSubscribeRewardClose,
      @NonNull ImageView ivDialogSubscribeRewardCloseSmall,
      @NonNull TextView tvDialogSubscribeRewardAmount, @NonNull TextView tvDialogSubscribeRewardDesc,
      @NonNull TextView tvDialogSubscribeRewardLabel, @NonNull TextView tvDialogSubscribeRewardTitle) {
    this.rootView = rootView;
    this.ivDialogSubscribeRewardClose = ivDialogSubscribeRewardClose;
    this.ivDialogSubscribeRewardCloseSmall = ivDialogSubscribeRewardCloseSmall;
    this.tvDialogSubscribeRewardAmount = tvDialogSubscribeRewardAmount;
    this.tvDialogSubscribeRewardDesc = tvDialogSubscribeRewardDesc;
    this.tvDialogSubscribeRewardLabel = tvDialogSubscribeRewardLabel;
    this.tvDialogSubscribeRewardTitle = tvDialogSubscribeRewardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate here takes the parent explicitly, so callers with no parent pass null and
   * false. Passing true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static SubscribeRewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout's own root, which bind casts.
    // The parent only shapes its layout params.
    View root = inflater.inflate(LayoutIds.subscribeRewardDialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeRewardDialogBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the message after a break names the missing child.
    int id;
    missingId: {
      // Lookups run in field order and the first null ends the block. When two children are
      // missing, only the earlier one is reported.
      id = ViewIds.ivDialogSubscribeRewardClose;
      ImageView ivDialogSubscribeRewardClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogSubscribeRewardClose == null) {
        break missingId;
      }
      id = ViewIds.ivDialogSubscribeRewardCloseSmall;
      ImageView ivDialogSubscribeRewardCloseSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogSubscribeRewardCloseSmall == null) {
        break missingId;
      }
      id = ViewIds.tvDialogSubscribeRewardAmount;
      TextView tvDialogSubscribeRewardAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubscribeRewardAmount == null) {
        break missingId;
      }
      id = ViewIds.tvDialogSubscribeRewardDesc;
      TextView tvDialogSubscribeRewardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubscribeRewardDesc == null) {
        break missingId;
      }
      id = ViewIds.tvDialogSubscribeRewardLabel;
      TextView tvDialogSubscribeRewardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubscribeRewardLabel == null) {
        break missingId;
      }
      id = ViewIds.tvDialogSubscribeRewardTitle;
      TextView tvDialogSubscribeRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubscribeRewardTitle == null) {
        break missingId;
      }
      // Reached only when all six lookups returned views. The root must be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new SubscribeRewardDialogBinding((ConstraintLayout) rootView,
          ivDialogSubscribeRewardClose, ivDialogSubscribeRewardCloseSmall,
          tvDialogSubscribeRewardAmount, tvDialogSubscribeRewardDesc, tvDialogSubscribeRewardLabel,
          tvDialogSubscribeRewardTitle);
    }
    // getResourceName gives the id's full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
