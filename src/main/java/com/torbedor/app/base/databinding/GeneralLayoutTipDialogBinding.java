/*
 * Binds the general_layout_tip_dialog layout, a LinearLayout root with a FrameLayout container and
 * an included title section. bind finds the frame, then finds the title view and wraps it in a
 * PopTitleWhiteBinding, so the title's own views are reached through the nested titleBinding
 * field. The first missing id stops the work and is reported in a NullPointerException.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.general.res.databinding.PopTitleWhiteBinding;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_layout_tip_dialog} layout. */
public final class GeneralLayoutTipDialogBinding implements ViewBinding {
  private final LinearLayout root;

  /**
   * This is the root LinearLayout itself, stored under a second name.
   */
  public final LinearLayout contentLayout;

  public final FrameLayout frameContainer;

  /**
   * A nested binding built from the view found under ViewIds.tip_title.
   */
  public final PopTitleWhiteBinding titleBinding;

  private GeneralLayoutTipDialogBinding(LinearLayout root, LinearLayout contentLayout,
      FrameLayout frameContainer, PopTitleWhiteBinding titleBinding) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.frameContainer = frameContainer;
    this.titleBinding = titleBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GeneralLayoutTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralLayoutTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Layouts.general_layout_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralLayoutTipDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = ViewIds.tip_frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.tip_title;
      // Fetched as a plain View because it is only handed on to PopTitleWhiteBinding.bind.
      View titleBinding = ViewBindings.findChildViewById(rootView, id);
      if (titleBinding == null) {
        break missingId;
      }
      // The nested bind runs before the holder is built, so any exception it throws propagates out
      // of this method and no holder is returned.
      PopTitleWhiteBinding binding_titleBinding = PopTitleWhiteBinding.bind(titleBinding);

      return new GeneralLayoutTipDialogBinding((LinearLayout) rootView, contentLayout,
          frameContainer, binding_titleBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
