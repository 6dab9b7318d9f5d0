/*
 * Maps the section-book layout to fifteen typed child views, two of them BookLabelView instances.
 * inflate attaches the layout to a required parent and binds against that parent. bind looks up
 * each id in a fixed sequence, and all fifteen views are mandatory. The first id that yields no
 * view ends the search and is reported by resource name in a NullPointerException. Otherwise the
 * private constructor stores each view in a final field.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.ResourceIdsC;
import com.torbedor.readnovel.book.store.impl.ResourceIdsD;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreWidgetSectionBookViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Bound from the labelView id. statusLabel is a second BookLabelView looked up under its own id.
   */
  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView rankImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout tagContainer;

  /**
   * Filled from the sectionTagLayout id and is a different view from tagContainer, which is a
   * LinearLayout.
   */
  @NonNull
  public final FlowLayout rflStoreWidgetGenresBookView;

  /**
   * Filled from the sectionCover id and is separate from coverImage, which comes from
   * sectionCoverImage.
   */
  @NonNull
  public final ShapeableImageView sivStoreWidgetGenresBookView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final View divider;

  /**
   * A second BookLabelView, resolved last in bind from the statusLabel id.
   */
  @NonNull
  public final BookLabelView statusLabel;

  /**
   * Parameter names differ from field names: labelView goes to ivBookViewVip, tagLayout to
   * rflStoreWidgetGenresBookView, and cover to sivStoreWidgetGenresBookView.
   */
  private StoreWidgetSectionBookViewBinding(@NonNull View rootView,
      @NonNull BookLabelView labelView, @NonNull ImageView coverImage,
      @NonNull ImageView badgeImage, @NonNull ImageView rankImage, @NonNull ImageView iconImage,
      @NonNull LinearLayout tagContainer, @NonNull FlowLayout tagLayout,
      @NonNull ShapeableImageView cover, @NonNull TextView titleText,
      @NonNull TextView authorText, @NonNull TextView rankText, @NonNull TextView descText,
      @NonNull TextView priceText, @NonNull View divider, @NonNull BookLabelView statusLabel) {
    this.rootView = rootView;
    this.ivBookViewVip = labelView;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.rankImage = rankImage;
    this.iconImage = iconImage;
    this.tagContainer = tagContainer;
    this.rflStoreWidgetGenresBookView = tagLayout;
    this.sivStoreWidgetGenresBookView = cover;
    this.titleText = titleText;
    this.authorText = authorText;
    this.rankText = rankText;
    this.descText = descText;
    this.priceText = priceText;
    this.divider = divider;
    this.statusLabel = statusLabel;
  }

  /**
   * After inflate this is the caller's parent, not a view created by this binding.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetSectionBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because Java callers can pass null despite the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this overload attaches the layout and returns parent, so parent is
    // what gets bound.
    inflater.inflate(ResourceIdsD.storeWidgetSectionBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetSectionBookViewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = ResourceIdsC.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionRankImage;
      ImageView rankImage = ViewBindings.findChildViewById(rootView, id);
      if (rankImage == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // tagContainer and sectionTagLayout are looked up and required independently. A layout
      // carrying only one of them fails here.
      id = ResourceIdsC.tagContainer;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionTagLayout;
      FlowLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionCover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionAuthorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionRankText;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionDescText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = ResourceIdsC.sectionPriceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // Uses the shared divider id that the full rank binding also looks up, unlike the recommend
      // binding's recommendDivider.
      id = ResourceIdsC.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Looked up last. Example: if only statusLabel is absent, the fourteen earlier lookups all
      // succeed before the throw names statusLabel.
      id = ResourceIdsC.statusLabel;
      BookLabelView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      return new StoreWidgetSectionBookViewBinding(rootView, labelView, coverImage, badgeImage,
          rankImage, iconImage, tagContainer, tagLayout, cover, titleText, authorText, rankText,
          descText, priceText, divider, statusLabel);
    }
    // Reached only through a break, with id set to the first unresolved lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
