/*
 * Wraps the bonus-rules dialog layout. Its ConstraintLayout root contains a second
 * ConstraintLayout named content, plus an ImageView, a LinearLayout and a TextView. inflate builds
 * the root and hands it to bind, and bind resolves the four children in that order before
 * constructing the binding. content is a child looked up by bonusRulesContent, separate from the
 * root that getRoot returns.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DialogBonusRulesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView ivDialogBonusRulesClose;

  @NonNull
  public final LinearLayout rulesLayout;

  @NonNull
  public final TextView tvDialogBonusRules;

  /**
   * Called only by bind. image is stored as ivDialogBonusRulesClose, linearLayout as rulesLayout
   * and textView as tvDialogBonusRules.
   */
  private DialogBonusRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull ImageView image,
      @NonNull LinearLayout linearLayout, @NonNull TextView textView) {
    this.rootView = rootView;
    this.content = content;
    this.ivDialogBonusRulesClose = image;
    this.rulesLayout = linearLayout;
    this.tvDialogBonusRules = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBonusRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's layout_ attributes are not applied as
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBonusRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and returns the dialog root itself. Attachment is done by addView below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(ResourceRefSlots.dialogBonusRules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBonusRulesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content is found by id inside the root, so it is a distinct view from the root even though
      // both are ConstraintLayouts. If it is missing, the other three lookups are skipped.
      id = ResourceIdSlots.bonusRulesContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ResourceIdSlots.bonusRulesImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIdSlots.bonusRulesLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.bonusRulesText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A root of another type throws ClassCastException even
      // though every child was found.
      return new DialogBonusRulesBinding((ConstraintLayout) rootView, content, image, linearLayout,
          textView);
    }
    // id still holds the failed lookup, so the message names that one child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
