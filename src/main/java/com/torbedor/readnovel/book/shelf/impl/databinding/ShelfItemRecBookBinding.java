/*
 * Binds the shelfItemRecBook layout, a ConstraintLayout root with eight required children, to
 * public final fields. It shares the labelView, bookCoverImage and bookTitleView ids with the
 * recommend feed book binding, and adds badge, progress, author, TTS entry and change views.
 * inflate builds the tree detached, optionally attaches it and calls bind. bind looks the children
 * up in field order and throws NullPointerException naming the first absent id.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * Holds the views of the shelfItemRecBook layout. All eight child fields are non-null once bind
 * returns.
 */
public final class ShelfItemRecBookBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final BookLabelView labelView;

  /**
   * Named cover, though the constructor parameter is coverImage. It holds the view found under
   * bookCoverImage, which must be a ShapeableImageView.
   */
  public final ShapeableImageView cover;

  public final ImageView badgeImage;

  public final FrameLayout progressContainer;

  public final TextView titleView;

  public final TextView authorView;

  /**
   * Held as a plain View found under recBookTtsEntry, so bind does not check its concrete type.
   */
  public final View layoutTtsEntry;

  public final TextView changeView;

  /**
   * Private, so bind is the only way to create an instance.
   */
  private ShelfItemRecBookBinding(ConstraintLayout root,
      BookLabelView labelView, ShapeableImageView coverImage,
      ImageView badgeImage, FrameLayout progressContainer,
      TextView titleView, TextView authorView, View layoutTtsEntry, TextView changeView) {
    this.root = root;
    this.labelView = labelView;
    this.cover = coverImage;
    this.badgeImage = badgeImage;
    this.progressContainer = progressContainer;
    this.titleView = titleView;
    this.authorView = authorView;
    this.layoutTtsEntry = layoutTtsEntry;
    this.changeView = changeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemRecBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemRecBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the layout root itself, which is what bind
    // casts. The addView afterwards needs a non-null parent.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemRecBook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemRecBookBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still naming that view. For example, if progressContainer
    // and authorView are both missing, the first three checks pass and the message names
    // progressContainer.
    missingId: {
      id = ShelfViewIds.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ShelfViewIds.bookCoverImage;
      // The generic result of findChildViewById is cast on assignment. A view under this id that
      // is not a ShapeableImageView therefore fails with ClassCastException rather than reaching
      // the missing-id path.
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ShelfViewIds.recBookBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ShelfViewIds.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.bookTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ShelfViewIds.authorView;
      TextView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = ShelfViewIds.recBookTtsEntry;
      View layoutTtsEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutTtsEntry == null) {
        break missingId;
      }

      id = ShelfViewIds.recBookChange;
      TextView changeView = ViewBindings.findChildViewById(rootView, id);
      if (changeView == null) {
        break missingId;
      }

      return new ShelfItemRecBookBinding((ConstraintLayout) rootView, labelView, coverImage,
          badgeImage, progressContainer, titleView, authorView, layoutTtsEntry, changeView);
    }
    // getResourceName can itself throw Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
