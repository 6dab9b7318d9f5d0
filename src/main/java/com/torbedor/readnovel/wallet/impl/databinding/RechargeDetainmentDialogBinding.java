/*
 * Gives typed access to the views of the recharge retention dialog layout. inflate builds the
 * layout from LayoutIds.rechargeDetainmentDialog, optionally adds it to a parent, and passes the
 * new root to bind. bind looks up twelve child views by their ViewIds in a fixed order. Only when
 * every lookup succeeds does it pass them, with the root cast to LinearLayout, to the private
 * constructor. The first lookup that finds nothing ends the search and becomes a
 * NullPointerException naming that resource, and a finished binding never changes its fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yy.mobile.rollingtextview.RollingTextView;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView;

/**
 * Binding for the recharge retention dialog: the bonus ratio, the coin and bonus blocks, the
 * countdown, the pay methods, the struck-through, rolling and final prices and the pay button.
 */
public final class RechargeDetainmentDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached through getRoot; bind supplies it
   * already cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRechargeDetainmentDialogClose;

  /**
   * Bound from ViewIds.rechargeDetainmentBonusRatioText; several fields here differ in name from
   * their IDs, so trace them through bind rather than by field name.
   */
  @NonNull
  public final TextView bonusRatioText;

  @NonNull
  public final LinearLayout leftBlock;

  @NonNull
  public final TextView coinAmountText;

  @NonNull
  public final LinearLayout rightBlock;

  @NonNull
  public final TextView bonusAmountText;

  @NonNull
  public final TextView tvRechargeDetainmentDialogTimer;

  /**
   * Filled by the same generic findChildViewById call as the plain views, so if the view under
   * ViewIds.dpmgvRechargeDetainmentDialog has another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final DetainmentPayMethodGroupView dpmgvRechargeDetainmentDialog;

  @NonNull
  public final TextView strikePriceText;

  /**
   * RollingTextView comes from the com.yy.mobile.rollingtextview library; it is bound from
   * ViewIds.rechargeDetainmentRollingPriceText.
   */
  @NonNull
  public final RollingTextView rollingPriceText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageView ivRechargeDetainmentDialogPrice;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, which is what makes
   * the NonNull marks on all fields hold.
   */
  private RechargeDetainmentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRechargeDetainmentDialogClose,
      @NonNull TextView bonusRatioText,
      @NonNull LinearLayout leftBlock,
      @NonNull TextView coinAmountText,
      @NonNull LinearLayout rightBlock,
      @NonNull TextView bonusAmountText,
      @NonNull TextView tvRechargeDetainmentDialogTimer,
      @NonNull DetainmentPayMethodGroupView dpmgvRechargeDetainmentDialog,
      @NonNull TextView strikePriceText,
      @NonNull RollingTextView rollingPriceText,
      @NonNull TextView priceText,
      @NonNull ImageView ivRechargeDetainmentDialogPrice) {
    this.rootView = rootView;
    this.ivRechargeDetainmentDialogClose = ivRechargeDetainmentDialogClose;
    this.bonusRatioText = bonusRatioText;
    this.leftBlock = leftBlock;
    this.coinAmountText = coinAmountText;
    this.rightBlock = rightBlock;
    this.bonusAmountText = bonusAmountText;
    this.tvRechargeDetainmentDialogTimer = tvRechargeDetainmentDialogTimer;
    this.dpmgvRechargeDetainmentDialog = dpmgvRechargeDetainmentDialog;
    this.strikePriceText = strikePriceText;
    this.rollingPriceText = rollingPriceText;
    this.priceText = priceText;
    this.ivRechargeDetainmentDialogPrice = ivRechargeDetainmentDialogPrice;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, matching the cast bind applies to the
   * root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than parent, which
    // bind needs; parent still supplies LayoutParams for that root.
    View root = inflater.inflate(LayoutIds.rechargeDetainmentDialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeDetainmentDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every missing-view case one shared exit. Control leaves it without
    // returning only through a break, and id then still holds the ID that failed.
    missingId: {
      id = ViewIds.ivRechargeDetainmentDialogClose;
      ImageView ivRechargeDetainmentDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeDetainmentDialogClose == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentBonusRatioText;
      TextView bonusRatioText = ViewBindings.findChildViewById(rootView, id);
      if (bonusRatioText == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentLeftBlock;
      LinearLayout leftBlock = ViewBindings.findChildViewById(rootView, id);
      if (leftBlock == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentCoinAmountText;
      TextView coinAmountText = ViewBindings.findChildViewById(rootView, id);
      if (coinAmountText == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentRightBlock;
      LinearLayout rightBlock = ViewBindings.findChildViewById(rootView, id);
      if (rightBlock == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentBonusAmountText;
      TextView bonusAmountText = ViewBindings.findChildViewById(rootView, id);
      if (bonusAmountText == null) {
        break missingId;
      }

      id = ViewIds.tvRechargeDetainmentDialogTimer;
      TextView tvRechargeDetainmentDialogTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeDetainmentDialogTimer == null) {
        break missingId;
      }

      id = ViewIds.dpmgvRechargeDetainmentDialog;
      DetainmentPayMethodGroupView dpmgvRechargeDetainmentDialog = ViewBindings.findChildViewById(rootView, id);
      if (dpmgvRechargeDetainmentDialog == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentStrikePriceText;
      TextView strikePriceText = ViewBindings.findChildViewById(rootView, id);
      if (strikePriceText == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentRollingPriceText;
      RollingTextView rollingPriceText = ViewBindings.findChildViewById(rootView, id);
      if (rollingPriceText == null) {
        break missingId;
      }

      id = ViewIds.rechargeDetainmentPriceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = ViewIds.ivRechargeDetainmentDialogPrice;
      ImageView ivRechargeDetainmentDialogPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeDetainmentDialogPrice == null) {
        break missingId;
      }

      // Reached only when all twelve views were found; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new RechargeDetainmentDialogBinding((LinearLayout) rootView, ivRechargeDetainmentDialogClose, bonusRatioText, leftBlock, coinAmountText, rightBlock, bonusAmountText, tvRechargeDetainmentDialogTimer, dpmgvRechargeDetainmentDialog, strikePriceText, rollingPriceText, priceText, ivRechargeDetainmentDialogPrice);
    }
    // Example: if bonusRatioText is missing, id still holds
    // ViewIds.rechargeDetainmentBonusRatioText, so the message is the fixed prefix followed by
    // that resource's full name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
