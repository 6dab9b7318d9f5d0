/*
 * Binds the feed-book item layout, a ConstraintLayout root with a divider view and a
 * NewFeedBookView, to typed fields. Both inflate overloads end in bind, which resolves the two
 * children in order and throws, naming the first one that is missing. Callers can also call bind
 * directly on a view inflated elsewhere.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.NewFeedBookView;

public final class StoreItemFeedBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final NewFeedBookView feedBookView;

  private StoreItemFeedBookBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull NewFeedBookView feedBookView) {
    this.rootView = rootView;
    this.divider = divider;
    this.feedBookView = feedBookView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemFeedBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemFeedBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent.
    // When attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(LayoutIds.storeItemFeedBook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemFeedBookBinding bind(@NonNull View rootView) {
    int id;
    // The divider is checked before the book view, so if both are missing the error names
    // ViewIds.feedBookDivider.
    missingId: {
      id = ViewIds.feedBookDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.feedBookView;
      NewFeedBookView feedBookView = ViewBindings.findChildViewById(rootView, id);
      if (feedBookView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails here with
      // ClassCastException.
      return new StoreItemFeedBookBinding((ConstraintLayout) rootView, divider, feedBookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
