/*
 * Wraps an inflated dialog layout whose root is a FrameLayout and gives typed access to eight of
 * its child views. inflate loads the layout from ResourceRefSlots.resRefD and hands the root to
 * bind. bind looks the children up by id in a fixed order and, if all are present, builds a holder
 * of final fields. The first lookup that returns null ends the chain, and bind throws a
 * NullPointerException naming that id rather than returning a partial binding. The root is exposed
 * through getRoot and also through the public bottomContainer field, because bind passes the same
 * cast root for both.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DlgWelfareRetentionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout topContainer;

  /**
   * Private, so bind is the only caller, and it passes views that have already been checked for
   * null. The parameter order differs from the field order. titleText, subtitleText and actionText
   * are all TextView, so swapping two of those arguments would still compile.
   */
  private DlgWelfareRetentionBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull View overlayView, @NonNull View backgroundView,
      @NonNull ShapeableImageView avatarImage, @NonNull FrameLayout topContainer,
      @NonNull FrameLayout bottomContainer, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.actionText = actionText;
    this.avatarImage = avatarImage;
    this.bottomContainer = bottomContainer;
    this.imageView = imageView;
    this.overlayView = overlayView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgWelfareRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgWelfareRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving attachment to the next step. attachToParent may be true only when parent is
    // non-null, because addView is called on it.
    View root = inflater.inflate(ResourceRefSlots.resRefD, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgWelfareRetentionBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Control reaches
    // the throw below only that way, with id still holding the id of the lookup that failed.
    missingId: {
      id = ResourceIdSlots.idSlotJ0;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotG1;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotH1;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallP2;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallI6;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // This line does no lookup; it casts the root itself. A root that is not a FrameLayout
      // throws ClassCastException here, after the first five lookups have passed, and not the
      // absent-view error.
      FrameLayout bottomContainer = (FrameLayout) rootView;

      id = ResourceIdSlots.idSlotSmallD7;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallM7;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotZ7;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter list. bottomContainer is passed once as
      // rootView and once as bottomContainer, so getRoot() and the bottomContainer field refer to
      // the same object.
      return new DlgWelfareRetentionBinding(bottomContainer, imageView, overlayView,
          backgroundView, avatarImage, topContainer, bottomContainer, titleText, subtitleText,
          actionText);
    }
    // The numeric id is turned into its resource name for the message. For example, if the
    // titleText lookup fails, id is still idSlotSmallD7, and that entry's name is what the
    // exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
