/*
 * Binds a merge-style tag layout that has one TextView. inflate adds the layout's views to the
 * caller's parent and binds that parent, so the binding's root is the parent, and tagText is
 * searched for among the parent's descendants. bind either returns a complete binding or throws a
 * NullPointerException that names the missing id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DetailRecBookNoramlTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tagText;

  private DetailRecBookNoramlTagBinding(@NonNull View rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.tagText = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRecBookNoramlTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent", since a merge-style layout needs a parent
    // to inflate into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates with the parent as root, which attaches the views. The returned view is not used.
    inflater.inflate(ResourceRefSlots.detailRecBookNoramlTag, parent);
    return bind(parent);
  }

  @NonNull
  public static DetailRecBookNoramlTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup is made, so a failure always reports normalTagText.
      id = ResourceIdSlots.normalTagText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // No cast is applied, so bind accepts any View as the root.
      return new DetailRecBookNoramlTagBinding(rootView, textView);
    }
    // Turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
