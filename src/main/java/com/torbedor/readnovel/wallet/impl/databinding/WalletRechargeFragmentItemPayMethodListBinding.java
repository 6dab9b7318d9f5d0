/*
 * Binds the pay method list item layout to its one PayMethodListView child, which sits under a
 * ConstraintLayout root. Both inflate methods end in bind. bind returns a binding with final
 * fields, or throws a NullPointerException whose message names the missing ID through
 * getResourceName.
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
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView;

public final class WalletRechargeFragmentItemPayMethodListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PayMethodListView payMethodListView;

  /**
   * Private, so instances come only from bind once the child is found.
   */
  private WalletRechargeFragmentItemPayMethodListBinding(@NonNull ConstraintLayout rootView,
      @NonNull PayMethodListView payMethodListView) {
    this.rootView = rootView;
    this.payMethodListView = payMethodListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRechargeFragmentItemPayMethodListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletRechargeFragmentItemPayMethodListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.walletRechargeFragmentItemPayMethodList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRechargeFragmentItemPayMethodListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // This is the only lookup, so a failure always reports ViewIds.payMethodListView.
      id = ViewIds.payMethodListView;
      PayMethodListView payMethodListView = ViewBindings.findChildViewById(rootView, id);
      if (payMethodListView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WalletRechargeFragmentItemPayMethodListBinding((ConstraintLayout) rootView,
          payMethodListView);
    }
    // getResourceName throws Resources.NotFoundException instead if the ID is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
