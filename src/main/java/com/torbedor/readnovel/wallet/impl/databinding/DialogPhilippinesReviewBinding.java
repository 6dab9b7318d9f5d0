/*
 * Binds a dialog layout with a ConstraintLayout root to typed fields: one LinearLayout and seven
 * TextViews. inflate inflates the layout and hands the view to bind, and bind may also be given an
 * existing view. bind checks the eight children one by one in a fixed order and returns a binding
 * only when all eight are found; otherwise it throws with the resource name of the first missing
 * id. The root itself is not looked up but cast, and it fills both getRoot and contentLayout.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class DialogPhilippinesReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, since bind casts the root into it rather than searching for
   * a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout dialogPhilippinesReviewB4;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  private DialogPhilippinesReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout dialogPhilippinesReviewB4,
      @NonNull TextView tvClose,
      @NonNull TextView tvSubscribe,
      @NonNull TextView labelTwo,
      @NonNull TextView labelThree,
      @NonNull TextView labelFive,
      @NonNull TextView labelSix,
      @NonNull TextView labelSeven) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.dialogPhilippinesReviewB4 = dialogPhilippinesReviewB4;
    this.tvClose = tvClose;
    this.tvSubscribe = tvSubscribe;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhilippinesReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhilippinesReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, because attachToRoot is false; the view
    // joins the parent only through addView when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.dialogPhilippinesReview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhilippinesReviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another class fails with ClassCastException rather
      // than with the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // id is reassigned before each lookup so that, when a lookup breaks out, it still holds the
      // constant of the view that failed and not the one found before it.
      id = ViewIds.viewIdLowerB4;
      LinearLayout dialogPhilippinesReviewB4 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewB4 == null) {
        break missingId;
      }

      id = ViewIds.viewIdM5;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerT7;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerU7;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerV7;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // This field is bound by ViewIds.renewalTitleText, whatever its name suggests; the constant
      // picks the view. FragmentRenewalBinding looks up the same constant within its own root.
      id = ViewIds.renewalTitleText;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = ViewIds.viewIdE7;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = ViewIds.viewIdF7;
      TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order; seven of them are TextViews,
      // so swapping two would still compile but would leave fields holding the wrong views.
      return new DialogPhilippinesReviewBinding((ConstraintLayout) rootView, contentLayout,
          dialogPhilippinesReviewB4, tvClose, tvSubscribe,
          labelTwo, labelThree,
          labelFive, labelSix,
          labelSeven);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message; if
    // labelSix's view is absent, the six earlier lookups have succeeded and id holds
    // ViewIds.viewIdE7.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
