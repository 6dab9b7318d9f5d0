/*
 * Binds the store book header: a ConstraintLayout root with a SectionMoreView and a title
 * TextView. bind finds moreView first and headerTitleText second. The constructor stores the more
 * view under the field name bookStoreRankMore. A missing id ends in a NullPointerException that
 * names it.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class StoreBookHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This holds the view found under ViewResourceIds.moreView.
   */
  @NonNull
  public final SectionMoreView bookStoreRankMore;

  @NonNull
  public final TextView titleText;

  private StoreBookHeaderLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull SectionMoreView moreView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bookStoreRankMore = moreView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. addView attaches, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookHeaderLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookHeaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // moreView is checked first, so if both children are missing, the message names moreView.
      id = ViewResourceIds.moreView;
      SectionMoreView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = ViewResourceIds.headerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException for a root that is not a ConstraintLayout.
      return new StoreBookHeaderLayoutBinding((ConstraintLayout) rootView, moreView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
