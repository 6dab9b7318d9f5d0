/*
 * Binds the cashier title item layout, a LinearLayout holding an icon and a title text, to typed
 * fields. Both inflate methods pass the inflated root to bind. bind finds the two children in
 * order and throws a NullPointerException naming the first ID it cannot find.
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

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletRechargeFragmentItemCashierTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCashierTitle;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so instances come only from bind after both children are found.
   */
  private WalletRechargeFragmentItemCashierTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCashierTitle, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.ivCashierTitle = ivCashierTitle;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRechargeFragmentItemCashierTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletRechargeFragmentItemCashierTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it just below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.walletRechargeFragmentItemCashierTitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRechargeFragmentItemCashierTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If ivCashierTitle is missing, id still holds its ID, the error names it, and titleView is never
    // looked up.
    missingId: {
      // The icon field is filled from the view with ID ViewIds.iconView.
      id = ViewIds.iconView;
      ImageView ivCashierTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivCashierTitle == null) {
        break missingId;
      }

      id = ViewIds.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after both
      // lookups have succeeded.
      return new WalletRechargeFragmentItemCashierTitleBinding((LinearLayout) rootView, ivCashierTitle,
          titleView);
    }
    // getResourceName throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
