/*
 * Binds a ConstraintLayout-rooted mid-screen dialog whose tree has fourteen required children:
 * labels, frames, images, a button row and the shared message and title texts. Each inflate
 * overload inflates the layout resource and passes the root to bind. bind looks up children one by
 * one in a fixed order and stops at the first one absent. The instance is built only when every
 * child is found, and that happens through the private constructor. Views stay owned by the
 * caller's tree, and the binding adds no state.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutNotificationDlgMidBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First child bind looks up, so a root that is not a ViewGroup is reported as lacking this id.
   */
  @NonNull
  public final TextView midLabel;

  /**
   * Held as LinearLayout; a child with this id of another class fails at the cast in bind.
   */
  @NonNull
  public final LinearLayout midActionLayout;

  @NonNull
  public final FrameLayout midStartFrame;

  @NonNull
  public final FrameLayout midEndFrame;

  @NonNull
  public final ImageView midBackgroundImage;

  /**
   * Uses the same PushViewIds.fullscreenImage id as LayoutNotificationDlgBottomBinding.
   */
  @NonNull
  public final ImageView fullscreenImage;

  @NonNull
  public final ImageView midTopImage;

  @NonNull
  public final ImageView midCenterImage;

  @NonNull
  public final ImageView midBottomImage;

  @NonNull
  public final LinearLayout midButtonLayout;

  @NonNull
  public final ImageView midButtonIcon;

  @NonNull
  public final TextView midButtonText;

  /**
   * dialogMessage and titleText use the same ids as in the other dialog bindings, so these two
   * lookups behave identically there.
   */
  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView titleText;

  /**
   * Private and reached only from bind, after every one of the fourteen lookups has returned
   * non-null.
   */
  private LayoutNotificationDlgMidBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView midLabel, @NonNull LinearLayout midActionLayout,
      @NonNull FrameLayout midStartFrame, @NonNull FrameLayout midEndFrame,
      @NonNull ImageView midBackgroundImage, @NonNull ImageView fullscreenImage,
      @NonNull ImageView midTopImage, @NonNull ImageView midCenterImage,
      @NonNull ImageView midBottomImage, @NonNull LinearLayout midButtonLayout,
      @NonNull ImageView midButtonIcon, @NonNull TextView midButtonText,
      @NonNull TextView dialogMessage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.midLabel = midLabel;
    this.midActionLayout = midActionLayout;
    this.midStartFrame = midStartFrame;
    this.midEndFrame = midEndFrame;
    this.midBackgroundImage = midBackgroundImage;
    this.fullscreenImage = fullscreenImage;
    this.midTopImage = midTopImage;
    this.midCenterImage = midCenterImage;
    this.midBottomImage = midBottomImage;
    this.midButtonLayout = midButtonLayout;
    this.midButtonIcon = midButtonIcon;
    this.midButtonText = midButtonText;
    this.dialogMessage = dialogMessage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationDlgMidBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so any layout params the root would take from a parent are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationDlgMidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so the returned view is the inflated root, not the
    // parent.
    View root = inflater.inflate(PushLayoutIds.layoutNotificationDlgMid, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationDlgMidBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each step stores its id in id before the lookup, so the exception can name whichever child
      // ended the search.
      id = PushViewIds.midLabel;
      TextView midLabel = ViewBindings.findChildViewById(rootView, id);
      if (midLabel == null) {
        break missingId;
      }

      id = PushViewIds.midActionLayout;
      LinearLayout midActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (midActionLayout == null) {
        break missingId;
      }

      id = PushViewIds.midStartFrame;
      // If midActionLayout is found but this frame is absent, the break leaves id at
      // PushViewIds.midStartFrame and the eleven later children are never looked up.
      FrameLayout midStartFrame = ViewBindings.findChildViewById(rootView, id);
      if (midStartFrame == null) {
        break missingId;
      }

      id = PushViewIds.midEndFrame;
      FrameLayout midEndFrame = ViewBindings.findChildViewById(rootView, id);
      if (midEndFrame == null) {
        break missingId;
      }

      id = PushViewIds.midBackgroundImage;
      ImageView midBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (midBackgroundImage == null) {
        break missingId;
      }

      id = PushViewIds.fullscreenImage;
      ImageView fullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImage == null) {
        break missingId;
      }

      id = PushViewIds.midTopImage;
      ImageView midTopImage = ViewBindings.findChildViewById(rootView, id);
      if (midTopImage == null) {
        break missingId;
      }

      id = PushViewIds.midCenterImage;
      ImageView midCenterImage = ViewBindings.findChildViewById(rootView, id);
      if (midCenterImage == null) {
        break missingId;
      }

      id = PushViewIds.midBottomImage;
      ImageView midBottomImage = ViewBindings.findChildViewById(rootView, id);
      if (midBottomImage == null) {
        break missingId;
      }

      id = PushViewIds.midButtonLayout;
      // Cast to LinearLayout at this assignment; a child with this id but a different class throws
      // ClassCastException.
      LinearLayout midButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (midButtonLayout == null) {
        break missingId;
      }

      id = PushViewIds.midButtonIcon;
      ImageView midButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (midButtonIcon == null) {
        break missingId;
      }

      id = PushViewIds.midButtonText;
      // findChildViewById searches beneath the root only, so a root view that itself carries one
      // of these ids does not satisfy the lookup.
      TextView midButtonText = ViewBindings.findChildViewById(rootView, id);
      if (midButtonText == null) {
        break missingId;
      }

      id = PushViewIds.dialogMessage;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = PushViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All fourteen children are in hand here, and the root cast to ConstraintLayout is the last
      // check that can fail.
      return new LayoutNotificationDlgMidBinding((ConstraintLayout) rootView, midLabel,
          midActionLayout, midStartFrame, midEndFrame, midBackgroundImage, fullscreenImage,
          midTopImage, midCenterImage, midBottomImage, midButtonLayout, midButtonIcon,
          midButtonText, dialogMessage, titleText);
    }
    // Converts the id from the failed lookup into its full resource name for the exception
    // message. If that id is unknown to these resources, Resources.NotFoundException is thrown
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
