/*
 * Binds the shelfAdPlaceholderItemView layout, a ConstraintLayout root with thirteen required
 * children, into public final fields. Three of its ids are also looked up by the ad item binding:
 * contentContainer, coverImage and badgeOrTitleContainer. The other ten use placeholder-specific
 * ids. inflate builds the view tree detached, attaches it to the parent on request and delegates
 * to bind. bind either returns a fully populated binding or throws NullPointerException naming the
 * first missing id in lookup order.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

public final class ShelfAdPlaceholderItemViewBinding implements ViewBinding {
  /**
   * The same object as the view given to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final LinearLayout contentContainer;

  public final ImageView coverImage;

  public final ImageView logoImage;

  public final ImageView badgeImage;

  /**
   * Looked up by badgeOrTitleContainer, the id the ad item binding stores as badgeContainer.
   */
  public final LinearLayout titleContainer;

  public final LinearLayout line1Container;

  public final LinearLayout line2Container;

  public final LinearLayout line3Container;

  /**
   * Found by placeholderCardView, not by the adItemCardView id the ad item binding uses.
   */
  public final CardView cardView;

  public final TextView text1View;

  public final TextView text2View;

  public final TextView text3View;

  public final TextView text4View;

  private ShelfAdPlaceholderItemViewBinding(ConstraintLayout root,
      LinearLayout contentContainer, ImageView coverImage,
      ImageView logoImage, ImageView badgeImage,
      LinearLayout titleContainer, LinearLayout line1Container,
      LinearLayout line2Container, LinearLayout line3Container,
      CardView cardView, TextView text1View, TextView text2View,
      TextView text3View, TextView text4View) {
    this.root = root;
    this.contentContainer = contentContainer;
    this.coverImage = coverImage;
    this.logoImage = logoImage;
    this.badgeImage = badgeImage;
    this.titleContainer = titleContainer;
    this.line1Container = line1Container;
    this.line2Container = line2Container;
    this.line3Container = line3Container;
    this.cardView = cardView;
    this.text1View = text1View;
    this.text2View = text2View;
    this.text3View = text3View;
    this.text4View = text4View;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfAdPlaceholderItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: with no parent, the root's XML layout params are dropped and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfAdPlaceholderItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so it returns the layout root itself rather
    // than parent; bind needs that root for its ConstraintLayout cast.
    View root = inflater.inflate(ShelfLayoutIds.shelfAdPlaceholderItemView, parent, false);
    // When this is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfAdPlaceholderItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The thirteen lookups share one id variable and this labeled block, and a missing view breaks
    // out with id still set to it. For example, if only placeholderText3View is absent, the first
    // eleven checks pass and the message names placeholderText3View.
    missingId: {
      id = ShelfViewIds.contentContainer;
      // Returns the first descendant with this id, searched child by child under rootView. A view
      // that has the id but another type throws ClassCastException on this assignment instead of
      // taking the missing-id path.
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderLogoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ShelfViewIds.badgeOrTitleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderLine1Container;
      LinearLayout line1Container = ViewBindings.findChildViewById(rootView, id);
      if (line1Container == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderLine2Container;
      LinearLayout line2Container = ViewBindings.findChildViewById(rootView, id);
      if (line2Container == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderLine3Container;
      LinearLayout line3Container = ViewBindings.findChildViewById(rootView, id);
      if (line3Container == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderCardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderText1View;
      TextView text1View = ViewBindings.findChildViewById(rootView, id);
      if (text1View == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderText2View;
      TextView text2View = ViewBindings.findChildViewById(rootView, id);
      if (text2View == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderText3View;
      TextView text3View = ViewBindings.findChildViewById(rootView, id);
      if (text3View == null) {
        break missingId;
      }

      id = ShelfViewIds.placeholderText4View;
      TextView text4View = ViewBindings.findChildViewById(rootView, id);
      if (text4View == null) {
        break missingId;
      }

      // Runs only after all thirteen views are non-null, so every public field of the result is
      // set.
      return new ShelfAdPlaceholderItemViewBinding((ConstraintLayout) rootView, contentContainer,
          coverImage, logoImage, badgeImage, titleContainer, line1Container, line2Container,
          line3Container, cardView, text1View, text2View, text3View, text4View);
    }
    // Converts the failing id to its full resource name for the exception message. An id with no
    // resource entry makes this throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
