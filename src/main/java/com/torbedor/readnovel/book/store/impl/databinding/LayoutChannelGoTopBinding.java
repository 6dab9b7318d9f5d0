/*
 * Wraps the go-top channel layout, whose root is a FrameLayout. It exposes an inner FrameLayout,
 * the root again as containerLayout, and a TextView label. Both inflate overloads end in bind.
 * bind looks up the two child ids and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;

public final class LayoutChannelGoTopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout childLayout;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView label;

  private LayoutChannelGoTopBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childLayout, @NonNull FrameLayout containerLayout,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.childLayout = childLayout;
    this.containerLayout = containerLayout;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChannelGoTopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChannelGoTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params, and addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.layoutChannelGoTop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChannelGoTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so on a break it still names the view that was not found.
      id = ViewResourceIds.childLayout;
      FrameLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      // containerLayout is the root itself, not a looked-up child, so it needs no id check and is
      // the same object getRoot returns. This cast runs before label is looked up. A
      // non-FrameLayout root therefore fails with ClassCastException even when label is also
      // missing.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = ViewResourceIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new LayoutChannelGoTopBinding((FrameLayout) rootView, childLayout, containerLayout,
          label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
