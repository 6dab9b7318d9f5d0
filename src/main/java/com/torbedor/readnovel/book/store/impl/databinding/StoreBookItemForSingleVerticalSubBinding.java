/*
 * Binds a ConstraintLayout-rooted vertical sub item to seven required children and exposes them as
 * fields whose names do not follow the ids they come from. Each inflate path ends in bind, which
 * looks the ids up in a fixed order and throws with the first missing one's resource name. Found
 * views are kept as final fields, so every caller of the fields sees the mapping fixed in bind.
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

public final class StoreBookItemForSingleVerticalSubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View expose;

  @NonNull
  public final View dividerView;

  /**
   * Parameters are stored by name, but some land in fields with other names: shadowView goes into
   * expose and coverImage into cover.
   */
  private StoreBookItemForSingleVerticalSubBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView authorText, @NonNull ShapeableImageView coverImage,
      @NonNull TextView titleText, @NonNull View shadowView, @NonNull TextView subtitleText,
      @NonNull TextView ratingText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.authorText = authorText;
    this.titleText = titleText;
    this.cover = coverImage;
    this.ratingText = ratingText;
    this.subtitleText = subtitleText;
    this.expose = shadowView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookItemForSingleVerticalSubBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookItemForSingleVerticalSubBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(LayoutResourceIds.storeBookItemForSingleVerticalSub, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookItemForSingleVerticalSubBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // The authorText field is filled from the view with id tagText. Each local below is named
      // after the field it fills, not the id it reads.
      id = ViewResourceIds.tagText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ViewResourceIds.coverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The titleText field comes from id authorText. Further down, subtitleText comes from
      // titleText and ratingText from descText.
      id = ViewResourceIds.authorText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // expose holds the view with id spacer, and dividerView below holds the one with id
      // shadowView.
      id = ViewResourceIds.spacer;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = ViewResourceIds.titleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewResourceIds.descText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = ViewResourceIds.shadowView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new StoreBookItemForSingleVerticalSubBinding((ConstraintLayout) rootView, authorText,
          coverImage, titleText, shadowView, subtitleText, ratingText, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with the tagText view absent, id stays at ViewResourceIds.tagText and no other
    // lookup runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
