/*
 * Binds a suggestion row: a FrameLayout root and its TextView with id searchSugTv. inflate creates
 * the view detached, attaches it when asked and calls bind. bind throws a NullPointerException
 * naming searchSugTv when that child is absent, so a returned binding always holds both views.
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
 * 视图绑定：search_sug_fragment_item_view。
 */
public final class SearchSugFragmentItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView searchSugTv;

  private SearchSugFragmentItemViewBinding(@NonNull FrameLayout rootView, @NonNull TextView searchSugTv) {
    this.rootView = rootView;
    this.searchSugTv = searchSugTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSugFragmentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout params; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(LayoutIds.searchSugFragmentItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSugFragmentItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.searchSugTv;
      TextView searchSugTv = ViewBindings.findChildViewById(rootView, id);
      if (searchSugTv == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; a different root type throws ClassCastException.
      return new SearchSugFragmentItemViewBinding((FrameLayout) rootView, searchSugTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
