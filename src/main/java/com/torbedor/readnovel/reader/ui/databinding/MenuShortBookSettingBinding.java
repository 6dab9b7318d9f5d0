/*
 * Binds the layout ResourceRefSlots.short_book_settting_layout, whose root must be a LinearLayout,
 * into typed fields. bind() checks brightInclude, contentRow, fontScroll, label and tabRow in that
 * order and throws with the first absent ID's name. The brightInclude view is handed to
 * MenuShortBookSettingBrightBinding.bind() and kept only as that binding.
 * MenuShortBookBrowserBinding calls bind() on its menuSettingGroup view.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class MenuShortBookSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView fontScroll;

  @NonNull
  public final TextView label;

  /**
   * A nested binding rather than a view; its getRoot() is the view found under
   * ResourceIdSlots.brightInclude.
   */
  @NonNull
  public final MenuShortBookSettingBrightBinding brightInclude;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final LinearLayout tabRow;

  /**
   * Parameter order follows bind(). contentRow and tabRow are both LinearLayout, so swapping them
   * would compile and bind each to the other's view.
   */
  private MenuShortBookSettingBinding(@NonNull LinearLayout rootView,
      @NonNull MenuShortBookSettingBrightBinding brightInclude, @NonNull LinearLayout contentRow,
      @NonNull HorizontalScrollView fontScroll, @NonNull TextView label, @NonNull LinearLayout tabRow) {
    this.rootView = rootView;
    this.brightInclude = brightInclude;
    this.contentRow = contentRow;
    this.fontScroll = fontScroll;
    this.label = label;
    this.tabRow = tabRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuShortBookSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuShortBookSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for the root's layout params; attaching is done separately so that
    // root is the layout's own view.
    View root = inflater.inflate(ResourceRefSlots.short_book_settting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuShortBookSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIdSlots.brightInclude;
      View brightInclude = ViewBindings.findChildViewById(rootView, id);
      if (brightInclude == null) {
        break missingId;
      }
      // Built immediately, before contentRow is checked; an absent view inside the brightInclude
      // layout throws from the nested bind() and names that inner ID.
      MenuShortBookSettingBrightBinding binding_brightInclude = MenuShortBookSettingBrightBinding.bind(brightInclude);

      id = ResourceIdSlots.contentRow;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = ResourceIdSlots.fontScroll;
      HorizontalScrollView fontScroll = ViewBindings.findChildViewById(rootView, id);
      if (fontScroll == null) {
        break missingId;
      }

      id = ResourceIdSlots.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ResourceIdSlots.tabRow;
      LinearLayout tabRow = ViewBindings.findChildViewById(rootView, id);
      if (tabRow == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, so the menuSettingGroup view supplied by
      // MenuShortBookBrowserBinding must be one.
      return new MenuShortBookSettingBinding((LinearLayout) rootView, binding_brightInclude, contentRow,
          fontScroll, label, tabRow);
    }
    // Reached only through a break, with id still holding the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
