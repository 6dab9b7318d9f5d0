/*
 * Creates and wires the views of the general_item_banner layout: a CardView root that holds a
 * banner image and an indicator image. Both inflate overloads end in bind, which looks up the two
 * images by id and returns a holder whose final fields give direct access to them. If either image
 * is missing, bind throws a NullPointerException naming the absent id, so no partially filled
 * holder is ever returned.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_item_banner} layout. */
public final class GeneralItemBannerBinding implements ViewBinding {
  private final CardView root;

  /**
   * This is the same object as root, because bind casts rootView once for each of the two fields.
   */
  public final CardView cardView;

  public final AppCompatImageView imageView;

  public final AppCompatImageView indicatorImage;

  private GeneralItemBannerBinding(
      CardView root, CardView cardView, AppCompatImageView bannerImage,
      AppCompatImageView indicatorImage) {
    this.root = root;
    this.cardView = cardView;
    this.imageView = bannerImage;
    this.indicatorImage = indicatorImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static GeneralItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the parent's layout
    // parameters without adding the view. The add happens separately below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(Layouts.general_item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralItemBannerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      CardView cardView = (CardView) rootView;

      id = ViewIds.banner_image;
      AppCompatImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = ViewIds.indicator_image;
      AppCompatImageView indicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImage == null) {
        break missingId;
      }

      return new GeneralItemBannerBinding((CardView) rootView, cardView, bannerImage,
          indicatorImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
