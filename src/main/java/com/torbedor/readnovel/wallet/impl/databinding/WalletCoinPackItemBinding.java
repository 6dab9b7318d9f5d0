/*
 * Wraps an inflated layout that has a single required child of type CoinPackGearView. The inflate
 * overloads inflate the layout and hand the root to bind. bind finds that child by id, throws
 * NullPointerException naming the id if it is missing, and otherwise builds the binding.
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

import com.torbedor.readnovel.vip.widget.CoinPackGearView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletCoinPackItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null in any constructed binding, because bind throws before construction when this view is
   * missing.
   */
  @NonNull
  public final CoinPackGearView gearView;

  private WalletCoinPackItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoinPackGearView gearView) {
    this.rootView = rootView;
    this.gearView = gearView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletCoinPackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static WalletCoinPackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; parent is used only for
    // layout params until the optional addView below.
    View root = inflater.inflate(LayoutResourceIds.resIdV, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletCoinPackItemBinding bind(@NonNull View rootView) {
    // A missing required child breaks out with its id.
    int id;
    // The single lookup still uses the labeled block, so a miss jumps to the throw with id holding
    // the failed id.
    missingId: {
      id = ViewIds.viewIdLowerP0;
      CoinPackGearView gearView = ViewBindings.findChildViewById(rootView, id);
      if (gearView == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a root that is not a ConstraintLayout
      // gives ClassCastException rather than the missing-view message.
      return new WalletCoinPackItemBinding((ConstraintLayout) rootView, gearView);
    }
    // Reached only on a miss; getResourceName converts the numeric id into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
