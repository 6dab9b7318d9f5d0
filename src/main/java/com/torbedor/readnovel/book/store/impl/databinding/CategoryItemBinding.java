/*
 * Binds the category item layout to typed fields: a ConstraintLayout root, two ShapeableImageView
 * children and a title TextView. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds the three children by id and wraps them with the root in one holder whose
 * fields never change. Because every path goes through bind, a layout that lacks any of the ids
 * fails when the binding is created, not when a field is later read.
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

public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView firstImage;

  @NonNull
  public final ShapeableImageView secondImage;

  @NonNull
  public final TextView titleView;

  private CategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView firstImage, @NonNull ShapeableImageView secondImage,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params. Attaching happens
    // separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.categoryItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first view not
    // found. The search order is firstImage, secondImage, titleView.
    missingId: {
      id = ViewResourceIds.firstImage;
      ShapeableImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ViewResourceIds.secondImage;
      ShapeableImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ViewResourceIds.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new CategoryItemBinding((ConstraintLayout) rootView, firstImage, secondImage,
          titleView);
    }
    // getResourceName turns the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
