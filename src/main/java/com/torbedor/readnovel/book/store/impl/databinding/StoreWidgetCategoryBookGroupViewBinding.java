/*
 * Gives typed access to the three GenresBookView slots of the category book group layout. inflate
 * attaches the layout to a caller's parent and binds against that parent. bind either returns all
 * three views, found in first, second, third order, or throws naming the first id that is absent.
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
import com.torbedor.readnovel.book.store.impl.view.GenresBookView;

public final class StoreWidgetCategoryBookGroupViewBinding implements ViewBinding {
  /**
   * After inflate, this is the parent passed in, so getRoot returns the caller's container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GenresBookView first;

  @NonNull
  public final GenresBookView second;

  @NonNull
  public final GenresBookView third;

  private StoreWidgetCategoryBookGroupViewBinding(@NonNull View rootView,
      @NonNull GenresBookView first, @NonNull GenresBookView second, @NonNull GenresBookView third) {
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
  public static StoreWidgetCategoryBookGroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so a null parent fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflation attaches the views to parent and returns parent, so bind is run on parent itself.
    inflater.inflate(LayoutIds.storeWidgetCategoryBookGroupView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetCategoryBookGroupViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The order of checks sets which id is reported. If both second and third are missing, only
    // genresBookSecond appears in the error.
    missingId: {
      id = ViewIds.genresBookFirst;
      GenresBookView first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = ViewIds.genresBookSecond;
      GenresBookView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = ViewIds.genresBookThird;
      GenresBookView third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      return new StoreWidgetCategoryBookGroupViewBinding(rootView, first, second, third);
    }
    // Only reached via break. getResourceName turns the failing id into its resource name for the
    // message and throws its own exception if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
