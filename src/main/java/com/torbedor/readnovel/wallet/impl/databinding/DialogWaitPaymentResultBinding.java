/*
 * Binds the wait-for-payment-result dialog layout with a ConstraintLayout root to a LoadingImage
 * and three TextViews. inflate inflates the layout and passes the root to bind, which also works
 * on a view the caller already has. bind casts the root first, then finds the four children in
 * order, returning a complete binding or throwing with the resource name of the first missing id.
 * getRoot and contentLayout both return the root.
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

import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class DialogWaitPaymentResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root into it instead of searching
   * below the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Typed as LoadingImage from the sdk's ballprogressbar package; the view under viewIdLowerP5
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoadingImage loadingImage;

  @NonNull
  public final TextView tvDialogWaitPaymentResultCancel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView actionText;

  private DialogWaitPaymentResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LoadingImage loadingImage,
      @NonNull TextView tvDialogWaitPaymentResultCancel,
      @NonNull TextView subtitleText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.loadingImage = loadingImage;
    this.tvDialogWaitPaymentResultCancel = tvDialogWaitPaymentResultCancel;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaitPaymentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWaitPaymentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; the view is attached by
    // addView and only when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.resIdLowerL, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaitPaymentResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of reaching the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.viewIdLowerP5;
      LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerR6;
      TextView tvDialogWaitPaymentResultCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogWaitPaymentResultCancel == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerS6;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerT6;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Both rootView and contentLayout receive the same cast root; the other arguments follow the
      // constructor's parameter order, which decides which TextView lands in which field.
      return new DialogWaitPaymentResultBinding((ConstraintLayout) rootView, contentLayout,
          loadingImage, tvDialogWaitPaymentResultCancel, subtitleText,
          actionText);
    }
    // For example, when the loading view exists but the view under viewIdLowerR6 does not, id
    // holds viewIdLowerR6 here and the two later lookups never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
