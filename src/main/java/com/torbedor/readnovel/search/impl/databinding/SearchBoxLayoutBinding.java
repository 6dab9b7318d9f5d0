/*
 * Holds typed references to the search box layout's root LinearLayout and its four children: back,
 * searchEditTv, clearIv and searchSrcText. inflate builds the layout detached and passes it to
 * bind. bind looks each child up by id in a fixed order and throws at the first one it does not
 * find. The root must be a LinearLayout, because bind casts it without checking.
 */
package com.torbedor.readnovel.search.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ViewIds;
import app.resources.LayoutIds;

/**
 * 视图绑定：search_box_layout。
 */
public final class SearchBoxLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final AppCompatEditText searchEditTv;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView searchSrcText;

  private SearchBoxLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull AppCompatEditText searchEditTv, @NonNull ImageView clearIv, @NonNull TextView searchSrcText) {
    this.rootView = rootView;
    this.back = back;
    this.searchEditTv = searchEditTv;
    this.clearIv = clearIv;
    this.searchSrcText = searchSrcText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBoxLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, so the parent only supplies its layout
    // params; when attachToParent is true it is added afterwards, and a null parent then throws.
    View root = inflater.inflate(LayoutIds.searchBoxLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBoxLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing breaks out of this block with id still set to the missing view's
    // id, so the exception below can name it; the return is reached only when all four views
    // exist.
    missingId: {
      id = ViewIds.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = ViewIds.searchEditTv;
      AppCompatEditText searchEditTv = ViewBindings.findChildViewById(rootView, id);
      if (searchEditTv == null) {
        break missingId;
      }

      id = ViewIds.clearIv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = ViewIds.searchSrcText;
      TextView searchSrcText = ViewBindings.findChildViewById(rootView, id);
      if (searchSrcText == null) {
        break missingId;
      }

      return new SearchBoxLayoutBinding((LinearLayout) rootView, back, searchEditTv, clearIv, searchSrcText);
    }
    // getResourceName turns the numeric id into its resource name, so a missing clearIv, for
    // example, is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
