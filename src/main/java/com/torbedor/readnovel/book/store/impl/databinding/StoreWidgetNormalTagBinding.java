/*
 * Binds the single text view of the normal tag layout. inflate attaches the layout to the caller's
 * parent and binds on that parent. bind does one lookup and throws, naming the id, if the view is
 * absent.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreWidgetNormalTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tagText;

  private StoreWidgetNormalTagBinding(@NonNull View rootView, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetNormalTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // NonNull is not checked at run time, so a null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent, and parent is what gets searched and stored as the root.
    inflater.inflate(LayoutIds.storeWidgetNormalTag, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetNormalTagBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain if replaces the labeled-block pattern used by the other
    // bindings.
    int id = ViewIds.normalTagText;
    TextView tagText = ViewBindings.findChildViewById(rootView, id);
    if (tagText == null) {
      // getResourceName gives the id's resource name for the message and throws
      // Resources.NotFoundException if the id is unknown.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new StoreWidgetNormalTagBinding(rootView, tagText);
  }
}
