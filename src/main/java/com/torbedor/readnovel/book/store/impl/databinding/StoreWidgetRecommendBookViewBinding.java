/*
 * Maps the recommend-book layout to ten typed child views. inflate attaches the layout to a
 * required parent and then binds against that parent, so every lookup in bind runs over the
 * parent's children. bind resolves the views one id at a time and stops at the first id with no
 * view, throwing with that id's resource name. Otherwise it passes all ten views to the private
 * constructor.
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
import com.torbedor.readnovel.book.store.impl.ResourceIdsC;
import com.torbedor.readnovel.book.store.impl.ResourceIdsD;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreWidgetRecommendBookViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FlowLayout flStoreWidgetRecommendBookView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  /**
   * A ConstraintLayout Group, a helper that refers to other views by id. It is looked up and
   * required like any other view here.
   */
  @NonNull
  public final Group groupView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ShapeableImageView sivStoreWidgetRecommendBookView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View divider;

  /**
   * Parameter names differ from field names: tagLayout fills flStoreWidgetRecommendBookView,
   * labelView fills ivBookViewVip, and cover fills sivStoreWidgetRecommendBookView.
   */
  private StoreWidgetRecommendBookViewBinding(@NonNull View rootView,
      @NonNull FlowLayout tagLayout, @NonNull BookLabelView labelView, @NonNull Group groupView,
      @NonNull ImageView coverImage, @NonNull ImageView badgeImage,
      @NonNull ShapeableImageView cover, @NonNull TextView titleText, @NonNull TextView authorText,
      @NonNull TextView descText, @NonNull View divider) {
    this.rootView = rootView;
    this.flStoreWidgetRecommendBookView = tagLayout;
    this.ivBookViewVip = labelView;
    this.groupView = groupView;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.sivStoreWidgetRecommendBookView = cover;
    this.titleText = titleText;
    this.authorText = authorText;
    this.descText = descText;
    this.divider = divider;
  }

  /**
   * Returns what bind received, which after inflate is the caller's parent and may also hold
   * unrelated children.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetRecommendBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because Java callers can pass null despite the annotation. The null would
    // otherwise reach inflate and bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the views and returns parent, so the
    // result is ignored and parent is bound.
    inflater.inflate(ResourceIdsD.storeWidgetRecommendBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetRecommendBookViewBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the throw after the block can name whichever view was
    // missing.
    int id;
    missingId: {
      // Lookups run in this order, and the first miss wins. Example: if groupView and divider are
      // both missing, the message names groupView because the block exits before divider is tried.
      id = ResourceIdsC.recommendTagLayout;
      FlowLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ResourceIdsC.groupView;
      Group groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = ResourceIdsC.recommendCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIdsC.recommendBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIdsC.recommendCover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ResourceIdsC.recommendTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsC.recommendAuthorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdsC.recommendDescText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // Uses recommendDivider rather than the shared divider id that the rank and section bindings
      // look up.
      id = ResourceIdsC.recommendDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new StoreWidgetRecommendBookViewBinding(rootView, tagLayout, labelView, groupView,
          coverImage, badgeImage, cover, titleText, authorText, descText, divider);
    }
    // Only reached through a break, so id is the first id whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
