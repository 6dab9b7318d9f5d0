/*
 * Turns the view tree of a ConstraintLayout-rooted bottom dialog into typed references to its
 * seven children. The tree is either inflated here or supplied by the caller to bind. Both inflate
 * overloads end in bind, which alone calls the private constructor, so an instance exists only
 * when every lookup has succeeded. Lookups follow a fixed order, and the first absent id ends the
 * search with an exception that names it. Nothing is cached or shared between instances.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

/**
 * Binds the bottom dialog layout: a ConstraintLayout root with seven required children. It reuses
 * the btnTurnOn, btnLater, dialogContainer, dialogMessage and titleText ids of the
 * all-in-one dialog, and adds fullscreenImage and ivClose.
 */
public final class LayoutNotificationDlgBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up with PushViewIds.dialogActionText, the same id LayoutNotificationDlgAllBinding
   * stores as dialogActionText.
   */
  @NonNull
  public final TextView btnTurnOn;

  /**
   * Looked up with PushViewIds.dialogHintText, the same id LayoutNotificationDlgAllBinding stores
   * as dialogHintText.
   */
  @NonNull
  public final TextView btnLater;

  @NonNull
  public final FrameLayout dialogContainer;

  /**
   * Shares its id, PushViewIds.fullscreenImage, with the field of the same name in
   * LayoutNotificationDlgMidBinding.
   */
  @NonNull
  public final ImageView fullscreenImage;

  /**
   * Looked up with PushViewIds.dialogCloseIcon.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only path to an instance and each field is non-null when set.
   */
  private LayoutNotificationDlgBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnTurnOn, @NonNull TextView btnLater,
      @NonNull FrameLayout dialogContainer, @NonNull ImageView fullscreenImage,
      @NonNull ImageView ivClose, @NonNull TextView dialogMessage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnTurnOn = btnTurnOn;
    this.btnLater = btnLater;
    this.dialogContainer = dialogContainer;
    this.fullscreenImage = fullscreenImage;
    this.ivClose = ivClose;
    this.dialogMessage = dialogMessage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationDlgBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root of the layout resource loses any layout params that only a parent
    // could provide.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationDlgBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, which bind needs, rather than the
    // parent.
    View root = inflater.inflate(PushLayoutIds.layoutNotificationDlgBottom, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationDlgBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The field is btnTurnOn but the id is dialogActionText, so if this child is absent the
      // message names that id's resource.
      id = PushViewIds.dialogActionText;
      TextView btnTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTurnOn == null) {
        break missingId;
      }

      id = PushViewIds.dialogHintText;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = PushViewIds.dialogContainer;
      FrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = PushViewIds.fullscreenImage;
      // A child found under this id but not an ImageView throws ClassCastException at this
      // assignment, not the missing-view exception.
      ImageView fullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImage == null) {
        break missingId;
      }

      id = PushViewIds.dialogCloseIcon;
      // ivClose is bound from PushViewIds.dialogCloseIcon, so the exception names that id.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      // Casting the root comes after all seven lookups, so a root of another type fails with
      // ClassCastException only once every child was found.
      return new LayoutNotificationDlgBottomBinding((ConstraintLayout) rootView, btnTurnOn,
          btnLater, dialogContainer, fullscreenImage, ivClose, dialogMessage,
          titleText);
    }
    // id is whatever the failed lookup set before breaking. For example, if fullscreenImage is
    // absent, ivClose and the rest are never looked up, and the message names fullscreenImage's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
