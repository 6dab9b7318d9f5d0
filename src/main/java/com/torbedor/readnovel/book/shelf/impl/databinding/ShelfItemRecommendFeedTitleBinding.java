/*
 * Typed handle on the recommend-feed title layout, whose root is a single TextView. inflate
 * creates that view detached and attaches it on request; bind wraps a view that already exists.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;

/**
 * Holds the title row of the shelf's recommend feed; the row is its root view alone.
 */
public final class ShelfItemRecommendFeedTitleBinding implements ViewBinding {
  private final TextView root;

  private ShelfItemRecommendFeedTitleBinding(TextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemRecommendFeedTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemRecommendFeedTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, which bind needs;
    // addView below does the attaching instead.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemRecommendFeedTitle, parent, false);
    if (attachToParent) {
      // parent must not be null here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemRecommendFeedTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No children are looked up; a root that is not a TextView throws ClassCastException.
    return new ShelfItemRecommendFeedTitleBinding((TextView) rootView);
  }
}
