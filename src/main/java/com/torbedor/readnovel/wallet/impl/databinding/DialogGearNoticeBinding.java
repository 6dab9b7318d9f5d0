/*
 * Wraps one inflated dialog layout whose root is a ConstraintLayout and gives typed access to
 * three TextViews below it. Both inflate overloads inflate the layout and pass the new view to
 * bind, and bind can also be called directly on a view that already exists. bind looks the
 * children up in a fixed order and either returns a binding with every field set or throws, naming
 * the first id it could not find.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class DialogGearNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind stores the cast root here as well, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView tvDialogGearNotice;

  @NonNull
  public final TextView actionText;

  private DialogGearNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull TextView messageText, @NonNull TextView tvDialogGearNotice,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.messageText = messageText;
    this.tvDialogGearNotice = tvDialogGearNotice;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGearNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGearNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params suited to
    // that parent without attaching the view; attaching, when requested, is left to addView.
    View root = inflater.inflate(LayoutResourceIds.resIdLowerH, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGearNoticeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any child is
      // looked up.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.viewIdLowerI6;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerJ6;
      TextView tvDialogGearNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogGearNotice == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerK6;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new DialogGearNoticeBinding((ConstraintLayout) rootView, contentLayout,
          messageText, tvDialogGearNotice, actionText);
    }
    // For example, if the views for viewIdLowerI6 and viewIdLowerJ6 are both absent, the first
    // break leaves id at viewIdLowerI6, so the message names that view and the later lookups never
    // run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
