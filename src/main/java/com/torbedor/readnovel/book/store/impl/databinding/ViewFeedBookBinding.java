/*
 * Maps the feed-book layout, whose root must be a ConstraintLayout, to ten child views. Unlike the
 * store widget bindings, inflate here keeps the layout's own root. The one-argument form inflates
 * detached, and the three-argument form inflates without attaching and adds the root to parent
 * only when asked. bind finds each child by id and throws with the first missing id's resource
 * name. It then casts rootView to ConstraintLayout for the typed getRoot.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.ResourceIdsC;
import com.torbedor.readnovel.book.store.impl.ResourceIdsD;
import com.torbedor.readnovel.book.store.impl.view.BookCoverView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class ViewFeedBookBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts its argument. Binding a view of another type
   * fails with ClassCastException after all child lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Found by the feedCoverView id and typed as the project's BookCoverView rather than an
   * ImageView.
   */
  @NonNull
  public final BookCoverView coverView;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final FlowLayout tagLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView priceText;

  private ViewFeedBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull BookCoverView coverView, @NonNull ConstraintLayout footerLayout,
      @NonNull ConstraintLayout actionLayout, @NonNull FlowLayout tagLayout,
      @NonNull TextView titleText, @NonNull TextView authorText, @NonNull TextView descText,
      @NonNull TextView priceText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.coverView = coverView;
    this.footerLayout = footerLayout;
    this.actionLayout = actionLayout;
    this.tagLayout = tagLayout;
    this.titleText = titleText;
    this.authorText = authorText;
    this.descText = descText;
    this.priceText = priceText;
  }

  /**
   * Returns the inflated layout root itself, never the parent passed to inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false. The root is detached, and no parent-generated
    // layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFeedBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params here. Attaching is done by hand
    // below.
    View root = inflater.inflate(ResourceIdsD.viewFeedBook, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root, so lookups search its children whether or not it was added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ViewFeedBookBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the throw after the block can name the missing view.
    int id;
    missingId: {
      // All ten lookups are required, and the first one that returns null breaks out with id still
      // set to it.
      id = ResourceIdsC.feedHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.feedContentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.feedCoverView;
      BookCoverView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = ResourceIdsC.feedFooterLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.feedActionLayout;
      ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.feedTagLayout;
      FlowLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = ResourceIdsC.feedTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdsC.feedAuthorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdsC.feedDescText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = ResourceIdsC.feedPriceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // The cast runs only after every child has been found, so a non-ConstraintLayout root passes
      // the lookups and fails here.
      return new ViewFeedBookBinding((ConstraintLayout) rootView, headerLayout, contentLayout,
          coverView, footerLayout, actionLayout, tagLayout, titleText, authorText, descText,
          priceText);
    }
    // Reached only through a break. Example: a missing feedPriceText leaves id equal to that id,
    // whose name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
