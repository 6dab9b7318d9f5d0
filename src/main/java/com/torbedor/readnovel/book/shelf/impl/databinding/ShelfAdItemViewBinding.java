/*
 * Binds the shelfAdItemView layout, whose root is a ConstraintLayout, to seven required child
 * views held in public final fields. The inflate overloads inflate the layout without attaching
 * it, optionally add it to a parent, and pass the root to bind. bind finds every child by a
 * ShelfViewIds id and throws NullPointerException naming the first one it cannot find.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

public final class ShelfAdItemViewBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final CardView cardView;

  public final LinearLayout contentContainer;

  public final ImageView coverImage;

  /**
   * Filled from the view with id ShelfViewIds.coverImage, while coverImage above comes from
   * adItemCoverImage. Match these fields to layout views by id, not by field name.
   */
  public final ImageView logoImage;

  /**
   * Filled from badgeOrTitleContainer, an id the placeholder item binding also looks up and stores
   * as titleContainer.
   */
  public final LinearLayout badgeContainer;

  public final TextView titleView;

  public final TextView descriptionView;

  private ShelfAdItemViewBinding(ConstraintLayout root, CardView cardView,
      LinearLayout contentContainer, ImageView coverImage,
      ImageView logoImage, LinearLayout badgeContainer,
      TextView titleView, TextView descriptionView) {
    this.root = root;
    this.cardView = cardView;
    this.contentContainer = contentContainer;
    this.coverImage = coverImage;
    this.logoImage = logoImage;
    this.badgeContainer = badgeContainer;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfAdItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfAdItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind casts to
    // ConstraintLayout. The optional attach happens afterwards through addView, which needs parent
    // to be non-null.
    View root = inflater.inflate(ShelfLayoutIds.shelfAdItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfAdItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order. The first null breaks out of this block with id still
    // holding that view's id, so the message names exactly one missing view even when several are
    // absent.
    missingId: {
      id = ShelfViewIds.adItemCardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ShelfViewIds.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.adItemCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ShelfViewIds.coverImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ShelfViewIds.badgeOrTitleContainer;
      LinearLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.adItemTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ShelfViewIds.adItemDescriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast fails with ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ShelfAdItemViewBinding((ConstraintLayout) rootView, cardView, contentContainer,
          coverImage, logoImage, badgeContainer, titleView, descriptionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
