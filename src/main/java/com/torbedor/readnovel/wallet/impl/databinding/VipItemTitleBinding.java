/*
 * Wraps an inflated title item whose root is a ConstraintLayout; inflate creates that root, and
 * bind only checks it for null and casts it, so no child lookup can fail.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

/**
 * Binding for layout LayoutResourceIds.vipItemTitle. It exposes only its root and has no child
 * views to look up.
 */
public final class VipItemTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  private VipItemTitleBinding(@NonNull ConstraintLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VipItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; addView does the attaching and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.vipItemTitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipItemTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ConstraintLayout throws ClassCastException at this cast.
    return new VipItemTitleBinding((ConstraintLayout) rootView);
  }
}
