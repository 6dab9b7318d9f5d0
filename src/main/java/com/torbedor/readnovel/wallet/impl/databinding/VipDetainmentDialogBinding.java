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

/**
 * Holds the views of the detainment dialog layout. Every field is guaranteed non-null, because
 * bind refuses to construct the binding unless all twenty views are found.
 */
public final class VipDetainmentDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView methodIcon3;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView valueText2;

  @NonNull
  public final VipGradientTextView gradientText;

  @NonNull
  public final TextView valueText3;

  @NonNull
  public final TextView valueText4;

  @NonNull
  public final TextView labelText2;

  @NonNull
  public final TextView labelText1;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView methodIcon4;

  @NonNull
  public final TextView labelText3;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView valueText1;

  @NonNull
  public final DetainmentPayMethodGroupView payMethodGroup;

  @NonNull
  public final ImageView methodIcon5;

  @NonNull
  public final TextView labelText4;

  @NonNull
  public final RollingTextView rollingAmount;

  @NonNull
  public final ImageView methodIcon2;

  @NonNull
  public final ImageView methodIcon1;

  /**
   * Arguments are positional and follow neither the field names nor the lookup order. Many share
   * TextView or ImageView, and dividerTop and dividerBottom are both plain View, so a reordering
   * compiles and silently binds the wrong views.
   */
  private VipDetainmentDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView methodIcon3,
      @NonNull TextView footerText, @NonNull TextView valueText2,
      @NonNull VipGradientTextView gradientText, @NonNull TextView valueText3,
      @NonNull TextView valueText4, @NonNull TextView labelText2, @NonNull TextView labelText1,
      @NonNull View dividerTop, @NonNull View dividerBottom, @NonNull ImageView methodIcon4,
      @NonNull TextView labelText3, @NonNull LottieAnimationView animationView,
      @NonNull TextView valueText1, @NonNull DetainmentPayMethodGroupView payMethodGroup,
      @NonNull ImageView methodIcon5, @NonNull TextView labelText4,
      @NonNull RollingTextView rollingAmount, @NonNull ImageView methodIcon2,
      @NonNull ImageView methodIcon1) {
    this.rootView = rootView;
    this.methodIcon3 = methodIcon3;
    this.footerText = footerText;
    this.valueText2 = valueText2;
    this.gradientText = gradientText;
    this.valueText3 = valueText3;
    this.valueText4 = valueText4;
    this.labelText2 = labelText2;
    this.labelText1 = labelText1;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.methodIcon4 = methodIcon4;
    this.labelText3 = labelText3;
    this.animationView = animationView;
    this.valueText1 = valueText1;
    this.payMethodGroup = payMethodGroup;
    this.methodIcon5 = methodIcon5;
    this.labelText4 = labelText4;
    this.rollingAmount = rollingAmount;
    this.methodIcon2 = methodIcon2;
    this.methodIcon1 = methodIcon1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters from the layout file are discarded.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs. The parent,
    // when given, still determines the root's layout parameters.
    View root = inflater.inflate(LayoutIds.vipDetainmentDialog, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipDetainmentDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id holds the current lookup's resource when the block is left early, so the error names the
    // first absent view in this order. Views missing further down are not reported.
    missingId: {
      id = ViewIds.detainmentPayMethodGroup;
      // The found view is cast to the declared type on assignment. A view with this id of another
      // type throws ClassCastException rather than returning null.
      DetainmentPayMethodGroupView payMethodGroup = ViewBindings.findChildViewById(rootView, id);
      if (payMethodGroup == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon1;
      ImageView methodIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (methodIcon1 == null) {
        break missingId;
      }

      id = ViewIds.detainmentMethodIcon2;
      ImageView methodIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (methodIcon2 == null) {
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
      TextView labelText1 = ViewBindings.findChildViewById(rootView, id);
      if (labelText1 == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText2;
      TextView labelText2 = ViewBindings.findChildViewById(rootView, id);
      if (labelText2 == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText3;
      TextView labelText3 = ViewBindings.findChildViewById(rootView, id);
      if (labelText3 == null) {
        break missingId;
      }

      id = ViewIds.detainmentLabelText4;
      TextView labelText4 = ViewBindings.findChildViewById(rootView, id);
      if (labelText4 == null) {
        break missingId;
      }

      id = ViewIds.detainmentRollingAmount;
      RollingTextView rollingAmount = ViewBindings.findChildViewById(rootView, id);
      if (rollingAmount == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText1;
      TextView valueText1 = ViewBindings.findChildViewById(rootView, id);
      if (valueText1 == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText2;
      TextView valueText2 = ViewBindings.findChildViewById(rootView, id);
      if (valueText2 == null) {
        break missingId;
      }

      id = ViewIds.detainmentValueText3;
      TextView valueText3 = ViewBindings.findChildViewById(rootView, id);
      if (valueText3 == null) {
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
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.detainmentDividerTop;
      // Declared as plain View, so any widget with this id is accepted. Only its absence fails.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.detainmentDividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new VipDetainmentDialogBinding((ConstraintLayout) rootView, methodIcon3,
          footerText, valueText2, gradientText, valueText3, valueText4, labelText2, labelText1,
          dividerTop, dividerBottom, methodIcon4, labelText3, animationView, valueText1,
          payMethodGroup, methodIcon5, labelText4, rollingAmount, methodIcon2, methodIcon1);
    }
    // Gives "package:type/entry", or throws Resources.NotFoundException if id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
