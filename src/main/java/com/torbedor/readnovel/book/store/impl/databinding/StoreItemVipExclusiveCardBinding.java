/*
 * Binds the storeItemVipExclusiveCard layout: a ConstraintLayout root with a ListLayout, a cover
 * image, a SectionMoreView, title text, two dividers, an inner container and a content
 * LinearLayout. inflate creates the tree, and bind resolves these eight children in order. bind
 * throws a NullPointerException naming the first id not found. Apart from the list and dividers,
 * it looks up the same ids as StoreItemVip2x4CardBinding, but it keeps the more view under
 * moreView rather than sectionMore.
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
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

public final class StoreItemVipExclusiveCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListLayout listLayout;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final SectionMoreView moreView;

  /**
   * This field is resolved from ViewIds.cardTitle, not from ViewIds.titleText.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * container is the child with id ViewIds.cardContainer, while rootView is the inflated root
   * itself, even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  private StoreItemVipExclusiveCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListLayout listLayout, @NonNull ImageView cover,
      @NonNull SectionMoreView moreView, @NonNull TextView titleText, @NonNull View topDivider,
      @NonNull View bottomDivider, @NonNull ConstraintLayout container,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.cover = cover;
    this.moreView = moreView;
    this.titleText = titleText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.container = container;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemVipExclusiveCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemVipExclusiveCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it. The addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.storeItemVipExclusiveCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemVipExclusiveCardBinding bind(@NonNull View rootView) {
    int id;
    // The list is checked first, so a layout that lacks both the list and the cover reports
    // ViewIds.exclusiveList. Each later assignment to id moves the name the error will report.
    missingId: {
      id = ViewIds.exclusiveList;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ViewIds.coverImage;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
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

      id = ViewIds.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ViewIds.cardContainer;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.cardContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Reaching this point means all eight lookups returned non-null. The cast still throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new StoreItemVipExclusiveCardBinding((ConstraintLayout) rootView, listLayout, cover,
          moreView, titleText, topDivider, bottomDivider, container, contentLayout);
    }
    // getResourceName throws Resources.NotFoundException, instead of building the message, if id
    // has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
