/*
 * Binds a ConstraintLayout that holds an OrderView, a VipOrderView and an OrderViewExperimental.
 * All three are required children, so a successful bind means all three are present in the
 * inflated layout at once. inflate loads the layout and forwards to bind. bind resolves the views
 * by id and either constructs the holder or throws with the name of the first absent id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.fee.OrderView;
import com.torbedor.eva.readUI.ui.fee.OrderViewExperimental;
import com.torbedor.eva.readUI.ui.fee.VipOrderView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ReadSingleChapOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrderView orderView;

  @NonNull
  public final VipOrderView vipOrderView;

  @NonNull
  public final OrderViewExperimental experimentalOrderView;

  private ReadSingleChapOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrderView orderView, @NonNull VipOrderView vipOrderView,
      @NonNull OrderViewExperimental experimentalOrderView) {
    this.rootView = rootView;
    this.orderView = orderView;
    this.vipOrderView = vipOrderView;
    this.experimentalOrderView = experimentalOrderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSingleChapOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSingleChapOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching to the explicit addView, while a non-null parent still
    // provides layout params.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallM0, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSingleChapOrderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run orderView, then vipOrderView, then experimentalOrderView. A break leaves id on
    // the one that failed.
    missingId: {
      id = ResourceIdSlots.idSlotK5;
      OrderView orderView = ViewBindings.findChildViewById(rootView, id);
      if (orderView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallG9;
      VipOrderView vipOrderView = ViewBindings.findChildViewById(rootView, id);
      if (vipOrderView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallH9;
      OrderViewExperimental experimentalOrderView = ViewBindings.findChildViewById(rootView, id);
      if (experimentalOrderView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ReadSingleChapOrderBinding((ConstraintLayout) rootView, orderView, vipOrderView, experimentalOrderView);
    }
    // Maps the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
