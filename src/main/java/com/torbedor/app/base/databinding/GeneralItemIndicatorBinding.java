/*
 * Wraps the general_item_indicator layout, whose root is a single ImageView with no children
 * looked up. Both inflate overloads lead to bind, which only checks for null and casts the root.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import res.Layouts;

/** Binding class for {@code general_item_indicator} layout. */
public final class GeneralItemIndicatorBinding implements ViewBinding {
  private final ImageView root;

  private GeneralItemIndicatorBinding(ImageView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return root;
  }

  @NonNull
  public static GeneralItemIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralItemIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. Attaching happens through addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(Layouts.general_item_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralItemIndicatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView fails here with a ClassCastException.
    return new GeneralItemIndicatorBinding((ImageView) rootView);
  }
}
