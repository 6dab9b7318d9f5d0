/*
 * Binds the empty-state item: a ConstraintLayout root with one TextView. The TextView is exposed
 * as storeWidgetRankBookEmpryView, although it is found under ViewResourceIds.emptyText. inflate
 * builds the tree from LayoutResourceIds.storeBookEmptyItem and passes it to bind. bind either
 * returns the holder or throws a NullPointerException.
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

public final class StoreBookEmptyItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView storeWidgetRankBookEmpryView;

  private StoreBookEmptyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView storeWidgetRankBookEmpryView) {
    this.rootView = rootView;
    this.storeWidgetRankBookEmpryView = storeWidgetRankBookEmpryView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params alone. addView attaches the root, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookEmptyItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookEmptyItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only storeWidgetRankBookEmpryView is looked up. Its absence is reported by resource name in the exception
      // below.
      id = ViewResourceIds.emptyText;
      TextView storeWidgetRankBookEmpryView = ViewBindings.findChildViewById(rootView, id);
      if (storeWidgetRankBookEmpryView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new StoreBookEmptyItemBinding((ConstraintLayout) rootView, storeWidgetRankBookEmpryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
