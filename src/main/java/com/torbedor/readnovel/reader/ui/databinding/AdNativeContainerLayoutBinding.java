/*
 * Binds a native-ad style layout with a ConstraintLayout root, exposing fourteen child views plus
 * the root as typed public fields. inflate inflates the layout resource and hands its root to
 * bind, or callers pass an existing view to bind themselves. bind resolves ids drawn from both
 * ResIds and ResourceIdSlots in a fixed sequence, stopping at the first one not found and
 * reporting its resource name in a NullPointerException. Instances are created only by bind, so
 * every field holds a view that was actually found.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ui.ids.ResIds;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class AdNativeContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View placeholderView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView maxNativeAdAdvertiser;

  /**
   * Filled by casting the root rather than by an id lookup, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final ShapeableImageView maxNativeAdIcon;

  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final FrameLayout maxNativeAdStarsGroup;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final FrameLayout frameFour;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  /**
   * Private, so every instance passes through bind's checks, and no field can hold null.
   */
  private AdNativeContainerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View placeholderView, @NonNull ImageView imageView, @NonNull TextView descriptionText,
      @NonNull TextView maxNativeAdAdvertiser, @NonNull ConstraintLayout container,
      @NonNull AppCompatButton actionButton, @NonNull FrameLayout frameOne,
      @NonNull ShapeableImageView maxNativeAdIcon, @NonNull FrameLayout frameTwo,
      @NonNull FrameLayout maxNativeAdStarsGroup, @NonNull RatingBar ratingBar, @NonNull FrameLayout frameFour,
      @NonNull TextView textThree, @NonNull TextView textFour) {
    this.rootView = rootView;
    this.placeholderView = placeholderView;
    this.imageView = imageView;
    this.descriptionText = descriptionText;
    this.maxNativeAdAdvertiser = maxNativeAdAdvertiser;
    this.container = container;
    this.actionButton = actionButton;
    this.frameOne = frameOne;
    this.maxNativeAdIcon = maxNativeAdIcon;
    this.frameTwo = frameTwo;
    this.maxNativeAdStarsGroup = maxNativeAdStarsGroup;
    this.ratingBar = ratingBar;
    this.frameFour = frameFour;
    this.textThree = textThree;
    this.textFour = textFour;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdNativeContainerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdNativeContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, which bind
    // expects; a non-null parent still contributes layout parameters.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallB, parent, false);
    // Attachment happens here instead, which requires a non-null parent whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdNativeContainerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Labeled block: each failed lookup breaks out to the code after it, skipping the constructor.
    // The id variable is reassigned before every lookup, so after a break it names exactly the
    // view that was missing.
    missingId: {
      id = ResourceIdSlots.idSlotSmallN2;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallQ2;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // ResIds and ResourceIdSlots ids go through the same lookup and the same missing-view path,
      // so which class an id comes from does not change how a failure is reported.
      id = ResIds.idTitle;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ResIds.idSubtitle;
      TextView maxNativeAdAdvertiser = ViewBindings.findChildViewById(rootView, id);
      if (maxNativeAdAdvertiser == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. That check comes after
      // four lookups, so missing views among those four are reported first.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ResIds.idIcon;
      // findChildViewById is generic, so its result is cast to the declared type. A view that has
      // this id but is not an AppCompatButton raises ClassCastException instead of the
      // missing-view error.
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotP4;
      FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = ResIds.idPrimary;
      ShapeableImageView maxNativeAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (maxNativeAdIcon == null) {
        break missingId;
      }

      id = ResIds.idSecondary;
      FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = ResIds.idAction;
      FrameLayout maxNativeAdStarsGroup = ViewBindings.findChildViewById(rootView, id);
      if (maxNativeAdStarsGroup == null) {
        break missingId;
      }

      id = ResIds.idClose;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = ResIds.idContent;
      FrameLayout frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotQ4;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      // Last lookup. If, say, only this view is missing, all thirteen earlier lookups succeed, id
      // ends as ResIds.idFooter, and the message names that resource.
      id = ResIds.idFooter;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Since many share a type, such as the
      // five FrameLayouts, swapping two would still compile but would bind the wrong views.
      return new AdNativeContainerLayoutBinding((ConstraintLayout) rootView, placeholderView,
          imageView, descriptionText, maxNativeAdAdvertiser, container, actionButton, frameOne, maxNativeAdIcon,
          frameTwo, maxNativeAdStarsGroup, ratingBar, frameFour, textThree, textFour);
    }
    // Reached only through a break. It turns the failing id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
