/*
 * Wraps an inflated layout that has a single required child of type CoinPackGearSubView. Both
 * inflate overloads inflate the layout and pass the root to bind. bind finds the child by id and
 * throws NullPointerException with that id's resource name when it is absent. Otherwise it builds
 * the binding from the root and that one child.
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

import com.torbedor.readnovel.vip.widget.CoinPackGearSubView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletCoinPackSubItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Never null in a constructed binding, since bind throws before calling the constructor if the
   * lookup fails.
   */
  @NonNull
  public final CoinPackGearSubView gearSubView;

  private WalletCoinPackSubItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoinPackGearSubView gearSubView) {
    this.rootView = rootView;
    this.gearSubView = gearSubView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletCoinPackSubItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static WalletCoinPackSubItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself, with parent used only for layout params;
    // attaching happens separately below.
    View root = inflater.inflate(LayoutResourceIds.resIdW, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletCoinPackSubItemBinding bind(@NonNull View rootView) {
    // A missing required child breaks out with its id.
    int id;
    // A miss breaks out of this labeled block with id set to the failed id, which skips the
    // constructor call.
    missingId: {
      id = ViewIds.viewIdLowerO0;
      CoinPackGearSubView gearSubView = ViewBindings.findChildViewById(rootView, id);
      if (gearSubView == null) {
        break missingId;
      }

      // The cast runs only after the child is found, so a wrong root type fails with
      // ClassCastException rather than the missing-view message.
      return new WalletCoinPackSubItemBinding((ConstraintLayout) rootView, gearSubView);
    }
    // Runs only after a break, so the resource name looked up here is always the missing child's
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
