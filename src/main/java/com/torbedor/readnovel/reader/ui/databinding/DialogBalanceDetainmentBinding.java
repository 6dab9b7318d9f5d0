/*
 * Wraps the balance-detainment dialog layout, whose root is a ConstraintLayout holding two
 * ImageViews and three TextViews. inflate creates the root and passes it to bind, while bind can
 * also be called on an existing root. bind fills each field from a lookup id in a fixed order:
 * ivDialogBalanceDetainmentClose comes from balanceDetainmentFirstImage, textOne from
 * balanceDetainmentFirstText, tvDialogBalanceDetainmentLeave from the second text and
 * tvDialogBalanceDetainmentClose from the third text.
 */
package com.torbedor.readnovel.reader.ui.databinding;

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

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DialogBalanceDetainmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDialogBalanceDetainmentClose;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView tvDialogBalanceDetainmentLeave;

  @NonNull
  public final TextView tvDialogBalanceDetainmentClose;

  /**
   * Reached only from bind once all five children are found. It assigns each argument to the field
   * of the same name.
   */
  private DialogBalanceDetainmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDialogBalanceDetainmentClose, @NonNull ImageView secondImage, @NonNull TextView textOne,
      @NonNull TextView tvDialogBalanceDetainmentLeave, @NonNull TextView tvDialogBalanceDetainmentClose) {
    this.rootView = rootView;
    this.ivDialogBalanceDetainmentClose = ivDialogBalanceDetainmentClose;
    this.secondImage = secondImage;
    this.textOne = textOne;
    this.tvDialogBalanceDetainmentLeave = tvDialogBalanceDetainmentLeave;
    this.tvDialogBalanceDetainmentClose = tvDialogBalanceDetainmentClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBalanceDetainmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBalanceDetainmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches separately, so the bound view is the dialog root, never the
    // parent. Passing attachToParent as true requires a non-null parent, because addView is called
    // on it.
    View root = inflater.inflate(ResourceRefSlots.dialogBalanceDetainment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBalanceDetainmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first image lookup feeds the ivDialogBalanceDetainmentClose field. If it fails, the
      // break leaves id pointing at balanceDetainmentFirstImage and nothing further is looked up.
      id = ResourceIdSlots.balanceDetainmentFirstImage;
      ImageView ivDialogBalanceDetainmentClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogBalanceDetainmentClose == null) {
        break missingId;
      }

      id = ResourceIdSlots.balanceDetainmentSecondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.balanceDetainmentFirstText;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      // The second and third text ids fill the Leave and Close text fields, in that order.
      id = ResourceIdSlots.balanceDetainmentSecondText;
      TextView tvDialogBalanceDetainmentLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBalanceDetainmentLeave == null) {
        break missingId;
      }

      id = ResourceIdSlots.balanceDetainmentThirdText;
      TextView tvDialogBalanceDetainmentClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBalanceDetainmentClose == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException.
      return new DialogBalanceDetainmentBinding((ConstraintLayout) rootView, ivDialogBalanceDetainmentClose,
          secondImage, textOne, tvDialogBalanceDetainmentLeave, tvDialogBalanceDetainmentClose);
    }
    // Reports the single missing child by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
