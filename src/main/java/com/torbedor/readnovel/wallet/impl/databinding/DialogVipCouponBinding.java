/*
 * Binds the VIP coupon dialog layout with a ConstraintLayout root to twenty typed child views: six
 * ImageViews, a LinearLayout, a title TextView, three VipCouponGradientTextViews, five more
 * TextViews and four plain Views. inflate inflates the layout and passes it to bind, and bind also
 * accepts a view that already exists. bind checks the twenty ids in a fixed order and returns a
 * binding only when every lookup succeeds; otherwise it throws with the resource name of the first
 * id it could not find. The root is cast to ConstraintLayout only when the binding is built.
 */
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
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.view.VipCouponGradientTextView;

public final class DialogVipCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six ImageView fields come first in the field list, the lookup order and the constructor's
   * parameters, and the three lists must stay aligned.
   */
  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView ivVipCouponClose;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final ImageView vipCouponRiche;

  @NonNull
  public final ImageView ivVipCouponSub;

  @NonNull
  public final ImageView iconSix;

  /**
   * Typed as LinearLayout, so the view under vipCouponContainerLayout must be a LinearLayout or
   * one of its subclasses; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView titleText;

  /**
   * These three use the custom VipCouponGradientTextView type, so the layout must declare exactly
   * that class, or a subclass, under their ids, or the typed assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final VipCouponGradientTextView gradientTextOne;

  @NonNull
  public final VipCouponGradientTextView gradientTextTwo;

  @NonNull
  public final VipCouponGradientTextView gradientTextThree;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  /**
   * The four divider fields are plain View, so any view class under their ids is accepted and only
   * presence is checked.
   */
  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerFour;

  /**
   * Private, so instances come only from bind, which passes only lookups that returned non-null;
   * twenty child views follow the root in the same order the fields are declared.
   */
  private DialogVipCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconOne, @NonNull ImageView ivVipCouponClose,
      @NonNull ImageView iconTwo, @NonNull ImageView vipCouponRiche,
      @NonNull ImageView ivVipCouponSub, @NonNull ImageView iconSix,
      @NonNull LinearLayout containerLayout, @NonNull TextView titleText,
      @NonNull VipCouponGradientTextView gradientTextOne,
      @NonNull VipCouponGradientTextView gradientTextTwo,
      @NonNull VipCouponGradientTextView gradientTextThree,
      @NonNull TextView textOne, @NonNull TextView textTwo,
      @NonNull TextView textThree, @NonNull TextView textFour,
      @NonNull TextView textFive, @NonNull View dividerOne,
      @NonNull View dividerTwo, @NonNull View dividerThree,
      @NonNull View dividerFour) {
    this.rootView = rootView;
    this.iconOne = iconOne;
    this.ivVipCouponClose = ivVipCouponClose;
    this.iconTwo = iconTwo;
    this.vipCouponRiche = vipCouponRiche;
    this.ivVipCouponSub = ivVipCouponSub;
    this.iconSix = iconSix;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
    this.gradientTextOne = gradientTextOne;
    this.gradientTextTwo = gradientTextTwo;
    this.gradientTextThree = gradientTextThree;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.dividerFour = dividerFour;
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
    // The parent, when given, only supplies layout params at inflation; attachToRoot stays false,
    // and addView attaches the view afterwards only if attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.dialogVipCoupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipCouponBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // A view missing late in the order is reported only after every earlier lookup has succeeded;
    // if only dividerFour's view is absent, nineteen views are found, then discarded, and id ends
    // at vipCouponDividerFour.
    missingId: {
      // The id constant, not the field name, decides which view each field holds.
      id = ViewIds.vipCouponIconOne;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = ViewIds.ivVipCouponClose;
      ImageView ivVipCouponClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCouponClose == null) {
        break missingId;
      }

      id = ViewIds.vipCouponIconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.vipCouponRiche;
      ImageView vipCouponRiche = ViewBindings.findChildViewById(rootView, id);
      if (vipCouponRiche == null) {
        break missingId;
      }

      id = ViewIds.ivVipCouponSub;
      ImageView ivVipCouponSub = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCouponSub == null) {
        break missingId;
      }

      id = ViewIds.vipCouponIconSix;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = ViewIds.vipCouponContainerLayout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = ViewIds.vipCouponTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.vipCouponGradientTextOne;
      VipCouponGradientTextView gradientTextOne = ViewBindings.findChildViewById(rootView, id);
      if (gradientTextOne == null) {
        break missingId;
      }

      id = ViewIds.vipCouponGradientTextTwo;
      VipCouponGradientTextView gradientTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (gradientTextTwo == null) {
        break missingId;
      }

      id = ViewIds.vipCouponGradientTextThree;
      VipCouponGradientTextView gradientTextThree = ViewBindings.findChildViewById(rootView, id);
      if (gradientTextThree == null) {
        break missingId;
      }

      id = ViewIds.vipCouponTextOne;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = ViewIds.vipCouponTextTwo;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = ViewIds.vipCouponTextThree;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = ViewIds.vipCouponTextFour;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = ViewIds.vipCouponTextFive;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = ViewIds.vipCouponDividerOne;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = ViewIds.vipCouponDividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = ViewIds.vipCouponDividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = ViewIds.vipCouponDividerFour;
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      // The root is cast only here, so a ViewGroup root of another class passes all twenty lookups
      // before throwing ClassCastException; the arguments must match the constructor's parameter
      // order, since many share a type.
      return new DialogVipCouponBinding((ConstraintLayout) rootView,
          iconOne, ivVipCouponClose, iconTwo, vipCouponRiche,
          ivVipCouponSub, iconSix, containerLayout,
          titleText, gradientTextOne,
          gradientTextTwo, gradientTextThree,
          textOne, textTwo, textThree,
          textFour, textFive, dividerOne,
          dividerTwo, dividerThree, dividerFour);
    }
    // getResourceName converts the id that ended the block into its package:type/entry name, which
    // the thrown NullPointerException carries in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
