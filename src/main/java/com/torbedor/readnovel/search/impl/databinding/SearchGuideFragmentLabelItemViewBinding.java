/*
 * Holds typed references to a labelled group's root LinearLayout and its titleTv, clearTv and
 * labelFlowLayout children. inflate creates the layout detached, adds it to the parent when asked,
 * and passes it to bind. bind finds the three children by id in that order and throws an exception
 * that names the first one missing.
 */
package com.torbedor.readnovel.search.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ViewIds;
import app.resources.LayoutIds;
import com.torbedor.readnovel.search.impl.view.CustomFlowLayout;

/**
 * 视图绑定：search_guide_fragment_label_item_view。
 */
public final class SearchGuideFragmentLabelItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView clearTv;

  @NonNull
  public final CustomFlowLayout labelFlowLayout;

  private SearchGuideFragmentLabelItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv, @NonNull TextView clearTv, @NonNull CustomFlowLayout labelFlowLayout) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.clearTv = clearTv;
    this.labelFlowLayout = labelFlowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchGuideFragmentLabelItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.searchGuideFragmentLabelItemView, parent, false);
    // The parent is Nullable only for the detached case; passing attachToParent true with a null
    // parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchGuideFragmentLabelItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still naming the missing view, so later views are not
    // searched.
    missingId: {
      id = ViewIds.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = ViewIds.clearTv;
      TextView clearTv = ViewBindings.findChildViewById(rootView, id);
      if (clearTv == null) {
        break missingId;
      }

      id = ViewIds.labelFlowLayout;
      CustomFlowLayout labelFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelFlowLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root throws
      // ClassCastException.
      return new SearchGuideFragmentLabelItemViewBinding((LinearLayout) rootView, titleTv, clearTv, labelFlowLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first view that could not be found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
