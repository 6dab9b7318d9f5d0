/*
 * Binds a layout holding a RandomBookGroupView and a StoreBottomRefreshView to typed fields. The
 * inflate overloads inflate the layout, optionally attach it to parent, and pass the result to
 * bind. bind looks up both children by id and throws NullPointerException naming the first one it
 * cannot find. The root must be a ConstraintLayout, since bind casts it.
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

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.RandomBookGroupView;
import com.torbedor.readnovel.book.store.impl.view.StoreBottomRefreshView;

public final class StoreCategory4xnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RandomBookGroupView bookGroup;

  @NonNull
  public final StoreBottomRefreshView bottomRefresh;

  private StoreCategory4xnBinding(@NonNull ConstraintLayout rootView,
      @NonNull RandomBookGroupView bookGroup, @NonNull StoreBottomRefreshView bottomRefresh) {
    this.rootView = rootView;
    this.bookGroup = bookGroup;
    this.bottomRefresh = bottomRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreCategory4xnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreCategory4xnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, a null parent makes
    // the addView below throw NullPointerException.
    View root = inflater.inflate(LayoutIds.storeCategory4xn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreCategory4xnBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // randomBookGroup is checked before bottomRefresh, so if both are absent the error names
    // randomBookGroup and bottomRefresh is never looked up. The field bookGroup comes from the
    // randomBookGroup id.
    missingId: {
      id = ViewIds.randomBookGroup;
      RandomBookGroupView bookGroup = ViewBindings.findChildViewById(rootView, id);
      if (bookGroup == null) {
        break missingId;
      }

      id = ViewIds.bottomRefresh;
      StoreBottomRefreshView bottomRefresh = ViewBindings.findChildViewById(rootView, id);
      if (bottomRefresh == null) {
        break missingId;
      }

      // Reached only after both lookups return non-null. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new StoreCategory4xnBinding((ConstraintLayout) rootView, bookGroup, bottomRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
