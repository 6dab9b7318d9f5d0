/*
 * Binds the shelfItemRecommendFeedSection layout, a LinearLayout root holding two
 * ShelfRecommendFeedBookView children, into public final fields. inflate creates the root and
 * optionally attaches it. bind finds both children by id and either returns the binding or throws
 * NullPointerException with the name of the first missing id.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;
import com.torbedor.readnovel.book.shelf.impl.view.ShelfRecommendFeedBookView;

public final class ShelfItemRecommendFeedSectionBinding implements ViewBinding {
  private final LinearLayout root;

  /**
   * Found under firstBookView. The view there must be a ShelfRecommendFeedBookView, or the
   * assignment in bind throws ClassCastException.
   */
  public final ShelfRecommendFeedBookView firstBookView;

  public final ShelfRecommendFeedBookView secondBookView;

  private ShelfItemRecommendFeedSectionBinding(LinearLayout root,
      ShelfRecommendFeedBookView firstBookView,
      ShelfRecommendFeedBookView secondBookView) {
    this.root = root;
    this.firstBookView = firstBookView;
    this.secondBookView = secondBookView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemRecommendFeedSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemRecommendFeedSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the section root, which bind casts to LinearLayout. Attaching,
    // which needs a non-null parent, is done separately below.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemRecommendFeedSection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemRecommendFeedSectionBinding bind(@NonNull View rootView) {
    int id;
    // If the first view is missing, the second is never searched, so the message names
    // firstBookView only.
    missingId: {
      id = ShelfViewIds.firstBookView;
      ShelfRecommendFeedBookView firstBookView = ViewBindings.findChildViewById(rootView, id);
      if (firstBookView == null) {
        break missingId;
      }

      id = ShelfViewIds.secondBookView;
      ShelfRecommendFeedBookView secondBookView = ViewBindings.findChildViewById(rootView, id);
      if (secondBookView == null) {
        break missingId;
      }

      return new ShelfItemRecommendFeedSectionBinding((LinearLayout) rootView, firstBookView,
          secondBookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
