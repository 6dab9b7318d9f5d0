/*
 * Binds the gear item layout, whose ConstraintLayout root holds one VipGearView, by inflating it
 * or taking an existing root and requiring that view by id.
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

import com.torbedor.readnovel.vip.widget.VipGearView;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class VipItemGearBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VipGearView gearView;

  private VipItemGearBinding(@NonNull ConstraintLayout rootView, @NonNull VipGearView gearView) {
    this.rootView = rootView;
    this.gearView = gearView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipItemGearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipItemGearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the item root; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(LayoutIds.vipItemGear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipItemGearBinding bind(@NonNull View rootView) {
    // id is set before the lookup so that, after the break, it names the view that was missing.
    int id;
    missingId: {
      id = ViewIds.gearView;
      VipGearView gearView = ViewBindings.findChildViewById(rootView, id);
      if (gearView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, else ClassCastException.
      return new VipItemGearBinding((ConstraintLayout) rootView, gearView);
    }
    // getResourceName gives the missing id's package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
