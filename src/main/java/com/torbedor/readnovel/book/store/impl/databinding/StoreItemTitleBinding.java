/*
 * Binds the plain title item, a ConstraintLayout root with one title TextView. inflate passes the
 * new tree to bind. bind resolves ViewIds.titleText, the same id the left-title binding uses, and
 * throws naming it when it is missing.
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

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreItemTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  private StoreItemTitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the view is added by the explicit addView below. With
    // attachToParent true, a null parent fails there.
    View root = inflater.inflate(LayoutIds.storeItemTitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new StoreItemTitleBinding((ConstraintLayout) rootView, titleText);
    }
    // This line is reached only through the break, with id set to the lookup that failed.
    // getResourceName gives the readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
