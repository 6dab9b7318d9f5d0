/*
 * Binds a ConstraintLayout-rooted store navigation bar to a MagicIndicator tab strip, top and
 * bottom dividers, a SectionMoreView with its container, and a shadow View. bind finds six ids in
 * a fixed order, tab indicator first, and throws with the first missing one's resource name. On
 * success the single indicator is stored in three fields, so code reading any of them works on one
 * view. Changes made through one name show through the others.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

public final class StoreBookNavLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final SectionMoreView sectionMore;

  @NonNull
  public final View moreContainer;

  @NonNull
  public final View shadowView;

  /** The one tab indicator, under the names its binders read it by. */
  @NonNull
  public final MagicIndicator bookStoreRankTab;

  @NonNull
  public final MagicIndicator pagerView;

  @NonNull
  public final MagicIndicator navigatorView;

  @NonNull
  public final View topDivider;

  private StoreBookNavLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicIndicator tabIndicator, @NonNull View topDivider,
      @NonNull View bottomDivider, @NonNull SectionMoreView moreView, @NonNull View moreContainer,
      @NonNull View shadowView) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    // The moreView parameter, looked up by ViewResourceIds.moreView, is stored as sectionMore.
    this.sectionMore = moreView;
    this.moreContainer = moreContainer;
    this.shadowView = shadowView;
    // All three fields get the same reference. State set through pagerView is seen through
    // navigatorView and bookStoreRankTab, since they are one object.
    this.bookStoreRankTab = tabIndicator;
    this.pagerView = tabIndicator;
    this.navigatorView = tabIndicator;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookNavLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookNavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params and attaching is manual below. attachToParent true with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(LayoutResourceIds.storeBookNavLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookNavLayoutBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = ViewResourceIds.tabIndicator;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = ViewResourceIds.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewResourceIds.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Example: with both dividers present but moreView absent, id is left at
      // ViewResourceIds.moreView, and moreContainer and shadowView are never looked up.
      id = ViewResourceIds.moreView;
      SectionMoreView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = ViewResourceIds.moreContainer;
      View moreContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer == null) {
        break missingId;
      }

      id = ViewResourceIds.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout. A child
      // of the wrong type fails earlier, at its lookup.
      return new StoreBookNavLayoutBinding((ConstraintLayout) rootView, tabIndicator, topDivider,
          bottomDivider, moreView, moreContainer, shadowView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
