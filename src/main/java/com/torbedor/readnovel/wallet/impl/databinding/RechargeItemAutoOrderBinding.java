/*
 * Binds the single checkbox of the recharge_item_auto_order layout, whose root must be a
 * FrameLayout. Both inflate variants end in bind. bind finds the checkbox under the root by
 * ViewIds.autoOrder, or throws NullPointerException carrying the resource name when it is absent.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * 视图绑定：recharge_item_auto_order。
 */
public final class RechargeItemAutoOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox autoOrder;

  private RechargeItemAutoOrderBinding(@NonNull FrameLayout rootView, @NonNull CheckBox autoOrder) {
    this.rootView = rootView;
    this.autoOrder = autoOrder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeItemAutoOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeItemAutoOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.rechargeItemAutoOrder, parent, false);
    // parent must be non-null here; with a null parent and attachToParent true, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeItemAutoOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.autoOrder;
      // The search covers only views below rootView, so the root itself cannot satisfy this ID.
      CheckBox autoOrder = ViewBindings.findChildViewById(rootView, id);
      if (autoOrder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new RechargeItemAutoOrderBinding((FrameLayout) rootView, autoOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
