/*
 * Binds the general_layout_common_dialog layout, a ConstraintLayout with title, close icon,
 * message, confirm and cancel views. It looks up the same five dialog ids in the same order as the
 * bottom dialog binding in this package, but it inflates a different layout and exposes the
 * content view as messageText. Inflation feeds bind, which returns a holder only when every child
 * is found; otherwise it throws a NullPointerException naming the first missing id.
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

/** Binding class for {@code general_layout_common_dialog} layout. */
public final class GeneralLayoutCommonDialogBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView titleText;

  public final AppCompatImageView closeIcon;

  /**
   * Looked up through ViewIds.dialog_content, so the field name differs from the id.
   */
  public final TextView messageText;

  public final TextView confirmText;

  public final TextView cancelText;

  private GeneralLayoutCommonDialogBinding(ConstraintLayout root, TextView titleText,
      AppCompatImageView closeIcon, TextView messageText, TextView confirmText,
      TextView cancelText) {
    this.root = root;
    this.titleText = titleText;
    this.closeIcon = closeIcon;
    this.messageText = messageText;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GeneralLayoutCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created unattached and without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralLayoutCommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root the parent's layout parameters,
    // while the add is left to the explicit addView below.
    View root = inflater.inflate(Layouts.general_layout_common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralLayoutCommonDialogBinding bind(@NonNull View rootView) {
    // For example, if only dialog_cancel is missing, the four earlier lookups succeed, id ends at
    // ViewIds.dialog_cancel, and that name appears in the exception.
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
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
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

      return new GeneralLayoutCommonDialogBinding((ConstraintLayout) rootView, titleText, closeIcon,
          messageText, confirmText, cancelText);
    }
    // getResourceName maps the numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
