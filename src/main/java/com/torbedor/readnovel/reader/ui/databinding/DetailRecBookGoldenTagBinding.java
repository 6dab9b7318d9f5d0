/*
 * Binds a merge-style tag layout that has a single TextView. inflate places the layout's views
 * directly into the supplied parent and then binds that parent itself. As a result, the binding's
 * root is the caller's parent, and the text view is looked up among the parent's descendants
 * rather than inside a new root.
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

public final class DetailRecBookGoldenTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tagText;

  private DetailRecBookGoldenTagBinding(@NonNull View rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.tagText = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRecBookGoldenTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent", before anything is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent. Its return value is ignored
    // because bind works from the parent.
    inflater.inflate(ResourceRefSlots.detailRecBookGoldenTag, parent);
    return bind(parent);
  }

  @NonNull
  public static DetailRecBookGoldenTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIdSlots.goldenTagText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is stored as a plain View without a cast, so any View type, including the
      // caller's parent, is accepted.
      return new DetailRecBookGoldenTagBinding(rootView, textView);
    }
    // Reached only when the tag text view is absent; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
