/*
 * Gives typed access to the views of the book-cover layout: a group, a label, a cover, a badge, a
 * shaped cover image, a title and a divider. inflate adds the layout's views to a given parent and
 * then passes that same parent to bind, so the parent becomes the binding's root. bind looks up
 * seven ids in a fixed order. It either returns a binding with every field set or throws, naming
 * the first id it could not find, so a binding with a null field is never built.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreWidgetBookCoverViewBinding implements ViewBinding {
  /**
   * Holds the view that bind was given. After inflate this is the caller's parent container, not a
   * view newly created by the inflater.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ShapeableImageView sivBookCover;

  @NonNull
  public final TextView title;

  @NonNull
  public final View divider;

  private StoreWidgetBookCoverViewBinding(@NonNull View rootView, @NonNull Group group,
      @NonNull BookLabelView label, @NonNull ImageView cover, @NonNull ImageView badge,
      @NonNull ShapeableImageView coverImage, @NonNull TextView title, @NonNull View divider) {
    this.rootView = rootView;
    this.group = group;
    this.ivBookViewVip = label;
    this.cover = cover;
    this.badge = badge;
    this.sivBookCover = coverImage;
    this.title = title;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetBookCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time, so a null parent is rejected here before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the new views to parent and returns
    // parent. The return value is therefore dropped, and the lookups run on parent.
    inflater.inflate(LayoutIds.storeWidgetBookCoverView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetBookCoverViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each missing view breaks out of this block with id still set to that view's id. Code after
    // the block runs only on that path.
    missingId: {
      id = ViewIds.bookCoverGroup;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = ViewIds.bookLabel;
      BookLabelView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.bookCoverIcon;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.bookCoverBadge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ViewIds.bookCoverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewIds.bookCoverTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.bookCoverDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view, so every field of the binding is
      // non-null.
      return new StoreWidgetBookCoverViewBinding(rootView, group, label, cover, badge,
          coverImage, title, divider);
    }
    // For example, if only the badge is absent, id equals ViewIds.bookCoverBadge here and the
    // message names that resource. getResourceName throws Resources.NotFoundException if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
