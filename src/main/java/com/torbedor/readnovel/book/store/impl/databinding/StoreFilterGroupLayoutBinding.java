/*
 * Binds a filter group whose views are inflated straight into a caller's container: an arrow icon,
 * a FlowLayout and a FrameLayout. Unlike the other bindings here, there is no detached inflate.
 * inflate always adds the layout's contents to parent and then binds parent itself, so the root is
 * the caller's own view and is kept as plain View with no cast.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreFilterGroupLayoutBinding implements ViewBinding {
  /**
   * Holds whatever view was given to bind; after inflate this is the caller's parent, not a view
   * this class created.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final FrameLayout frame;

  private StoreFilterGroupLayoutBinding(@NonNull View rootView, @NonNull ImageView arrow,
      @NonNull FlowLayout flowLayout, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.flowLayout = flowLayout;
    this.frame = frame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreFilterGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this check makes a null parent fail with the message
    // parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind below
    // searches parent and not a returned view.
    inflater.inflate(LayoutIds.storeFilterGroupLayout, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreFilterGroupLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // arrow comes from filterIcon, flowLayout from filterFlowLayout and frame from filterFrame.
    // The lookups run in that order, and the first miss is reported.
    missingId: {
      id = ViewIds.filterIcon;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = ViewIds.filterFlowLayout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = ViewIds.filterFrame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      return new StoreFilterGroupLayoutBinding(rootView, arrow, flowLayout, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
