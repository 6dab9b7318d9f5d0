/*
 * Binds a ConstraintLayout-rooted dialog layout and exposes six required children as public final
 * fields. Callers either inflate the layout through one of two overloads or hand an existing tree
 * to bind, and the inflate path always ends in bind. bind walks the children in a fixed order and
 * returns only when all are present. Otherwise it throws, naming the first id it could not find.
 * The binding holds no state of its own beyond these view references.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutNotificationDlgAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogActionText;

  @NonNull
  public final TextView dialogHintText;

  @NonNull
  public final FrameLayout dialogContainer;

  /**
   * Declared as plain View, so bind accepts a child of any class under this id; only its absence
   * stops binding.
   */
  @NonNull
  public final View dialogDivider;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView titleText;

  /**
   * Reachable only from bind, so a constructed binding never has a null child.
   */
  private LayoutNotificationDlgAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogActionText, @NonNull TextView dialogHintText,
      @NonNull FrameLayout dialogContainer, @NonNull View dialogDivider,
      @NonNull TextView dialogMessage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.dialogActionText = dialogActionText;
    this.dialogHintText = dialogHintText;
    this.dialogContainer = dialogContainer;
    this.dialogDivider = dialogDivider;
    this.dialogMessage = dialogMessage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationDlgAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent, so the root's own layout params from the
    // layout resource are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationDlgAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the returned view is the inflated root itself, while a non-null
    // parent still shapes its layout params.
    View root = inflater.inflate(PushLayoutIds.layoutNotificationDlgAll, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationDlgAllBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = PushViewIds.dialogActionText;
      // Because the lookup is generic, the cast happens at this assignment: a dialogActionText
      // child that is not a TextView throws ClassCastException.
      TextView dialogActionText = ViewBindings.findChildViewById(rootView, id);
      if (dialogActionText == null) {
        break missingId;
      }

      id = PushViewIds.dialogHintText;
      TextView dialogHintText = ViewBindings.findChildViewById(rootView, id);
      if (dialogHintText == null) {
        break missingId;
      }

      id = PushViewIds.dialogContainer;
      FrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = PushViewIds.dialogDivider;
      // No cast can fail for this child, since any View satisfies the declared type.
      View dialogDivider = ViewBindings.findChildViewById(rootView, id);
      if (dialogDivider == null) {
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

      // The root itself is cast last, so a non-ConstraintLayout root fails only after all six
      // children were found.
      return new LayoutNotificationDlgAllBinding((ConstraintLayout) rootView, dialogActionText,
          dialogHintText, dialogContainer, dialogDivider, dialogMessage, titleText);
    }
    // Turns the id left by the failing lookup into its resource name, so the message names the
    // first absent child. For example, if dialogContainer is absent, later children are never
    // checked and only that id appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
