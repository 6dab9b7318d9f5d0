package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.ResourceIds2;
import com.torbedor.readnovel.wallet.impl.view.VipCouponGradientTextView;

/**
 * Binds a layout with twenty required children: images, a linear layout, plain and gradient text
 * views, and bare Views. The root has no field and only getRoot returns it. Every field is final
 * and non-null once built.
 */
public final class DialogVipCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogVipCouponR2;

  @NonNull
  public final ImageView dialogVipCouponS2;

  @NonNull
  public final ImageView dialogVipCouponT2;

  @NonNull
  public final ImageView vipCouponRiche;

  @NonNull
  public final ImageView dialogVipCouponImageU2;

  @NonNull
  public final ImageView dialogVipCouponImageV2;

  @NonNull
  public final LinearLayout dialogVipCouponLayoutL4;

  @NonNull
  public final TextView dialogVipCouponTextY7;

  @NonNull
  public final VipCouponGradientTextView dialogVipCouponGradientTextZ7;

  @NonNull
  public final VipCouponGradientTextView dialogVipCouponGradientTextLowerA8;

  @NonNull
  public final VipCouponGradientTextView dialogVipCouponGradientTextLowerB8;

  @NonNull
  public final TextView dialogVipCouponTextLowerC8;

  @NonNull
  public final TextView dialogVipCouponTextLowerD8;

  @NonNull
  public final TextView dialogVipCouponTextLowerE8;

  @NonNull
  public final TextView dialogVipCouponTextLowerF8;

  @NonNull
  public final TextView dialogVipCouponTextLowerG8;

  @NonNull
  public final View dialogVipCouponViewLowerN9;

  @NonNull
  public final View dialogVipCouponViewLowerO9;

  @NonNull
  public final View dialogVipCouponViewLowerP9;

  @NonNull
  public final View dialogVipCouponViewLowerQ9;

  private DialogVipCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogVipCouponR2, @NonNull ImageView dialogVipCouponS2,
      @NonNull ImageView dialogVipCouponT2, @NonNull ImageView vipCouponRiche,
      @NonNull ImageView dialogVipCouponImageU2, @NonNull ImageView dialogVipCouponImageV2,
      @NonNull LinearLayout dialogVipCouponLayoutL4, @NonNull TextView dialogVipCouponTextY7,
      @NonNull VipCouponGradientTextView dialogVipCouponGradientTextZ7,
      @NonNull VipCouponGradientTextView dialogVipCouponGradientTextLowerA8,
      @NonNull VipCouponGradientTextView dialogVipCouponGradientTextLowerB8,
      @NonNull TextView dialogVipCouponTextLowerC8, @NonNull TextView dialogVipCouponTextLowerD8,
      @NonNull TextView dialogVipCouponTextLowerE8, @NonNull TextView dialogVipCouponTextLowerF8,
      @NonNull TextView dialogVipCouponTextLowerG8, @NonNull View dialogVipCouponViewLowerN9,
      @NonNull View dialogVipCouponViewLowerO9, @NonNull View dialogVipCouponViewLowerP9,
      @NonNull View dialogVipCouponViewLowerQ9) {
    this.rootView = rootView;
    this.dialogVipCouponR2 = dialogVipCouponR2;
    this.dialogVipCouponS2 = dialogVipCouponS2;
    this.dialogVipCouponT2 = dialogVipCouponT2;
    this.vipCouponRiche = vipCouponRiche;
    this.dialogVipCouponImageU2 = dialogVipCouponImageU2;
    this.dialogVipCouponImageV2 = dialogVipCouponImageV2;
    this.dialogVipCouponLayoutL4 = dialogVipCouponLayoutL4;
    this.dialogVipCouponTextY7 = dialogVipCouponTextY7;
    this.dialogVipCouponGradientTextZ7 = dialogVipCouponGradientTextZ7;
    this.dialogVipCouponGradientTextLowerA8 = dialogVipCouponGradientTextLowerA8;
    this.dialogVipCouponGradientTextLowerB8 = dialogVipCouponGradientTextLowerB8;
    this.dialogVipCouponTextLowerC8 = dialogVipCouponTextLowerC8;
    this.dialogVipCouponTextLowerD8 = dialogVipCouponTextLowerD8;
    this.dialogVipCouponTextLowerE8 = dialogVipCouponTextLowerE8;
    this.dialogVipCouponTextLowerF8 = dialogVipCouponTextLowerF8;
    this.dialogVipCouponTextLowerG8 = dialogVipCouponTextLowerG8;
    this.dialogVipCouponViewLowerN9 = dialogVipCouponViewLowerN9;
    this.dialogVipCouponViewLowerO9 = dialogVipCouponViewLowerO9;
    this.dialogVipCouponViewLowerP9 = dialogVipCouponViewLowerP9;
    this.dialogVipCouponViewLowerQ9 = dialogVipCouponViewLowerQ9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params during inflation. The view is added below,
    // so attachToParent true requires a non-null parent or addView throws.
    View root = inflater.inflate(ResourceIds2.resIdLowerK, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipCouponBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Checks run in the order shown and stop at the first null. With several ids absent, only the
    // earliest in this list is reported, so reordering the blocks changes which id the error
    // names.
    missingId: {
      // Field suffixes are one step off the id constants here: R2 comes from viewIdQ2, S2 from
      // viewIdR2 and T2 from viewIdS2. The constant decides the view.
      id = ViewIds.viewIdQ2;
      ImageView dialogVipCouponR2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponR2 == null) {
        break missingId;
      }

      id = ViewIds.viewIdR2;
      ImageView dialogVipCouponS2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponS2 == null) {
        break missingId;
      }

      id = ViewIds.viewIdS2;
      ImageView dialogVipCouponT2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponT2 == null) {
        break missingId;
      }

      // Constructor parameters are positional, so this view must stay fourth among the images in
      // the call below.
      id = ViewIds.viewIdT2;
      ImageView vipCouponRiche = ViewBindings.findChildViewById(rootView, id);
      if (vipCouponRiche == null) {
        break missingId;
      }

      id = ViewIds.viewIdU2;
      ImageView dialogVipCouponImageU2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponImageU2 == null) {
        break missingId;
      }

      id = ViewIds.viewIdV2;
      ImageView dialogVipCouponImageV2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponImageV2 == null) {
        break missingId;
      }

      id = ViewIds.viewIdL4;
      LinearLayout dialogVipCouponLayoutL4 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponLayoutL4 == null) {
        break missingId;
      }

      id = ViewIds.viewIdY7;
      TextView dialogVipCouponTextY7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponTextY7 == null) {
        break missingId;
      }

      id = ViewIds.viewIdZ7;
      // The generic lookup casts to VipCouponGradientTextView at this assignment. A plain TextView
      // at this id throws ClassCastException instead of the missing-view error.
      VipCouponGradientTextView dialogVipCouponGradientTextZ7 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponGradientTextZ7 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerA8;
      VipCouponGradientTextView dialogVipCouponGradientTextLowerA8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponGradientTextLowerA8 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerB8;
      VipCouponGradientTextView dialogVipCouponGradientTextLowerB8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponGradientTextLowerB8 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerC8;
      TextView dialogVipCouponTextLowerC8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponTextLowerC8 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerD8;
      TextView dialogVipCouponTextLowerD8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponTextLowerD8 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerE8;
      TextView dialogVipCouponTextLowerE8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponTextLowerE8 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerF8;
      TextView dialogVipCouponTextLowerF8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponTextLowerF8 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerG8;
      TextView dialogVipCouponTextLowerG8 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponTextLowerG8 == null) {
        break missingId;
      }

      // Declared as plain View, these four accept any view class at their ids; only absence makes
      // them fail.
      id = ViewIds.viewIdLowerN9;
      View dialogVipCouponViewLowerN9 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponViewLowerN9 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerO9;
      View dialogVipCouponViewLowerO9 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponViewLowerO9 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerP9;
      View dialogVipCouponViewLowerP9 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponViewLowerP9 == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerQ9;
      View dialogVipCouponViewLowerQ9 = ViewBindings.findChildViewById(rootView, id);
      if (dialogVipCouponViewLowerQ9 == null) {
        break missingId;
      }

      // Arguments are positional and several share a type, so swapping two ImageView or TextView
      // arguments still compiles but binds fields to the wrong views. The root cast runs only
      // after all lookups and throws ClassCastException for a non-ConstraintLayout root.
      return new DialogVipCouponBinding((ConstraintLayout) rootView,
          dialogVipCouponR2, dialogVipCouponS2, dialogVipCouponT2, vipCouponRiche,
          dialogVipCouponImageU2, dialogVipCouponImageV2, dialogVipCouponLayoutL4,
          dialogVipCouponTextY7, dialogVipCouponGradientTextZ7,
          dialogVipCouponGradientTextLowerA8, dialogVipCouponGradientTextLowerB8,
          dialogVipCouponTextLowerC8, dialogVipCouponTextLowerD8, dialogVipCouponTextLowerE8,
          dialogVipCouponTextLowerF8, dialogVipCouponTextLowerG8, dialogVipCouponViewLowerN9,
          dialogVipCouponViewLowerO9, dialogVipCouponViewLowerP9, dialogVipCouponViewLowerQ9);
    }
    // id still holds the constant of the failed lookup. getResourceName gives its
    // package:type/entry name, or throws Resources.NotFoundException if the id isn't in these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
