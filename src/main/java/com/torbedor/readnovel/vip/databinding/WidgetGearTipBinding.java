/*
 * Binds widget_gear_tip, whose root view is itself the tip TextView. bind therefore does no id
 * lookup: it casts the root and stores that one view as both rootView and tipText.
 */
package com.torbedor.readnovel.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.resources.LayoutIds;

/**
 * 视图绑定：widget_gear_tip，根视图就是提示文字。
 */
public final class WidgetGearTipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tipText;

  private WidgetGearTipBinding(@NonNull TextView rootView, @NonNull TextView tipText) {
    this.rootView = rootView;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetGearTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the TextView root. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.widgetGearTip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetGearTipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a TextView.
    TextView tipText = (TextView) rootView;
    return new WidgetGearTipBinding(tipText, tipText);
  }
}
