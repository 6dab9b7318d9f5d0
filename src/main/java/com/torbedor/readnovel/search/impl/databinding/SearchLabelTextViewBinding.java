/*
 * Binds the label layout: a FrameLayout root and the one TextView with id labelText, held in the
 * field b. inflate creates the view detached and then calls bind, which throws naming labelText
 * when that child is absent.
 */
package com.torbedor.readnovel.search.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ViewIds;
import app.resources.LayoutIds;

/**
 * 视图绑定：search_label_text_view。
 */
public final class SearchLabelTextViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView b;

  private SearchLabelTextViewBinding(@NonNull FrameLayout rootView, @NonNull TextView b) {
    this.rootView = rootView;
    this.b = b;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLabelTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; with attachToParent true it is added to the parent afterwards,
    // which must then be non-null.
    View root = inflater.inflate(LayoutIds.searchLabelTextView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLabelTextViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field b is filled from the child whose id is labelText.
      id = ViewIds.labelText;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so any other root type throws ClassCastException.
      return new SearchLabelTextViewBinding((FrameLayout) rootView, b);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
