/*
 * Binds the pay method item layout, whose root is a ConstraintLayout, to its single PayMethodView
 * child. Both inflate methods pass the inflated root to bind. bind either returns the binding or
 * throws a NullPointerException naming the payMethodView ID when that child cannot be found.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.view.PayMethodView;

public final class WalletRechargeFragmentItemPayMethodItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PayMethodView payMethodView;

  /**
   * Private, so the only way to get an instance is through bind.
   */
  private WalletRechargeFragmentItemPayMethodItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull PayMethodView payMethodView) {
    this.rootView = rootView;
    this.payMethodView = payMethodView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRechargeFragmentItemPayMethodItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletRechargeFragmentItemPayMethodItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below, so bind always receives the inflated root itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.walletRechargeFragmentItemPayMethodItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRechargeFragmentItemPayMethodItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // There is only one lookup, so id always holds ViewIds.payMethodView when the error path runs.
    missingId: {
      id = ViewIds.payMethodView;
      PayMethodView payMethodView = ViewBindings.findChildViewById(rootView, id);
      if (payMethodView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new WalletRechargeFragmentItemPayMethodItemBinding((ConstraintLayout) rootView,
          payMethodView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
