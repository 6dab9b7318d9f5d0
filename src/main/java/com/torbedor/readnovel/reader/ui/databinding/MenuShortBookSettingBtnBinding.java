/*
 * Wraps ResourceRefSlots.short_book_settting_btn_layout, whose root is itself the only view kept:
 * a TextView with no children to look up.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class MenuShortBookSettingBtnBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MenuShortBookSettingBtnBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuShortBookSettingBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuShortBookSettingBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, and the root is added separately when
    // attachToParent is true.
    View root = inflater.inflate(ResourceRefSlots.short_book_settting_btn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuShortBookSettingBtnBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java; without this check a null root would yield a
    // binding whose getRoot() returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new MenuShortBookSettingBtnBinding((TextView) rootView);
  }
}
