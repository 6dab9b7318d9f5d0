/*
 * Holds typed references to a recommended-book row: the root LinearLayout plus bookCover,
 * labelView, bookName, bookScore, nameSpace, bookDesc and bookInfo. inflate creates the row
 * detached, adds it to the parent only when attachToParent is true, and passes it to bind. bind
 * searches for the seven children by id in declaration order, stops at the first one missing and
 * throws naming it. All seven fields are non-null once bind returns.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ViewIds;
import app.resources.LayoutIds;
import com.torbedor.base.view.BookLabelView;

/**
 * 视图绑定：search_guide_fragment_rec_iten_view。
 */
public final class SearchGuideFragmentRecItenViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final BookLabelView labelView;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView bookScore;

  /**
   * nameSpace is held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View nameSpace;

  @NonNull
  public final TextView bookDesc;

  @NonNull
  public final TextView bookInfo;

  private SearchGuideFragmentRecItenViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookCover, @NonNull BookLabelView labelView, @NonNull TextView bookName, @NonNull TextView bookScore, @NonNull View nameSpace, @NonNull TextView bookDesc, @NonNull TextView bookInfo) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.labelView = labelView;
    this.bookName = bookName;
    this.bookScore = bookScore;
    this.nameSpace = nameSpace;
    this.bookDesc = bookDesc;
    this.bookInfo = bookInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchGuideFragmentRecItenViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(LayoutIds.searchGuideFragmentRecItenView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchGuideFragmentRecItenViewBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out with id still holding that view's id; for example, a
    // row without bookScore stops there and never searches for nameSpace, bookDesc or bookInfo.
    missingId: {
      id = ViewIds.bookCover;
      ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = ViewIds.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.bookName;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = ViewIds.bookScore;
      TextView bookScore = ViewBindings.findChildViewById(rootView, id);
      if (bookScore == null) {
        break missingId;
      }

      id = ViewIds.nameSpace;
      // Any view type is accepted for this id because the lookup result is typed as View.
      View nameSpace = ViewBindings.findChildViewById(rootView, id);
      if (nameSpace == null) {
        break missingId;
      }

      id = ViewIds.bookDesc;
      TextView bookDesc = ViewBindings.findChildViewById(rootView, id);
      if (bookDesc == null) {
        break missingId;
      }

      id = ViewIds.bookInfo;
      TextView bookInfo = ViewBindings.findChildViewById(rootView, id);
      if (bookInfo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new SearchGuideFragmentRecItenViewBinding((LinearLayout) rootView, bookCover, labelView, bookName, bookScore, nameSpace, bookDesc, bookInfo);
    }
    // Reached only through a break; the resource name makes the exception message name the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
