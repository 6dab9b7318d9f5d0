/*
 * Binds the shelfItemExpandAction layout, a LinearLayout root with four required children, into
 * public final fields. Inflation is done detached and then optionally attached. bind then resolves
 * each child by id and throws NullPointerException with the resource name of the first one
 * missing.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

public final class ShelfItemExpandActionBinding implements ViewBinding {
  private final LinearLayout root;

  public final LinearLayout actionContainer;

  /**
   * Typed only as View, so any widget under the divider id is accepted without a cast failure.
   */
  public final View divider;

  public final TextView actionText;

  /**
   * Also held as a plain View; callers that need a specific widget type must cast it themselves.
   */
  public final View expandAction;

  private ShelfItemExpandActionBinding(LinearLayout root,
      LinearLayout actionContainer, View divider, TextView actionText, View expandAction) {
    this.root = root;
    this.actionContainer = actionContainer;
    this.divider = divider;
    this.actionText = actionText;
    this.expandAction = expandAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemExpandActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemExpandActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attaching is left to the addView below, so bind
    // receives the inflated root rather than parent, and a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemExpandAction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemExpandActionBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so after a break it names the first view not found.
    missingId: {
      id = ShelfViewIds.actionContainer;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = ShelfViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ShelfViewIds.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = ShelfViewIds.expandAction;
      View expandAction = ViewBindings.findChildViewById(rootView, id);
      if (expandAction == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a LinearLayout, otherwise
      // ClassCastException is thrown here.
      return new ShelfItemExpandActionBinding((LinearLayout) rootView, actionContainer, divider,
          actionText, expandAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
