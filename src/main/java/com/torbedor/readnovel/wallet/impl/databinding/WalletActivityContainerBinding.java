/*
 * Wraps a layout whose root is a FrameLayout with no looked-up children. The inflate overloads
 * inflate the layout and pass the root to bind, which exposes the root both through getRoot and as
 * the container field.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class WalletActivityContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private WalletActivityContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root instead of the parent; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(LayoutResourceIds.resIdU, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletActivityContainerBinding bind(@NonNull View rootView) {
    // Fails early with NullPointerException("rootView"), before the cast could fail on null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here, so container and rootView reference the same FrameLayout; a
    // root of any other type throws ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new WalletActivityContainerBinding((FrameLayout) rootView, container);
  }
}
