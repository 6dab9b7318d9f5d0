/*
 * Maps a reduced rank-book layout to twelve typed child views. It reads ids from the same
 * ResourceIdsC set as the full rank binding but inflates its own layout resource. There is no tag
 * layout, new animation, rank text or count text. inflate attaches the layout to a required parent
 * and binds that parent. bind throws with the resource name of the first id that yields no view,
 * and otherwise builds the binding.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.ResourceIdsC;
import com.torbedor.readnovel.book.store.impl.ResourceIdsD;

public final class StoreWidgetSimpleRankBookViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout rankLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LottieAnimationView hotAnimation;

  @NonNull
  public final ImageView arrowImage;

  /**
   * Resolved from the rankCover id, as in the full rank binding, while coverImage comes from
   * rankCoverImage.
   */
  @NonNull
  public final ShapeableImageView sivStoreWidgetRankBookView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View divider;

  /**
   * Only bind calls this, after all twelve lookups have succeeded, so every argument is non-null.
   */
  private StoreWidgetSimpleRankBookViewBinding(@NonNull View rootView,
      @NonNull ConstraintLayout rankLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull BookLabelView ivBookViewVip, @NonNull ImageView coverImage,
      @NonNull ImageView badgeImage, @NonNull LottieAnimationView hotAnimation,
      @NonNull ImageView arrowImage, @NonNull ShapeableImageView sivStoreWidgetRankBookView,
      @NonNull TextView titleText, @NonNull TextView authorText, @NonNull TextView descText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.rankLayout = rankLayout;
    this.infoLayout = infoLayout;
    this.ivBookViewVip = ivBookViewVip;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.hotAnimation = hotAnimation;
    this.arrowImage = arrowImage;
    this.sivStoreWidgetRankBookView = sivStoreWidgetRankBookView;
    this.titleText = titleText;
    this.authorText = authorText;
    this.descText = descText;
    this.divider = divider;
  }

  /**
   * After inflate this returns the caller's parent container.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetSimpleRankBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because Java callers can pass null despite the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this overload attaches the layout and returns parent, so parent is
    // what bind searches.
    inflater.inflate(ResourceIdsD.storeWidgetSimpleRankBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetSimpleRankBookViewBinding bind(@NonNull View rootView) {
    // Remembers the current lookup's id so the message after the block names the missing view.
    int id;
    missingId: {
      // Children of rootView are searched in this order, and the first id with no match ends the
      // block.
      id = ResourceIdsC.rankLayout;
      ConstraintLayout rankLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.labelView;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = ResourceIdsC.rankCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIdsC.rankIcon;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // The only animation view here. With no newAnimation lookup, this layout need not contain
      // one.
      id = ResourceIdsC.hotAnimation;
      LottieAnimationView hotAnimation = ViewBindings.findChildViewById(rootView, id);
      if (hotAnimation == null) {
        break missingId;
      }

      id = ResourceIdsC.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = ResourceIdsC.rankCover;
      ShapeableImageView sivStoreWidgetRankBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetRankBookView == null) {
        break missingId;
      }

      id = ResourceIdsC.rankAuthorText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsC.rankDescText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdsC.rankCountText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // Uses the shared divider id. In a parent holding several of these layouts, the first
      // divider in the tree is returned.
      id = ResourceIdsC.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view.
      return new StoreWidgetSimpleRankBookViewBinding(rootView, rankLayout, infoLayout, ivBookViewVip,
          coverImage, badgeImage, hotAnimation, arrowImage, sivStoreWidgetRankBookView, titleText, authorText, descText,
          divider);
    }
    // Only reached through a break, so id is the first unresolved lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
