/*
 * Binds a ConstraintLayout that holds eight SimpleRankBookView cells and a Guideline. bind
 * resolves nine ids, guideline first and then bookOne through bookEight, and passes them to the
 * constructor in that same order. It throws a NullPointerException naming the first id not found.
 * Both inflate overloads create the tree and call bind, so once a binding exists all nine children
 * were found.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;
import com.torbedor.readnovel.book.store.impl.view.SimpleRankBookView;

public final class StoreBookDataSimpleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleRankBookView bookEight;

  @NonNull
  public final SimpleRankBookView bookFive;

  @NonNull
  public final SimpleRankBookView bookFour;

  @NonNull
  public final SimpleRankBookView bookOne;

  @NonNull
  public final SimpleRankBookView bookSeven;

  @NonNull
  public final SimpleRankBookView bookSix;

  @NonNull
  public final SimpleRankBookView bookThree;

  @NonNull
  public final SimpleRankBookView bookTwo;

  @NonNull
  public final Guideline guideline;

  /**
   * The parameters follow the lookup order in bind. Fields are assigned in a different order,
   * which is harmless because each one is set exactly once.
   */
  private StoreBookDataSimpleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull SimpleRankBookView bookOne,
      @NonNull SimpleRankBookView bookTwo, @NonNull SimpleRankBookView bookThree,
      @NonNull SimpleRankBookView bookFour, @NonNull SimpleRankBookView bookFive,
      @NonNull SimpleRankBookView bookSix, @NonNull SimpleRankBookView bookSeven,
      @NonNull SimpleRankBookView bookEight) {
    this.rootView = rootView;
    this.bookEight = bookEight;
    this.bookFive = bookFive;
    this.bookFour = bookFour;
    this.bookOne = bookOne;
    this.bookSeven = bookSeven;
    this.bookSix = bookSix;
    this.bookThree = bookThree;
    this.bookTwo = bookTwo;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookDataSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookDataSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView attaches, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(LayoutResourceIds.storeBookDataSimpleItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookDataSimpleItemBinding bind(@NonNull View rootView) {
    int id;
    // A trace: if bookThree is absent, guideline, bookOne and bookTwo are found, then id becomes
    // ViewResourceIds.bookThree and the lookup returns null. The block exits and the three found
    // views are discarded. bookFour through bookEight are never searched, and the message names
    // bookThree.
    missingId: {
      id = ViewResourceIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewResourceIds.bookOne;
      SimpleRankBookView bookOne = ViewBindings.findChildViewById(rootView, id);
      if (bookOne == null) {
        break missingId;
      }

      id = ViewResourceIds.bookTwo;
      SimpleRankBookView bookTwo = ViewBindings.findChildViewById(rootView, id);
      if (bookTwo == null) {
        break missingId;
      }

      id = ViewResourceIds.bookThree;
      SimpleRankBookView bookThree = ViewBindings.findChildViewById(rootView, id);
      if (bookThree == null) {
        break missingId;
      }

      id = ViewResourceIds.bookFour;
      SimpleRankBookView bookFour = ViewBindings.findChildViewById(rootView, id);
      if (bookFour == null) {
        break missingId;
      }

      id = ViewResourceIds.bookFive;
      SimpleRankBookView bookFive = ViewBindings.findChildViewById(rootView, id);
      if (bookFive == null) {
        break missingId;
      }

      id = ViewResourceIds.bookSix;
      SimpleRankBookView bookSix = ViewBindings.findChildViewById(rootView, id);
      if (bookSix == null) {
        break missingId;
      }

      id = ViewResourceIds.bookSeven;
      SimpleRankBookView bookSeven = ViewBindings.findChildViewById(rootView, id);
      if (bookSeven == null) {
        break missingId;
      }

      id = ViewResourceIds.bookEight;
      SimpleRankBookView bookEight = ViewBindings.findChildViewById(rootView, id);
      if (bookEight == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new StoreBookDataSimpleItemBinding((ConstraintLayout) rootView, guideline, bookOne,
          bookTwo, bookThree, bookFour, bookFive, bookSix, bookSeven, bookEight);
    }
    // The stored id is turned into its resource name, of the form package:type/entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
