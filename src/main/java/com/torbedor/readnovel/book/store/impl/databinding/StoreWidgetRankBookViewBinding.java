/*
 * Maps the store rank-book layout to seventeen typed child views. inflate adds the layout under a
 * required parent and passes that parent to bind. bind looks up each view by resource id in a
 * fixed order and hands them all to the private constructor. Every reference is final and set
 * once, so a binding reflects the view tree only as it was at bind time. If any lookup returns
 * null, bind stops at that id and throws with the id's resource name instead of building a partial
 * binding.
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
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreWidgetRankBookViewBinding implements ViewBinding {
  /**
   * Typed as a plain View because bind accepts any container. After inflate it holds the caller's
   * parent, not a view created by this class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout rankLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  /**
   * Bound from the rankTagLayout id, not from an id that matches this field's name, so changing
   * one does not change the other.
   */
  @NonNull
  public final FlowLayout flStoreWidgetRankBookView;

  /**
   * Bound from the labelView id, which the recommend, section and simple rank bindings also use
   * for their own label field.
   */
  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView rankIcon;

  @NonNull
  public final LottieAnimationView hotAnimation;

  @NonNull
  public final LottieAnimationView newAnimation;

  @NonNull
  public final ImageView arrowImage;

  /**
   * Comes from the rankCover id and is a separate view from coverImage, which comes from
   * rankCoverImage.
   */
  @NonNull
  public final ShapeableImageView sivStoreWidgetRankBookView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView countText;

  /**
   * Uses the shared divider id that the section binding also looks up, so in a parent holding both
   * layouts the first divider found wins.
   */
  @NonNull
  public final View divider;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null. The
   * argument order must match the order of the fields in bind's return call.
   */
  private StoreWidgetRankBookViewBinding(@NonNull View rootView,
      @NonNull ConstraintLayout rankLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull FlowLayout flStoreWidgetRankBookView, @NonNull BookLabelView ivBookViewVip,
      @NonNull ImageView coverImage, @NonNull ImageView badgeImage, @NonNull ImageView rankIcon,
      @NonNull LottieAnimationView hotAnimation, @NonNull LottieAnimationView newAnimation,
      @NonNull ImageView arrowImage, @NonNull ShapeableImageView sivStoreWidgetRankBookView,
      @NonNull TextView titleText, @NonNull TextView authorText, @NonNull TextView rankText,
      @NonNull TextView descText, @NonNull TextView countText, @NonNull View divider) {
    this.rootView = rootView;
    this.rankLayout = rankLayout;
    this.infoLayout = infoLayout;
    this.flStoreWidgetRankBookView = flStoreWidgetRankBookView;
    this.ivBookViewVip = ivBookViewVip;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.rankIcon = rankIcon;
    this.hotAnimation = hotAnimation;
    this.newAnimation = newAnimation;
    this.arrowImage = arrowImage;
    this.sivStoreWidgetRankBookView = sivStoreWidgetRankBookView;
    this.titleText = titleText;
    this.authorText = authorText;
    this.rankText = rankText;
    this.descText = descText;
    this.countText = countText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout directly into parent and binds against parent, so getRoot returns the
   * caller's container. Lookups sivStoreWidgetRankBookView the whole parent. If parent already holds a view with one of
   * these ids, for example from an earlier call, the first match in the tree is returned.
   */
  @NonNull
  public static StoreWidgetRankBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because Java callers can still pass null despite the annotation. Failing here
    // reports "parent" before any inflation is attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // LayoutInflater's two-argument inflate with a non-null root attaches the inflated views and
    // returns that root. The layout's own top view is therefore never kept, and binding has to
    // search from parent.
    inflater.inflate(ResourceIdsD.storeWidgetRankBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetRankBookViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was
    // missing, which the error message below relies on.
    int id;
    // The labelled block acts as the single failure exit: any null lookup breaks past the return
    // straight to the throw.
    missingId: {
      id = ResourceIdsC.rankLayout;
      // findChildViewById searches the children of rootView rather than rootView itself, returning
      // the first match or null. The order of these lookups decides which id is reported when
      // several views are absent.
      ConstraintLayout rankLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.rankTagLayout;
      FlowLayout flStoreWidgetRankBookView = ViewBindings.findChildViewById(rootView, id);
      if (flStoreWidgetRankBookView == null) {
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

      id = ResourceIdsC.rankBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIdsC.rankIcon;
      ImageView rankIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon == null) {
        break missingId;
      }

      id = ResourceIdsC.hotAnimation;
      LottieAnimationView hotAnimation = ViewBindings.findChildViewById(rootView, id);
      if (hotAnimation == null) {
        break missingId;
      }

      id = ResourceIdsC.newAnimation;
      LottieAnimationView newAnimation = ViewBindings.findChildViewById(rootView, id);
      if (newAnimation == null) {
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

      id = ResourceIdsC.rankTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsC.rankAuthorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdsC.rankText;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = ResourceIdsC.rankDescText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = ResourceIdsC.rankCountText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIdsC.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found a view.
      return new StoreWidgetRankBookViewBinding(rootView, rankLayout, infoLayout, flStoreWidgetRankBookView,
          ivBookViewVip, coverImage, badgeImage, rankIcon, hotAnimation, newAnimation, arrowImage,
          sivStoreWidgetRankBookView, titleText, authorText, rankText, descText, countText, divider);
    }
    // Example: if rankIcon is absent, id still equals ResourceIdsC.rankIcon here, so its resource
    // name goes into the message and no later lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
