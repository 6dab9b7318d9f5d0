/*
 * Binds the general_layout_bottom_common_dialog layout: a ConstraintLayout holding a title, a
 * close icon, a content text, and confirm and cancel texts. The inflate overloads build the tree
 * and hand its root to bind. bind finds the five children in a fixed order and returns a holder
 * that exposes them as final fields. The first child whose id cannot be found stops the lookups
 * and raises a NullPointerException naming that id, so a holder is only created when all five
 * exist.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_layout_bottom_common_dialog} layout. */
public final class GeneralLayoutBottomCommonDialogBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView titleText;

  public final AppCompatImageView closeIcon;

  public final TextView contentText;

  public final TextView confirmText;

  public final TextView cancelText;

  private GeneralLayoutBottomCommonDialogBinding(ConstraintLayout root, TextView titleText,
      AppCompatImageView closeIcon, TextView contentText, TextView confirmText,
      TextView cancelText) {
    this.root = root;
    this.titleText = titleText;
    this.closeIcon = closeIcon;
    this.contentText = contentText;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GeneralLayoutBottomCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so the root gets no layout parameters from a container
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralLayoutBottomCommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. Attaching happens in the addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(Layouts.general_layout_bottom_common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralLayoutBottomCommonDialogBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup. For example, if dialog_title and dialog_close are found but
    // dialog_content is not, the break leaves id at ViewIds.dialog_content and the message ends
    // with its resource name.
    int id;
    missingId: {
      id = ViewIds.dialog_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.dialog_close;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = ViewIds.dialog_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = ViewIds.dialog_confirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = ViewIds.dialog_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // The root cast runs last, so a missing child is always reported before a root of the wrong
      // type.
      return new GeneralLayoutBottomCommonDialogBinding((ConstraintLayout) rootView, titleText,
          closeIcon, contentText, confirmText, cancelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
