package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds direct references to the views of the bookViewedHistoryItemView layout so callers skip
 * repeated lookups. Every field is non-null once built through bind.
 */
public final class BookViewedHistoryItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final AppCompatTextView authorView;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final BookLabelView labelView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView statusView;

  @NonNull
  public final AppCompatTextView titleView;

  private BookViewedHistoryItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowIcon, @NonNull AppCompatTextView authorView,
      @NonNull ShapeableImageView coverImage, @NonNull FrameLayout container,
      @NonNull ImageView imageView, @NonNull BookLabelView labelView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView statusView,
      @NonNull AppCompatTextView titleView) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.authorView = authorView;
    this.coverImage = coverImage;
    this.container = container;
    this.imageView = imageView;
    this.labelView = labelView;
    this.iconView = iconView;
    this.statusView = statusView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookViewedHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookViewedHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, and parent, when given, only supplies layout params. Attaching
    // happens below, so the root is added exactly once.
    View root = inflater.inflate(LayoutIds.bookViewedHistoryItemView, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookViewedHistoryItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's ID, so the exception names
    // the first missing view in this lookup order.
    missingId: {
      id = ViewIds.iconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.titleView;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.coverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewIds.authorView;
      AppCompatTextView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = ViewIds.statusView;
      AppCompatTextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = ViewIds.arrowIcon;
      AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = ViewIds.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The container field is bound to ViewIds.historyContainer, not to an ID named container.
      id = ViewIds.historyContainer;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Arguments are matched by position only, and several share a type (two AppCompatImageView,
      // three AppCompatTextView), so a swapped pair still compiles. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new BookViewedHistoryItemViewBinding((ConstraintLayout) rootView, arrowIcon, authorView,
          coverImage, container, imageView, labelView, iconView, statusView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
