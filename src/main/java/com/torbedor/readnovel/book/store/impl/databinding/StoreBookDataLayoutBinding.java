/*
 * Binds the store book data layout: a ConstraintLayout root with spacer views above and below, a
 * ListLayout, a StoreBottomRefreshView and two dividers. bind looks up six ids in a fixed order
 * and builds the holder. The one ListLayout is stored twice, as listView and rankBookList, so both
 * fields reach the same list. Both inflate overloads go through bind, so a missing child fails at
 * creation with a NullPointerException naming it.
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
import com.torbedor.readnovel.book.store.impl.view.StoreBottomRefreshView;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

public final class StoreBookDataLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoreBottomRefreshView bottomRefresh;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final ListLayout listView;

  /** The list, under the name the rank grid reads it by. */
  @NonNull
  public final ListLayout rankBookList;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View topSpace;

  /**
   * The parameter order differs from the field order. Both list fields are filled from the single
   * listView argument.
   */
  private StoreBookDataLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View topSpace, @NonNull View bottomSpace,
      @NonNull ListLayout listView, @NonNull StoreBottomRefreshView bottomRefresh,
      @NonNull View topDivider, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.rankBookList = listView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.bottomRefresh = bottomRefresh;
    this.bottomSpace = bottomSpace;
    this.listView = listView;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, and addView does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookDataLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookDataLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this order: topSpace, bottomSpace, listView, bottomRefresh, topDivider,
      // bottomDivider. The block exits at the first null. For example, with both listView and
      // topDivider absent, id is left at listView and only listView is reported.
      id = ViewResourceIds.topSpace;
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = ViewResourceIds.bottomSpace;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = ViewResourceIds.listView;
      ListLayout listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewResourceIds.bottomRefresh;
      StoreBottomRefreshView bottomRefresh = ViewBindings.findChildViewById(rootView, id);
      if (bottomRefresh == null) {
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

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new StoreBookDataLayoutBinding((ConstraintLayout) rootView, topSpace, bottomSpace,
          listView, bottomRefresh, topDivider, bottomDivider);
    }
    // getResourceName gives the full name behind id. If the id is not a known resource,
    // Resources.NotFoundException is thrown here instead of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
