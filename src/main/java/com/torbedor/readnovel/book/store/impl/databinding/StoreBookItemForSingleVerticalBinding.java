/*
 * Binds a ConstraintLayout-rooted vertical item to a SectionBookView and a spacer View. The
 * inflate overloads inflate the layout without attaching, add it to the parent only when asked,
 * and pass the root to bind. bind finds the spacer first, then the book view, and throws with the
 * first absent id's resource name. Otherwise it returns a binding whose getRoot is the cast root.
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
import com.torbedor.readnovel.book.store.impl.view.SectionBookView;

public final class StoreBookItemForSingleVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SectionBookView bookView;

  @NonNull
  public final View spacerView;

  private StoreBookItemForSingleVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull View spacerView, @NonNull SectionBookView bookView) {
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
  public static StoreBookItemForSingleVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookItemForSingleVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView below throw NullPointerException.
    View root = inflater.inflate(LayoutResourceIds.storeBookItemForSingleVertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookItemForSingleVerticalBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = ViewResourceIds.spacer;
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      id = ViewResourceIds.bookView;
      SectionBookView bookView = ViewBindings.findChildViewById(rootView, id);
      if (bookView == null) {
        break missingId;
      }

      // Example: a book view that is a different View subclass fails with ClassCastException at
      // its lookup, not with the missing-view error. A root that is not a ConstraintLayout fails
      // at this cast.
      return new StoreBookItemForSingleVerticalBinding((ConstraintLayout) rootView, spacerView,
          bookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
