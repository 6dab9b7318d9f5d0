/*
 * Binds the region-flow item layout, whose FrameLayout root holds one FlowLayout exposed as the
 * public field flow. inflate creates the tree and passes it to bind. bind requires the
 * ViewIds.flowLayout child and throws a NullPointerException naming it when it is missing.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreItemRegionFlowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FlowLayout flow;

  private StoreItemRegionFlowBinding(@NonNull FrameLayout rootView,
      @NonNull FlowLayout flowLayout) {
    this.rootView = rootView;
    // The constructor parameter flowLayout is stored under the field name flow.
    this.flow = flowLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemRegionFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemRegionFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attaching happens below. A true attachToParent with
    // a null parent therefore throws at addView.
    View root = inflater.inflate(LayoutIds.storeItemRegionFlow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemRegionFlowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the code after this block, where id still holds ViewIds.flowLayout
    // for the message.
    missingId: {
      id = ViewIds.flowLayout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout root is another
      // view type.
      return new StoreItemRegionFlowBinding((FrameLayout) rootView, flowLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
