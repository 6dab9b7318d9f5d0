/*
 * Wraps the region footer layout, whose root is kept as a plain View with no child lookups. bind
 * therefore accepts any view and rejects only null.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.book.store.impl.LayoutIds;

public final class StoreItemRegionFooterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private StoreItemRegionFooterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemRegionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemRegionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params, while attaching is left to the addView call below, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.storeItemRegionFooter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemRegionFooterBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this check is what turns a null root into a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoreItemRegionFooterBinding(rootView);
  }
}
