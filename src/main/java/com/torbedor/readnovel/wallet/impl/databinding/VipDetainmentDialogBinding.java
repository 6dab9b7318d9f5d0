/*
 * Binds the detainment dialog layout's twenty views to typed final fields, among them a pay-method
 * group view, a Lottie animation view, a RollingTextView for the price and a VipGradientTextView.
 * The inflate overloads inflate the layout and pass the root to bind, which can also take a root
 * inflated elsewhere. bind checks the views in a fixed id order, pay-method group first and
 * dividers last, breaks out at the first missing id and throws with its resource name. Only when
 * all twenty are found does it build the binding, passing the views in the constructor's different
 * parameter order.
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

import com.airbnb.lottie.LottieAnimationView;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView;

public final class VipDetainmentDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView methodIcon3;

  /**
   * Holds the view found under detainmentFooterText.
   */
  @NonNull
  public final TextView tvVipDetainmentPay;

  @NonNull
  public final TextView tvVipDetainmentPriceDiscount;

  @NonNull
  public final VipGradientTextView gradientText;

  @NonNull
  public final TextView tvVipDetainmentTimer;

  @NonNull
  public final TextView valueText4;

  @NonNull
  public final TextView tvVipDetainmentNow;

  @NonNull
  public final TextView tvVipDetainmentWas;

  /**
   * Typed as plain View, so the lookup for this divider accepts a view of any class under its id;
   * dividerBottom is the same.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView methodIcon4;

  @NonNull
  public final TextView tvVipDetainmentPriceOriginalTitle;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView tvVipDetainmentPriceOriginal;

  @NonNull
  public final DetainmentPayMethodGroupView dpmgvVipDetainment;

  @NonNull
  public final ImageView methodIcon5;

  @NonNull
  public final TextView tvVipDetainmentDiscount;

  /**
   * Typed as RollingTextView, so the price lookup succeeds only for a view of that class under
   * detainmentRollingAmount.
   */
  @NonNull
  public final RollingTextView tvVipDetainmentPrice;

  /**
   * Holds the view found under detainmentMethodIcon2.
   */
  @NonNull
  public final ImageView ivVipDetainmentTriangle;

  /**
   * Holds the view found under detainmentMethodIcon1, the first of the five method icons in bind.
   */
  @NonNull
  public final ImageView ivVipDetainmentClose;

  /**
   * Private so that only bind, after all lookups pass, creates instances. Twenty parameters with
   * many of the same TextView or ImageView type make the argument order in bind load-bearing: a
   * swap compiles and binds the wrong views.
   */
  private VipDetainmentDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView methodIcon3,
      @NonNull TextView tvVipDetainmentPay, @NonNull TextView tvVipDetainmentPriceDiscount,
      @NonNull VipGradientTextView gradientText, @NonNull TextView tvVipDetainmentTimer,
      @NonNull TextView valueText4, @NonNull TextView tvVipDetainmentNow, @NonNull TextView tvVipDetainmentWas,
      @NonNull View dividerTop, @NonNull View dividerBottom, @NonNull ImageView methodIcon4,
      @NonNull TextView tvVipDetainmentPriceOriginalTitle, @NonNull LottieAnimationView animationView,
      @NonNull TextView tvVipDetainmentPriceOriginal, @NonNull DetainmentPayMethodGroupView dpmgvVipDetainment,
      @NonNull ImageView methodIcon5, @NonNull TextView tvVipDetainmentDiscount,
      @NonNull RollingTextView tvVipDetainmentPrice, @NonNull ImageView ivVipDetainmentTriangle,
      @NonNull ImageView ivVipDetainmentClose) {
    this.rootView = rootView;
    this.methodIcon3 = methodIcon3;
    this.tvVipDetainmentPay = tvVipDetainmentPay;
    this.tvVipDetainmentPriceDiscount = tvVipDetainmentPriceDiscount;
    this.gradientText = gradientText;
    this.tvVipDetainmentTimer = tvVipDetainmentTimer;
    this.valueText4 = valueText4;
    this.tvVipDetainmentNow = tvVipDetainmentNow;
    this.tvVipDetainmentWas = tvVipDetainmentWas;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.methodIcon4 = methodIcon4;
    this.tvVipDetainmentPriceOriginalTitle = tvVipDetainmentPriceOriginalTitle;
    this.animationView = animationView;
    this.tvVipDetainmentPriceOriginal = tvVipDetainmentPriceOriginal;
    this.dpmgvVipDetainment = dpmgvVipDetainment;
    this.methodIcon5 = methodIcon5;
    this.tvVipDetainmentDiscount = tvVipDetainmentDiscount;
    this.tvVipDetainmentPrice = tvVipDetainmentPrice;
    this.ivVipDetainmentTriangle = ivVipDetainmentTriangle;
    this.ivVipDetainmentClose = ivVipDetainmentClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is inflated detached and without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, not the parent, which bind
    // requires; the parent, when given, only shapes layout params.
    View root = inflater.inflate(LayoutIds.vipDetainmentDialog, parent, false);
    // With attachToParent true, a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipDetainmentDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The pay-method group is checked first, so in a layout missing it and any other view the
      // error names detainmentPayMethodGroup.
      id = ViewIds.detainmentPayMethodGroup;
      // findChildViewById returns null for an absent id, which triggers the break; a match of an
      // incompatible class throws ClassCastException at this assignment instead.
      DetainmentPayMethodGroupView dpmgvVipDetainment = ViewBindings.findChildViewById(rootView, id);
      if (dpmgvVipDetainment == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon1;
      // The first two method icons are stored in variables named ivVipDetainmentClose and
      // ivVipDetainmentTriangle, while icons 3 to 5 keep methodIcon names.
      ImageView ivVipDetainmentClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVipDetainmentClose == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon2;
      ImageView ivVipDetainmentTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivVipDetainmentTriangle == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon3;
      ImageView methodIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (methodIcon3 == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon4;
      ImageView methodIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (methodIcon4 == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon5;
      ImageView methodIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (methodIcon5 == null) {
        break missingId;
      }

      id = ViewIds.detainmentAnimationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText1;
      // Label texts 1 to 4 go to tvVipDetainmentWas, tvVipDetainmentNow,
      // tvVipDetainmentPriceOriginalTitle and tvVipDetainmentDiscount in that order.
      TextView tvVipDetainmentWas = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentWas == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText2;
      TextView tvVipDetainmentNow = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentNow == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText3;
      TextView tvVipDetainmentPriceOriginalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentPriceOriginalTitle == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText4;
      TextView tvVipDetainmentDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentDiscount == null) {
        break missingId;
      }

      id = ViewIds.detainmentRollingAmount;
      RollingTextView tvVipDetainmentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentPrice == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText1;
      // Value texts 1 to 3 go to tvVipDetainmentPriceOriginal, tvVipDetainmentPriceDiscount and
      // tvVipDetainmentTimer; value text 4 keeps the name valueText4.
      TextView tvVipDetainmentPriceOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentPriceOriginal == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText2;
      TextView tvVipDetainmentPriceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentPriceDiscount == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText3;
      TextView tvVipDetainmentTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentTimer == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText4;
      TextView valueText4 = ViewBindings.findChildViewById(rootView, id);
      if (valueText4 == null) {
        break missingId;
      }

      id = ViewIds.detainmentGradientText;
      VipGradientTextView gradientText = ViewBindings.findChildViewById(rootView, id);
      if (gradientText == null) {
        break missingId;
      }

      id = ViewIds.detainmentFooterText;
      TextView tvVipDetainmentPay = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetainmentPay == null) {
        break missingId;
      }

      id = ViewIds.detainmentDividerTop;
      // Checked last with the bottom divider, so a missing divider is reported only when every
      // other view exists.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.detainmentDividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new VipDetainmentDialogBinding((ConstraintLayout) rootView, methodIcon3,
          tvVipDetainmentPay, tvVipDetainmentPriceDiscount, gradientText, tvVipDetainmentTimer, valueText4, tvVipDetainmentNow, tvVipDetainmentWas,
          dividerTop, dividerBottom, methodIcon4, tvVipDetainmentPriceOriginalTitle, animationView, tvVipDetainmentPriceOriginal,
          dpmgvVipDetainment, methodIcon5, tvVipDetainmentDiscount, tvVipDetainmentPrice, ivVipDetainmentTriangle, ivVipDetainmentClose);
    }
    // Only a break leads here, with id holding the failed lookup, which getResourceName turns into
    // a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
