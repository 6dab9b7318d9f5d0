/*
 * Holds typed references to the views of one row: a text view, three image views, a frame layout,
 * a linear layout and a plain divider view, all under a RelativeLayout root. The inflate methods
 * load the row layout and pass the result to bind. bind checks every required child by id before
 * it builds the immutable holder, and a missing child aborts with an exception naming it.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class PopReadChapItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final ImageView popReadChapBuy;

  @NonNull
  public final FrameLayout popReadChapItemBuyCover;

  @NonNull
  public final ImageView popReadChapItemFree;

  @NonNull
  public final TextView popReadChapItemName;

  /**
   * Typed as a plain View, so bind only checks that it exists and narrows it to no widget type.
   */
  @NonNull
  public final View readChapterItemDivider;

  /**
   * Private, so bind is the one path that creates instances, after it has confirmed that all seven
   * children are non-null.
   */
  private PopReadChapItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView4,
      @NonNull LinearLayout linearLayout10, @NonNull ImageView popReadChapBuy,
      @NonNull FrameLayout popReadChapItemBuyCover, @NonNull ImageView popReadChapItemFree,
      @NonNull TextView popReadChapItemName, @NonNull View readChapterItemDivider) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.linearLayout10 = linearLayout10;
    this.popReadChapBuy = popReadChapBuy;
    this.popReadChapItemBuyCover = popReadChapItemBuyCover;
    this.popReadChapItemFree = popReadChapItemFree;
    this.popReadChapItemName = popReadChapItemName;
    this.readChapterItemDivider = readChapterItemDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadChapItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row detached from any parent and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadChapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the row is attached at most once, below,
    // and only on request.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallH0, parent, false);
    // When true, this requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadChapItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run in a fixed order. The first null jumps past the return and leaves id at the
    // failing slot.
    missingId: {
      id = ResourceIdSlots.idSlotR1;
      FrameLayout popReadChapItemBuyCover = ViewBindings.findChildViewById(rootView, id);
      if (popReadChapItemBuyCover == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallS2;
      ImageView popReadChapBuy = ViewBindings.findChildViewById(rootView, id);
      if (popReadChapBuy == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallT2;
      TextView popReadChapItemName = ViewBindings.findChildViewById(rootView, id);
      if (popReadChapItemName == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallU2;
      ImageView popReadChapItemFree = ViewBindings.findChildViewById(rootView, id);
      if (popReadChapItemFree == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallV2;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallW4;
      LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotX8;
      View readChapterItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (readChapterItemDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new PopReadChapItemBinding((RelativeLayout) rootView, imageView4, linearLayout10,
          popReadChapBuy, popReadChapItemBuyCover, popReadChapItemFree, popReadChapItemName,
          readChapterItemDivider);
    }
    // Converts the failing id into its resource entry name for the message. The exception type is
    // NullPointerException even though the cause is an absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
