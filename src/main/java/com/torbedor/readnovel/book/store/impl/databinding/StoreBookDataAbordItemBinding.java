/*
 * Binds the storeBookDataAbordItem layout: a ConstraintLayout root holding one SimpleRankBookView.
 * inflate builds the tree and hands the root to bind. bind finds bookView by id and either returns
 * the holder or throws a NullPointerException naming that id.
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
import com.torbedor.readnovel.book.store.impl.view.SimpleRankBookView;

public final class StoreBookDataAbordItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleRankBookView bookView;

  private StoreBookDataAbordItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleRankBookView bookView) {
    this.rootView = rootView;
    this.bookView = bookView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookDataAbordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookDataAbordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. Attachment is done by addView, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookDataAbordItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookDataAbordItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bookView is the only required child. If it is null, the block exits with id still set to
      // it.
      id = ViewResourceIds.bookView;
      SimpleRankBookView bookView = ViewBindings.findChildViewById(rootView, id);
      if (bookView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new StoreBookDataAbordItemBinding((ConstraintLayout) rootView, bookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
