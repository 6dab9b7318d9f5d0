/*
 * Gives typed access to four RandomBookView slots of the four-column layout. inflate attaches the
 * layout to the caller's parent and binds on that parent, which becomes the root. bind checks
 * first, second, third and fourth in that order and returns a binding only when all four exist;
 * otherwise it throws, naming the first missing id. The first three ids are the same ones the
 * three-column binding uses.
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

public final class StoreWidgetRandomBookFourColumnsViewBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, so getRoot returns that container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RandomBookView first;

  @NonNull
  public final RandomBookView second;

  @NonNull
  public final RandomBookView third;

  @NonNull
  public final RandomBookView fourth;

  private StoreWidgetRandomBookFourColumnsViewBinding(@NonNull View rootView,
      @NonNull RandomBookView first, @NonNull RandomBookView second, @NonNull RandomBookView third,
      @NonNull RandomBookView fourth) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetRandomBookFourColumnsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation gives no run-time check, so a null parent is rejected here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind searches parent.
    inflater.inflate(LayoutIds.storeWidgetRandomBookFourColumnsView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetRandomBookFourColumnsViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Break-on-missing order: if the second and fourth are both absent, only randomBookSecond is
      // reported.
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

      // The only id this binding needs that the three-column binding does not. A tree without it
      // fails here after the first three lookups succeed.
      id = ViewIds.randomBookFourth;
      RandomBookView fourth = ViewBindings.findChildViewById(rootView, id);
      if (fourth == null) {
        break missingId;
      }

      return new StoreWidgetRandomBookFourColumnsViewBinding(rootView, first, second, third,
          fourth);
    }
    // Reached only via break. id names the first missing view, and getResourceName throws its own
    // exception if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
