/*
 * Binds the shelfItemRecommendFeedBook layout, a ConstraintLayout root with a label, a cover image
 * and a title, into public final fields. Its three ids are the same ones the rec book binding
 * looks up first, so both layouts expose those views under matching ids. inflate creates the root
 * detached, attaches it on request and passes it to bind. bind throws NullPointerException naming
 * the first id it cannot find.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

public final class ShelfItemRecommendFeedBookBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final BookLabelView labelView;

  /**
   * Named cover, while the lookup and the constructor parameter call it coverImage.
   */
  public final ShapeableImageView cover;

  public final TextView titleView;

  private ShelfItemRecommendFeedBookBinding(ConstraintLayout root,
      BookLabelView labelView, ShapeableImageView coverImage,
      TextView titleView) {
    this.root = root;
    this.labelView = labelView;
    this.cover = coverImage;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemRecommendFeedBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemRecommendFeedBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the layout root instead of parent so that bind can cast it. Attaching
    // happens next and requires a non-null parent.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemRecommendFeedBook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemRecommendFeedBookBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run label, then cover, then title. The first null stops the chain, and its id goes
    // into the message.
    missingId: {
      id = ShelfViewIds.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ShelfViewIds.bookCoverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ShelfViewIds.bookTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ShelfItemRecommendFeedBookBinding((ConstraintLayout) rootView, labelView, coverImage,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
