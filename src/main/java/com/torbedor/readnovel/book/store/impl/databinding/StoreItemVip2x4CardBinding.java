/*
 * Binds the storeItemVip2x4Card layout: a ConstraintLayout root holding a cover image, a
 * RandomBookGroupView, a SectionMoreView, a title, an inner container and a content LinearLayout.
 * inflate builds the tree, and bind resolves the six children in a fixed order. bind stops at the
 * first missing child and throws a NullPointerException naming its id. Five of these ids
 * (coverImage, moreView, cardTitle, cardContainer and cardContent) are also looked up by
 * StoreItemVipExclusiveCardBinding.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.RandomBookGroupView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class StoreItemVip2x4CardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final RandomBookGroupView bookGroup;

  /**
   * This field is filled from the view with id ViewIds.moreView. Its name differs from the
   * constructor parameter and from the moreView field in the other bindings.
   */
  @NonNull
  public final SectionMoreView sectionMore;

  /**
   * This field is found by ViewIds.cardTitle, not by ViewIds.titleText as in the title bindings.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  private StoreItemVip2x4CardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull RandomBookGroupView bookGroup, @NonNull SectionMoreView moreView,
      @NonNull TextView titleText, @NonNull ConstraintLayout container,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.cover = cover;
    this.bookGroup = bookGroup;
    this.sectionMore = moreView;
    this.titleText = titleText;
    this.container = container;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemVip2x4CardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemVip2x4CardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is done by the addView below, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.storeItemVip2x4Card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemVip2x4CardBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matters only for the error. With both cover and container missing, the message
    // names ViewIds.coverImage because it is checked first.
    missingId: {
      id = ViewIds.coverImage;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.bookGroup;
      RandomBookGroupView bookGroup = ViewBindings.findChildViewById(rootView, id);
      if (bookGroup == null) {
        break missingId;
      }

      id = ViewIds.moreView;
      SectionMoreView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = ViewIds.cardTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.cardContainer;
      // container is a ConstraintLayout found among rootView's children, so it is a separate view
      // from rootView even though both have the same type.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.cardContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException if the layout root
      // has another type.
      return new StoreItemVip2x4CardBinding((ConstraintLayout) rootView, cover, bookGroup, moreView,
          titleText, container, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
