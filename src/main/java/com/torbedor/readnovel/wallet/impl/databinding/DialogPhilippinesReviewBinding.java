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
import com.torbedor.readnovel.wallet.impl.ResourceIds2;

/**
 * Binding whose root ConstraintLayout is also exposed as contentLayout. The other eight views must
 * all be found below the root.
 */
public final class DialogPhilippinesReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout dialogPhilippinesReviewB4;

  @NonNull
  public final TextView dialogPhilippinesReviewM5;

  @NonNull
  public final TextView dialogPhilippinesReviewLowerT7;

  @NonNull
  public final TextView dialogPhilippinesReviewLowerU7;

  @NonNull
  public final TextView dialogPhilippinesReviewLowerV7;

  @NonNull
  public final TextView dialogPhilippinesReviewLowerX7;

  @NonNull
  public final TextView dialogPhilippinesReviewLowerY7;

  @NonNull
  public final TextView dialogPhilippinesReviewLowerZ7;

  private DialogPhilippinesReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout dialogPhilippinesReviewB4,
      @NonNull TextView dialogPhilippinesReviewM5,
      @NonNull TextView dialogPhilippinesReviewLowerT7,
      @NonNull TextView dialogPhilippinesReviewLowerU7,
      @NonNull TextView dialogPhilippinesReviewLowerV7,
      @NonNull TextView dialogPhilippinesReviewLowerX7,
      @NonNull TextView dialogPhilippinesReviewLowerY7,
      @NonNull TextView dialogPhilippinesReviewLowerZ7) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.dialogPhilippinesReviewB4 = dialogPhilippinesReviewB4;
    this.dialogPhilippinesReviewM5 = dialogPhilippinesReviewM5;
    this.dialogPhilippinesReviewLowerT7 = dialogPhilippinesReviewLowerT7;
    this.dialogPhilippinesReviewLowerU7 = dialogPhilippinesReviewLowerU7;
    this.dialogPhilippinesReviewLowerV7 = dialogPhilippinesReviewLowerV7;
    this.dialogPhilippinesReviewLowerX7 = dialogPhilippinesReviewLowerX7;
    this.dialogPhilippinesReviewLowerY7 = dialogPhilippinesReviewLowerY7;
    this.dialogPhilippinesReviewLowerZ7 = dialogPhilippinesReviewLowerZ7;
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
    // The parent is passed only to supply layout params. The root is attached below only when
    // asked, so a true flag needs a non-null parent or addView throws.
    View root = inflater.inflate(ResourceIds2.resIdLowerI, parent, false);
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
      // contentLayout is the same object as rootView. If the root is another type, this cast
      // throws ClassCastException before any missing-view check runs.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Lookups run in field order and stop at the first miss. Only that id appears in the error
      // even when several are absent, and reordering the blocks changes which id is named.
      id = ViewIds.viewIdLowerB4;
      // The generic lookup casts to the local variable's type. A view of another class at this id
      // throws ClassCastException rather than the missing-view error.
      LinearLayout dialogPhilippinesReviewB4 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewB4 == null) {
        break missingId;
      }

      id = ViewIds.viewIdM5;
      TextView dialogPhilippinesReviewM5 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewM5 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerT7;
      TextView dialogPhilippinesReviewLowerT7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewLowerT7 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerU7;
      TextView dialogPhilippinesReviewLowerU7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewLowerU7 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerV7;
      TextView dialogPhilippinesReviewLowerV7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewLowerV7 == null) {
        break missingId;
      }

      // This field is bound by ViewIds.viewIdC7, whatever its name suggests; the constant picks
      // the view. FragmentRenewalBinding looks up the same constant within its own root.
      id = ViewIds.viewIdC7;
      TextView dialogPhilippinesReviewLowerX7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewLowerX7 == null) {
        break missingId;
      }

      id = ViewIds.viewIdE7;
      TextView dialogPhilippinesReviewLowerY7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewLowerY7 == null) {
        break missingId;
      }

      id = ViewIds.viewIdF7;
      TextView dialogPhilippinesReviewLowerZ7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogPhilippinesReviewLowerZ7 == null) {
        break missingId;
      }

      return new DialogPhilippinesReviewBinding((ConstraintLayout) rootView, contentLayout,
          dialogPhilippinesReviewB4, dialogPhilippinesReviewM5, dialogPhilippinesReviewLowerT7,
          dialogPhilippinesReviewLowerU7, dialogPhilippinesReviewLowerV7,
          dialogPhilippinesReviewLowerX7, dialogPhilippinesReviewLowerY7,
          dialogPhilippinesReviewLowerZ7);
    }
    // id holds the constant that failed. getResourceName turns it into the package:type/entry form
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
