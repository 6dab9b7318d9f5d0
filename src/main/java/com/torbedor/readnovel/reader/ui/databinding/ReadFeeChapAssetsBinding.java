package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.StrikethroughLinearLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Binds the chapter cancelView panel: a LinearLayout root holding eleven TextViews and one
 * StrikethroughLinearLayout, all required.
 */
public final class ReadFeeChapAssetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView discountView;

  @NonNull
  public final TextView couponView;

  @NonNull
  public final TextView totalView;

  @NonNull
  public final TextView originalPriceView;

  @NonNull
  public final TextView balanceView;

  @NonNull
  public final StrikethroughLinearLayout strikethroughLayout;

  @NonNull
  public final TextView readOrderCancel;

  @NonNull
  public final TextView confirmView;

  @NonNull
  public final TextView payView;

  @NonNull
  public final TextView bonusView;

  /**
   * Parameters are in alphabetical order, not the lookup order used in bind. Most are TextViews,
   * so swapping two arguments still compiles but binds the wrong views.
   */
  private ReadFeeChapAssetsBinding(@NonNull LinearLayout rootView, @NonNull TextView priceView,
      @NonNull TextView cancelView, @NonNull TextView discountView, @NonNull TextView couponView,
      @NonNull TextView totalView, @NonNull TextView originalPriceView, @NonNull TextView balanceView,
      @NonNull StrikethroughLinearLayout strikethroughLayout, @NonNull TextView readOrderCancel,
      @NonNull TextView confirmView,
      @NonNull TextView payView, @NonNull TextView bonusView) {
    this.rootView = rootView;
    this.priceView = priceView;
    this.cancelView = cancelView;
    this.discountView = discountView;
    this.couponView = couponView;
    this.totalView = totalView;
    this.originalPriceView = originalPriceView;
    this.balanceView = balanceView;
    this.strikethroughLayout = strikethroughLayout;
    this.readOrderCancel = readOrderCancel;
    this.confirmView = confirmView;
    this.payView = payView;
    this.bonusView = bonusView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadFeeChapAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadFeeChapAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is left to the check below.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallI0, parent, false);
    // attachToParent true with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadFeeChapAssetsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each failed lookup breaks out with id left at the view that was not found.
    missingId: {
      id = ResourceIdSlots.idSlotSmallL;
      TextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallM;
      TextView totalView = ViewBindings.findChildViewById(rootView, id);
      if (totalView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallO;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallP;
      TextView couponView = ViewBindings.findChildViewById(rootView, id);
      if (couponView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallR;
      TextView balanceView = ViewBindings.findChildViewById(rootView, id);
      if (balanceView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotY0;
      TextView discountView = ViewBindings.findChildViewById(rootView, id);
      if (discountView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotG5;
      TextView originalPriceView = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotH5;
      // If the view with this id is not a StrikethroughLinearLayout, this assignment throws
      // ClassCastException rather than reporting a missing view.
      StrikethroughLinearLayout strikethroughLayout = ViewBindings.findChildViewById(rootView, id);
      if (strikethroughLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotI5;
      TextView bonusView = ViewBindings.findChildViewById(rootView, id);
      if (bonusView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotO5;
      TextView payView = ViewBindings.findChildViewById(rootView, id);
      if (payView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotQ5;
      TextView readOrderCancel = ViewBindings.findChildViewById(rootView, id);
      if (readOrderCancel == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotR5;
      TextView confirmView = ViewBindings.findChildViewById(rootView, id);
      if (confirmView == null) {
        break missingId;
      }

      // Arguments follow constructor order, not lookup order. Eleven share the TextView type, so a
      // misplaced one compiles without warning.
      return new ReadFeeChapAssetsBinding((LinearLayout) rootView, priceView, cancelView, discountView,
          couponView, totalView, originalPriceView, balanceView, strikethroughLayout,
          readOrderCancel, confirmView, payView,
          bonusView);
    }
    // Reached only by a break. The message carries the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
