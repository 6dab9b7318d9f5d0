/*
 * Binds the storeBookDataItem layout: a ConstraintLayout root with one RankBookView. Both inflate
 * overloads create the tree and call bind. bind looks up bookView and throws a
 * NullPointerException with its resource name when it is missing.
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
import com.torbedor.readnovel.book.store.impl.view.RankBookView;

public final class StoreBookDataItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RankBookView bookView;

  private StoreBookDataItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RankBookView bookView) {
    this.rootView = rootView;
    this.bookView = bookView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView attaches it, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookDataItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookDataItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewResourceIds.bookView;
      // This uses the same id as StoreBookDataAbordItemBinding, but here the view must be a
      // RankBookView. Any other class at that id fails with ClassCastException on this assignment.
      RankBookView bookView = ViewBindings.findChildViewById(rootView, id);
      if (bookView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new StoreBookDataItemBinding((ConstraintLayout) rootView, bookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
