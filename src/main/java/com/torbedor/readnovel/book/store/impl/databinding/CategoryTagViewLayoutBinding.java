/*
 * View binding for a category tag whose layout root is a single TextView. Both inflate paths end
 * in bind, which casts the root to TextView. The one view is published under three names:
 * tvCategoryTag, titleText and getRoot all return the same object, so a change through one shows
 * through the others.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;

/**
 * Binding for a category tag title: one TextView root, read as tvCategoryTag (its look) and
 * titleText (its text).
 */
public final class CategoryTagViewLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvCategoryTag;

  @NonNull
  public final TextView titleText;

  private CategoryTagViewLayoutBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
    this.tvCategoryTag = rootView;
    this.titleText = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryTagViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResourceIds.categoryTagViewLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryTagViewLayoutBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException naming rootView when a caller passes null despite the NonNull
    // annotation; a root that is not a TextView fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new CategoryTagViewLayoutBinding((TextView) rootView);
  }
}
