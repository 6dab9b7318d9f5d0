/*
 * Binds a ConstraintLayout-rooted sliding item with a description to eight required children:
 * avatar, cover and badge images, author, title, description and rating texts, and a shadow View.
 * Inflation always goes through bind, which checks the ids one by one in the order avatar, cover,
 * author, title, description, rating, badge, shadow. The first missing id ends the search with a
 * NullPointerException carrying that id's resource name, so later children are never looked up.
 * When all are found they are handed to the private constructor and kept as final fields.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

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
import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;

public final class StoreBookItemForSingleHorizonSlidingDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ShapeableImageView badgeImage;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final View shadowView;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow the lookup order, not the field order, and are stored by name. Several share
   * a type, so swapping two of the same type at the call or here would compile and quietly bind
   * the wrong views.
   */
  private StoreBookItemForSingleHorizonSlidingDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatarImage, @NonNull ShapeableImageView coverImage,
      @NonNull TextView authorText, @NonNull TextView titleText, @NonNull TextView descText,
      @NonNull TextView ratingText, @NonNull ShapeableImageView badgeImage,
      @NonNull View shadowView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.authorText = authorText;
    this.cover = coverImage;
    this.descText = descText;
    this.ratingText = ratingText;
    this.shadowView = shadowView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookItemForSingleHorizonSlidingDescBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookItemForSingleHorizonSlidingDescBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and attaching by hand keeps the parent's layout params while
    // letting bind run on the root alone. attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookItemForSingleHorizonSlidingDesc, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookItemForSingleHorizonSlidingDescBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = ViewResourceIds.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewResourceIds.coverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewResourceIds.authorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ViewResourceIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewResourceIds.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = ViewResourceIds.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = ViewResourceIds.badgeImage;
      ShapeableImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewResourceIds.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      // Example: if only the badge is absent, the first six lookups succeed, id is left at
      // ViewResourceIds.badgeImage, and the shadow lookup is skipped.
      return new StoreBookItemForSingleHorizonSlidingDescBinding((ConstraintLayout) rootView,
          avatarImage, coverImage, authorText, titleText, descText, ratingText, badgeImage,
          shadowView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, so a layout missing several views shows them one per
    // run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
