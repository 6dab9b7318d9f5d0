/*
 * Wraps the storeItemDebug layout, a LinearLayout root holding one TextView, as a typed binding.
 * inflate builds the view tree and hands it to bind, which looks up the text view and throws if it
 * is absent.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreItemDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  private StoreItemDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachment left false lets the inflater build layout params for parent
    // without adding the view. The view is attached separately below, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.storeItemDebug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemDebugBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so breaking out of this block lets the message below name
    // the view that was not found.
    missingId: {
      id = ViewIds.debugText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreItemDebugBinding((LinearLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
