/*
 * Exposes five text views, two plain views and a LinearLayout found under the row's root. inflate
 * creates the row and delegates to bind. bind resolves eight children by id in sequence and
 * returns the holder only if none is missing; otherwise it throws with the missing id's resource
 * name.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Binds one order row with a ConstraintLayout root. dividerTop and dividerBottom are plain Views, so for
 * them only presence is checked.
 */
public final class ReadFeeChapOrderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView actionView;

  /**
   * Parameter names differ from the fields they fill: chapterName goes to titleView, chapterTop to
   * dividerTop, line to dividerBottom, orderFee to priceView, orderStatus to statusView, orderTime
   * to timeView and refreshStatus to actionView.
   */
  private ReadFeeChapOrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chapterName, @NonNull View chapterTop, @NonNull View line,
      @NonNull LinearLayout linearLayout6, @NonNull TextView orderFee,
      @NonNull TextView orderStatus, @NonNull TextView orderTime,
      @NonNull TextView refreshStatus) {
    this.rootView = rootView;
    this.titleView = chapterName;
    this.dividerTop = chapterTop;
    this.dividerBottom = line;
    this.linearLayout6 = linearLayout6;
    this.priceView = orderFee;
    this.statusView = orderStatus;
    this.timeView = orderTime;
    this.actionView = refreshStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadFeeChapOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadFeeChapOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false while passing parent lets the row pick up the parent's
    // layout params without being added twice.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallK0, parent, false);
    // A true value requires a parent: with a null parent, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadFeeChapOrderItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The lookup order is fixed and does not follow the constructor order. When the block is left
    // by a break, id names the last slot tried.
    missingId: {
      id = ResourceIdSlots.idSlotH;
      View chapterTop = ViewBindings.findChildViewById(rootView, id);
      if (chapterTop == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallC1;
      TextView chapterName = ViewBindings.findChildViewById(rootView, id);
      if (chapterName == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallV1;
      TextView orderFee = ViewBindings.findChildViewById(rootView, id);
      if (orderFee == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallW1;
      TextView orderTime = ViewBindings.findChildViewById(rootView, id);
      if (orderTime == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotE1;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotP1;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotF5;
      // Example: if only this view is missing, the six earlier lookups succeed, id is left as
      // ResourceIdSlots.idSlotF5, and the exception names that resource.
      TextView refreshStatus = ViewBindings.findChildViewById(rootView, id);
      if (refreshStatus == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotP5;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ReadFeeChapOrderItemBinding((ConstraintLayout) rootView, chapterName, chapterTop,
          line, linearLayout6, orderFee, orderStatus, orderTime, refreshStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
