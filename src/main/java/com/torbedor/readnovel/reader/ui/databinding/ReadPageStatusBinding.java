/*
 * Binds a status overlay whose layout is inflated directly into a parent the caller supplies, so
 * the parent itself serves as the root. inflate attaches the layout's content to that parent and
 * then calls bind on the parent. bind finds the content layout, two text views, a frame and a
 * BallProgressBar by id. Any missing child aborts bind with an exception that names it.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

public final class ReadPageStatusBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever container the layout was inflated into, not
   * a fixed widget class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView errorBtn;

  @NonNull
  public final TextView retryView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final BallProgressBar progressBar;

  private ReadPageStatusBinding(@NonNull View rootView, @NonNull LinearLayout contentLayout,
      @NonNull TextView errorBtn, @NonNull TextView retryView,
      @NonNull FrameLayout frame,
      @NonNull BallProgressBar progressBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.errorBtn = errorBtn;
    this.retryView = retryView;
    this.frame = frame;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings here, this one has no detached variant: a parent is mandatory.
   */
  @NonNull
  public static ReadPageStatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a clear message even though the parameter is annotated @NonNull, since the
    // annotation does not stop a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so bind must search from
    // parent rather than from the return value.
    inflater.inflate(ResourceRefSlots.resRefSmallL0, parent);
    return bind(parent);
  }

  @NonNull
  public static ReadPageStatusBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Five lookups run in order. The first null breaks out with id set to that slot.
    missingId: {
      id = ResourceIdSlots.idSlotI1;
      TextView retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotK1;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotN1;
      TextView errorBtn = ViewBindings.findChildViewById(rootView, id);
      if (errorBtn == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotK4;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotS5;
      BallProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type works as the root.
      return new ReadPageStatusBinding(rootView, contentLayout, errorBtn, retryView,
          frame, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
