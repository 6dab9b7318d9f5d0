/*
 * Typed handle on a layout whose FrameLayout root holds two TextViews, selectionAction and
 * selectionCountAction, and the LinearLayout clShelfEditBottom. bind looks them up below the root
 * in that order. The first one absent ends the lookup with a NullPointerException naming its
 * resource, so any binding returned has all three set.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

/**
 * Views of the shelfLayoutEditBottom layout (the edit-mode bottom bar).
 */
public final class ShelfLayoutEditBottomBinding implements ViewBinding {
  private final FrameLayout root;

  public final TextView selectionAction;

  public final TextView selectionCountAction;

  public final LinearLayout clShelfEditBottom;

  /**
   * Private; only bind constructs it, after all three lookups succeeded.
   */
  private ShelfLayoutEditBottomBinding(FrameLayout root, TextView selectionAction, TextView selectionCountAction, LinearLayout clShelfEditBottom) {
    this.root = root;
    this.selectionAction = selectionAction;
    this.selectionCountAction = selectionCountAction;
    this.clShelfEditBottom = clShelfEditBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfLayoutEditBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfLayoutEditBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the FrameLayout root rather than the parent. addView
    // attaches it only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(ShelfLayoutIds.shelfLayoutEditBottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfLayoutEditBottomBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup. If selectionCountAction is missing, id still equals
    // ShelfViewIds.selectionCountAction when the break lands on the throw.
    int id;
    missingId: {
      id = ShelfViewIds.selectionAction;
      TextView selectionAction = ViewBindings.findChildViewById(rootView, id);
      if (selectionAction == null) {
        break missingId;
      }

      id = ShelfViewIds.selectionCountAction;
      TextView selectionCountAction = ViewBindings.findChildViewById(rootView, id);
      if (selectionCountAction == null) {
        break missingId;
      }

      id = ShelfViewIds.clShelfEditBottom;
      LinearLayout clShelfEditBottom = ViewBindings.findChildViewById(rootView, id);
      if (clShelfEditBottom == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout root is not a FrameLayout.
      return new ShelfLayoutEditBottomBinding((FrameLayout) rootView, selectionAction, selectionCountAction, clShelfEditBottom);
    }
    // The message ends with the resource name, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
