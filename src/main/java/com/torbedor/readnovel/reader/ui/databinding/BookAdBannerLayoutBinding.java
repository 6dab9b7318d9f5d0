/*
 * Binds a small banner layout with a ConstraintLayout root, exposing two images, a generic view
 * and a frame as typed fields. inflate inflates the layout and passes its root to bind, while bind
 * looks up the four children in order and either constructs the binding or throws on the first
 * absent id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookAdBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  /**
   * Declared as plain View, so any view class carrying this id is accepted without a type-specific
   * cast.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final FrameLayout frameContainer;

  private BookAdBannerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageFirst, @NonNull View overlayView, @NonNull ImageView imageSecond,
      @NonNull FrameLayout frameContainer) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.overlayView = overlayView;
    this.imageSecond = imageSecond;
    this.frameContainer = frameContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind cast to ConstraintLayout, which is the view to add to a hierarchy
    // when inflate was called without attaching.
    return rootView;
  }

  @NonNull
  public static BookAdBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookAdBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root rather than the parent. Attaching
    // is left to the check below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallC, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookAdBannerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // If the first two lookups succeed but idSlotB is absent, the break leaves id equal to
    // idSlotB, and the exception names that resource.
    missingId: {
      id = ResourceIdSlots.idSlotSmallZ;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotA;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotB;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotC;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // Here the root is cast only after all four lookups succeed. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException only when every child is present.
      return new BookAdBannerLayoutBinding((ConstraintLayout) rootView, imageFirst, overlayView,
          imageSecond, frameContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
