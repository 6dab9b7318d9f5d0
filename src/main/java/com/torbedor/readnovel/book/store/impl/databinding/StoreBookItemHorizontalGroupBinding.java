/*
 * Binds a ConstraintLayout-rooted horizontal group to a ListLayout and two divider Views, left and
 * right. The inflate overloads inflate from LayoutIds without attaching, attach by hand when
 * asked, and pass the root to bind. bind looks up the list, then the left divider, then the right
 * divider by ViewIds and throws with the first missing id's resource name. Otherwise it returns a
 * binding holding the root and all three children.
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

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

public final class StoreBookItemHorizontalGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListLayout list;

  @NonNull
  public final View leftDivider;

  @NonNull
  public final View rightDivider;

  private StoreBookItemHorizontalGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListLayout list, @NonNull View leftDivider, @NonNull View rightDivider) {
    this.rootView = rootView;
    this.list = list;
    this.leftDivider = leftDivider;
    this.rightDivider = rightDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookItemHorizontalGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookItemHorizontalGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, as addView is called on it with no check.
    View root = inflater.inflate(LayoutIds.storeBookItemHorizontalGroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBookItemHorizontalGroupBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = ViewIds.listLayout;
      ListLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Reached only after the list is found. Example: a layout lacking both dividers reports
      // ViewIds.leftDivider alone.
      id = ViewIds.leftDivider;
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = ViewIds.rightDivider;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      // Arguments keep the lookup order: list, left, right. The two dividers share a type, so
      // swapping them would still compile.
      return new StoreBookItemHorizontalGroupBinding((ConstraintLayout) rootView, list,
          leftDivider, rightDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
