/*
 * Binds a small item layout made of a cover image and a title text to typed fields. Inflating
 * through either inflate overload ends in bind, which resolves the two children by id and throws
 * NullPointerException naming the first one missing. bind can also be called on an already
 * inflated view, whose top element must be a ConstraintLayout because bind casts it.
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
import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreCategoryItemForSingleHorizonSlidingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView title;

  /**
   * Field names differ from the ids they come from: cover is found under categoryCover and title
   * under categoryName.
   */
  private StoreCategoryItemForSingleHorizonSlidingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreCategoryItemForSingleHorizonSlidingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreCategoryItemForSingleHorizonSlidingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is done by the addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.storeCategoryItemForSingleHorizonSliding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreCategoryItemForSingleHorizonSlidingBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // cover is looked up first, so a layout lacking both views reports categoryCover.
    missingId: {
      id = ViewIds.categoryCover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.categoryName;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only when both children exist; a root of any class other than ConstraintLayout fails
      // here with ClassCastException.
      return new StoreCategoryItemForSingleHorizonSlidingBinding((ConstraintLayout) rootView, cover,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
