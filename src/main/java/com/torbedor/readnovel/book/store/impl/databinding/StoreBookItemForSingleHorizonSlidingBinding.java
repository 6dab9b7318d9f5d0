/*
 * Binds a ConstraintLayout-rooted sliding item to three required children: a ShapeableImageView
 * cover, a title TextView and a shadow View. Either inflate overload inflates the layout,
 * optionally adds it to the parent, and hands the root to bind. bind looks the children up by id
 * in the order cover, title, shadow and stops at the first absent one, throwing with that id's
 * resource name. Otherwise it wraps them in a binding that getRoot and the public fields expose.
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

public final class StoreBookItemForSingleHorizonSlidingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the child whose id is ViewResourceIds.coverImage, so the field name and the id
   * name differ.
   */
  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View shadowView;

  private StoreBookItemForSingleHorizonSlidingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView coverImage, @NonNull TextView titleText,
      @NonNull View shadowView) {
    this.rootView = rootView;
    this.cover = coverImage;
    this.titleText = titleText;
    this.shadowView = shadowView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookItemForSingleHorizonSlidingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookItemForSingleHorizonSlidingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root layout params from the parent without
    // attaching it. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(LayoutResourceIds.storeBookItemForSingleHorizonSliding, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookItemForSingleHorizonSlidingBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = ViewResourceIds.coverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewResourceIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewResourceIds.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, as does a
      // lookup above whose child has another type.
      return new StoreBookItemForSingleHorizonSlidingBinding((ConstraintLayout) rootView, coverImage,
          titleText, shadowView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
