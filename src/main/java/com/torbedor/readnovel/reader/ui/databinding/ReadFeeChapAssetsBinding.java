/*
 * Binds a fee summary layout and exposes eleven text views and one StrikethroughLinearLayout under
 * a LinearLayout root. inflate loads the layout and forwards to bind. bind looks up all twelve
 * children by id in a fixed order and stops with an exception at the first one that is absent. The
 * constructor then stores the views under field names that differ from the lookup locals, so a
 * local's name in bind does not show which public field receives that view.
 */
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
   * Parameters map to fields by position, not by name: discountFee becomes priceView, fee becomes
   * cancelView, feeBonus becomes discountView, feeOriginal becomes totalView, feeReward becomes
   * originalPriceView, feeWallet becomes balanceView and readOrderTotalResidue becomes bonusView.
   */
  private ReadFeeChapAssetsBinding(@NonNull LinearLayout rootView, @NonNull TextView discountFee,
      @NonNull TextView fee, @NonNull TextView feeBonus, @NonNull TextView feeCoupon,
      @NonNull TextView feeOriginal, @NonNull TextView feeReward, @NonNull TextView feeWallet,
      @NonNull StrikethroughLinearLayout layoutFeeOriginal, @NonNull TextView readOrderCancel,
      @NonNull TextView readOrderConfirm,
      @NonNull TextView readOrderPay, @NonNull TextView readOrderTotalResidue) {
    this.rootView = rootView;
    this.priceView = discountFee;
    this.cancelView = fee;
    this.discountView = feeBonus;
    this.couponView = feeCoupon;
    this.totalView = feeOriginal;
    this.originalPriceView = feeReward;
    this.balanceView = feeWallet;
    this.strikethroughLayout = layoutFeeOriginal;
    this.readOrderCancel = readOrderCancel;
    this.confirmView = readOrderConfirm;
    this.payView = readOrderPay;
    this.bonusView = readOrderTotalResidue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadFeeChapAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadFeeChapAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only. The view is attached separately below.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallI0, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadFeeChapAssetsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Twelve lookups follow. Whichever one breaks first leaves its id in id for the error message.
    missingId: {
      id = ResourceIdSlots.idSlotSmallL;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallM;
      TextView feeOriginal = ViewBindings.findChildViewById(rootView, id);
      if (feeOriginal == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallO;
      // Example trace: the view at idSlotSmallO is bound to the local discountFee and passed first
      // after the root, so it ends up in priceView.
      TextView discountFee = ViewBindings.findChildViewById(rootView, id);
      if (discountFee == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallP;
      TextView feeCoupon = ViewBindings.findChildViewById(rootView, id);
      if (feeCoupon == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallR;
      TextView feeWallet = ViewBindings.findChildViewById(rootView, id);
      if (feeWallet == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotY0;
      TextView feeBonus = ViewBindings.findChildViewById(rootView, id);
      if (feeBonus == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotG5;
      TextView feeReward = ViewBindings.findChildViewById(rootView, id);
      if (feeReward == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotH5;
      StrikethroughLinearLayout layoutFeeOriginal = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeeOriginal == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotI5;
      // This view is passed last to the constructor and is exposed as bonusView.
      TextView readOrderTotalResidue = ViewBindings.findChildViewById(rootView, id);
      if (readOrderTotalResidue == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotO5;
      TextView readOrderPay = ViewBindings.findChildViewById(rootView, id);
      if (readOrderPay == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotQ5;
      TextView readOrderCancel = ViewBindings.findChildViewById(rootView, id);
      if (readOrderCancel == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotR5;
      TextView readOrderConfirm = ViewBindings.findChildViewById(rootView, id);
      if (readOrderConfirm == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Every argument
      // after the root is a TextView except layoutFeeOriginal, so swapping two TextView arguments
      // still compiles but sends views to the wrong fields.
      return new ReadFeeChapAssetsBinding((LinearLayout) rootView, discountFee, fee, feeBonus,
          feeCoupon, feeOriginal, feeReward, feeWallet, layoutFeeOriginal,
          readOrderCancel, readOrderConfirm, readOrderPay,
          readOrderTotalResidue);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
