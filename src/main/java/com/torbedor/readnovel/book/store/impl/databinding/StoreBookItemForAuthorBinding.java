/*
 * Binds a ConstraintLayout-rooted list item to its two required children, a NormalBookView and a
 * spacer View, so callers reach them through fields instead of lookups. Both inflate overloads end
 * in bind. bind finds each child by id in a fixed order and either returns a binding over the root
 * and children or throws, naming the first id it could not find. The references are final and
 * taken once, so views swapped in later are not seen.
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
import com.torbedor.readnovel.book.store.impl.view.NormalBookView;

public final class StoreBookItemForAuthorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NormalBookView bookView;

  @NonNull
  public final View spacerView;

  private StoreBookItemForAuthorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View spacerView, @NonNull NormalBookView bookView) {
    this.rootView = rootView;
    this.bookView = bookView;
    this.spacerView = spacerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookItemForAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookItemForAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here, and attaching is done by hand below, so
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(LayoutResourceIds.storeBookItemForAuthor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookItemForAuthorBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = ViewResourceIds.spacer;
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      id = ViewResourceIds.bookView;
      NormalBookView bookView = ViewBindings.findChildViewById(rootView, id);
      if (bookView == null) {
        break missingId;
      }

      return new StoreBookItemForAuthorBinding((ConstraintLayout) rootView, spacerView, bookView
          );
    }
    // Example: if the spacer is found but bookView is absent, id is left at
    // ViewResourceIds.bookView and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
