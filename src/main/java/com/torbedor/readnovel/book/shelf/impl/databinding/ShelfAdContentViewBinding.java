/*
 * Binds the views of the shelfAdContentView layout, a FrameLayout root holding nine required
 * children, into typed final fields. Either inflate overload inflates the layout and hands its
 * root to bind. bind looks each child up by a ResIds id in a fixed order and builds the binding
 * only when every child is found; otherwise it throws, naming the first missing id. Callers then
 * read the public fields and getRoot without further lookups.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ui.ids.ResIds;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;

public final class ShelfAdContentViewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to FrameLayout, so a layout with any
   * other root type fails with ClassCastException before this is set.
   */
  private final FrameLayout root;

  public final TextView titleView;

  public final TextView descriptionView;

  /**
   * Filled from the child with id ResIds.idIcon, so the layout must keep a Button under that id.
   */
  public final Button actionButton;

  public final ImageView adImage;

  public final FrameLayout ratingContainer;

  public final FrameLayout starsContainer;

  /**
   * Filled from ResIds.idClose. The view with that id must be a RatingBar, or the typed assignment
   * in bind throws ClassCastException.
   */
  public final RatingBar ratingBar;

  public final FrameLayout footerContainer;

  public final TextView footerText;

  private ShelfAdContentViewBinding(FrameLayout root, TextView titleView,
      TextView descriptionView, Button actionButton,
      ImageView adImage, FrameLayout ratingContainer,
      FrameLayout starsContainer, RatingBar ratingBar,
      FrameLayout footerContainer, TextView footerText) {
    this.root = root;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
    this.actionButton = actionButton;
    this.adImage = adImage;
    this.ratingContainer = ratingContainer;
    this.starsContainer = starsContainer;
    this.ratingBar = ratingBar;
    this.footerContainer = footerContainer;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfAdContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params from the XML are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfAdContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded. Inflating with false means parent only supplies layout
    // params and the call returns the layout root itself rather than parent; bind needs that root
    // for its cast.
    View root = inflater.inflate(ShelfLayoutIds.shelfAdContentView, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfAdContentViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // naming the first child not found. For example, if both the subtitle and footer views are
    // absent, the chain stops at ResIds.idSubtitle and only that id is reported.
    missingId: {
      id = ResIds.idTitle;
      // findChildViewById searches the root's descendants rather than the root itself. It returns
      // null when rootView is not a ViewGroup.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResIds.idSubtitle;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = ResIds.idIcon;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResIds.idPrimary;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = ResIds.idSecondary;
      FrameLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = ResIds.idAction;
      FrameLayout starsContainer = ViewBindings.findChildViewById(rootView, id);
      if (starsContainer == null) {
        break missingId;
      }

      id = ResIds.idClose;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = ResIds.idContent;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = ResIds.idFooter;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new ShelfAdContentViewBinding((FrameLayout) rootView, titleView, descriptionView,
          actionButton, adImage, ratingContainer, starsContainer, ratingBar, footerContainer,
          footerText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
