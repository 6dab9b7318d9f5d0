/*
 * Gives typed access to three RandomBookView slots, looked up by the same first three ids the
 * four-column binding uses. inflate attaches the layout to the caller's parent and binds on that
 * parent. bind returns a binding only when all three are found; otherwise it throws, naming the
 * first missing id. Because it never looks for a fourth slot, it also binds a tree that has one.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.RandomBookView;

public final class StoreWidgetRandomBookThreeColumnsViewBinding implements ViewBinding {
  /**
   * Holds the view given to bind; after inflate this is the parent container itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RandomBookView first;

  @NonNull
  public final RandomBookView second;

  @NonNull
  public final RandomBookView third;

  private StoreWidgetRandomBookThreeColumnsViewBinding(@NonNull View rootView,
      @NonNull RandomBookView first, @NonNull RandomBookView second,
      @NonNull RandomBookView third) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetRandomBookThreeColumnsViewBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // NonNull is not enforced at run time, so a null parent is rejected here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent, and parent is passed on to bind as the root.
    inflater.inflate(LayoutIds.storeWidgetRandomBookThreeColumnsView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetRandomBookThreeColumnsViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Ids are checked in slot order, so the lowest-numbered missing slot is the one reported.
      id = ViewIds.randomBookFirst;
      RandomBookView first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = ViewIds.randomBookSecond;
      RandomBookView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = ViewIds.randomBookThird;
      RandomBookView third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed, so no field is null.
      return new StoreWidgetRandomBookThreeColumnsViewBinding(rootView, first, second,
          third);
    }
    // For example, if only the third slot is absent, id equals ViewIds.randomBookThird here.
    // getResourceName throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
