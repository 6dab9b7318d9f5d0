/*
 * Binds the left and right gear views of the rechargeItemGearList layout under a LinearLayout
 * root. inflate inflates without attaching, adds the root to parent when asked, and delegates to
 * bind. bind looks up the left gear, then the right, and creates a binding only when both exist.
 * Otherwise the first missing one is reported through a NullPointerException carrying its resource
 * name.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.view.DefaultRechargeGearNewView;

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * Binding for a row of two recharge gears.
 */
public final class RechargeItemGearListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from ViewIds.defaultGearNewViewLeft; both gear fields share one type, so passing them to
   * the constructor in swapped order would still compile.
   */
  @NonNull
  public final DefaultRechargeGearNewView defaultGearNewViewLeft;

  @NonNull
  public final DefaultRechargeGearNewView defaultGearNewViewRight;

  private RechargeItemGearListBinding(@NonNull LinearLayout rootView,
      @NonNull DefaultRechargeGearNewView defaultGearNewViewLeft,
      @NonNull DefaultRechargeGearNewView defaultGearNewViewRight) {
    this.rootView = rootView;
    this.defaultGearNewViewLeft = defaultGearNewViewLeft;
    this.defaultGearNewViewRight = defaultGearNewViewRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeItemGearListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and handed to bind.
    View root = inflater.inflate(LayoutIds.rechargeItemGearList, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeItemGearListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order matters only for error reporting: if both gears are missing, the message names
      // the left one, because the search stops at the first failure.
      id = ViewIds.defaultGearNewViewLeft;
      DefaultRechargeGearNewView defaultGearNewViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (defaultGearNewViewLeft == null) {
        break missingId;
      }

      id = ViewIds.defaultGearNewViewRight;
      DefaultRechargeGearNewView defaultGearNewViewRight = ViewBindings.findChildViewById(rootView, id);
      if (defaultGearNewViewRight == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout and throws ClassCastException
      // otherwise.
      return new RechargeItemGearListBinding((LinearLayout) rootView, defaultGearNewViewLeft, defaultGearNewViewRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
