/*
 * Binds a payment dialog layout with a ConstraintLayout root to four TextViews. inflate inflates
 * the layout and passes the result to bind, which can also be called on an existing view. bind
 * finds the four children in order and either builds the binding or throws, naming the first
 * missing id. Unlike some sibling bindings, it keeps no contentLayout field, and the root is cast
 * only when the binding is built.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class DialogRepeatedPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRepeatedPaymentDialog;

  @NonNull
  public final TextView tvRepeatedPaymentDialogCancel;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  private DialogRepeatedPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRepeatedPaymentDialog, @NonNull TextView tvRepeatedPaymentDialogCancel,
      @NonNull TextView thirdText,
      @NonNull TextView fourthText) {
    this.rootView = rootView;
    this.tvRepeatedPaymentDialog = tvRepeatedPaymentDialog;
    this.tvRepeatedPaymentDialogCancel = tvRepeatedPaymentDialogCancel;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRepeatedPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRepeatedPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only shapes the layout params; the view is added to the
    // parent by addView and only when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.resIdLowerJ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRepeatedPaymentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The root is not cast up front here, so a root that is some other ViewGroup passes all four
      // lookups and only fails at the cast when the binding is built.
      id = ViewIds.viewIdLowerJ7;
      TextView tvRepeatedPaymentDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatedPaymentDialog == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerK7;
      TextView tvRepeatedPaymentDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatedPaymentDialogCancel == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerL7;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerM7;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // The four TextViews are passed positionally; because they share a type, the order here
      // alone decides which view each field gets.
      return new DialogRepeatedPaymentBinding((ConstraintLayout) rootView,
          tvRepeatedPaymentDialog, tvRepeatedPaymentDialogCancel, thirdText,
          fourthText);
    }
    // For example, if the first three views exist but the one under viewIdLowerM7 does not, id
    // still holds viewIdLowerM7 at this point, and getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
