/*
 * Binds the region recycler item layout, a FrameLayout root with a ListLayout child exposed
 * through the listLayout field. Both inflate overloads end in bind, which throws a
 * NullPointerException naming ViewIds.regionList if that child is absent.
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
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

public final class StoreItemRegionRecyclerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListLayout listLayout;

  private StoreItemRegionRecyclerBinding(@NonNull FrameLayout rootView,
      @NonNull ListLayout listLayout) {
    this.rootView = rootView;
    this.listLayout = listLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemRegionRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemRegionRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.storeItemRegionRecycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemRegionRecyclerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block has a single exit for failures: a failed lookup breaks to the code after
    // it, where id still holds the id that was not found.
    missingId: {
      id = ViewIds.regionList;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new StoreItemRegionRecyclerBinding((FrameLayout) rootView, listLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
