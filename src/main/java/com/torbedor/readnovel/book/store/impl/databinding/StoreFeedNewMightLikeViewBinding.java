/*
 * Binds a feed entry layout, made of a FeedBookView and a divider view, to typed fields. Both
 * inflate overloads funnel into bind, which finds the two children by id, throws
 * NullPointerException naming the first missing one, and casts the root to ConstraintLayout.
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
import com.torbedor.readnovel.book.store.impl.view.FeedBookView;

public final class StoreFeedNewMightLikeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FeedBookView feedBook;

  /**
   * Typed as plain View, so the layout may use any view class under the divider id; bind checks
   * only that the id is present.
   */
  @NonNull
  public final View divider;

  private StoreFeedNewMightLikeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FeedBookView feedBook, @NonNull View divider) {
    this.rootView = rootView;
    this.feedBook = feedBook;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreFeedNewMightLikeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreFeedNewMightLikeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(LayoutIds.storeFeedNewMightLikeView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreFeedNewMightLikeViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // feedBook is checked before divider, so when both are missing the message names feedBook.
    missingId: {
      id = ViewIds.feedBook;
      FeedBookView feedBook = ViewBindings.findChildViewById(rootView, id);
      if (feedBook == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new StoreFeedNewMightLikeViewBinding((ConstraintLayout) rootView, feedBook, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
