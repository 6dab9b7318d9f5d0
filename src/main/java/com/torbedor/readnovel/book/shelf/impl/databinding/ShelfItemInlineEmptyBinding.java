/*
 * Binds the shelfItemInlineEmpty layout, a LinearLayout root holding three TextViews, into public
 * final fields. Both inflate overloads end in bind, which finds each TextView by its ShelfViewIds
 * id. bind either returns a complete binding or throws naming the first missing view.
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

public final class ShelfItemInlineEmptyBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView titleView;

  public final TextView messageView;

  /**
   * Declared as a TextView, so the view under inlineGoStoreButton must be a TextView or a subclass
   * of it; a Button qualifies because Button extends TextView.
   */
  public final TextView btnGoStore;

  private ShelfItemInlineEmptyBinding(LinearLayout root, TextView titleView,
      TextView messageView, TextView btnGoStore) {
    this.root = root;
    this.titleView = titleView;
    this.messageView = messageView;
    this.btnGoStore = btnGoStore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemInlineEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemInlineEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here. When attachToParent is true, the parent must be non-null and receives the
    // root through addView.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemInlineEmpty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemInlineEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, then message, then button. If the title view is absent, the exception
    // names inlineTitleView and the later views are never searched.
    missingId: {
      id = ShelfViewIds.inlineTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ShelfViewIds.inlineMessageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = ShelfViewIds.inlineGoStoreButton;
      TextView btnGoStore = ViewBindings.findChildViewById(rootView, id);
      if (btnGoStore == null) {
        break missingId;
      }

      return new ShelfItemInlineEmptyBinding((LinearLayout) rootView, titleView, messageView, btnGoStore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
