/*
 * Holds typed references to a search result row: the root LinearLayout with bookCover, labelView,
 * bookName, bookDesc and bookAuthor. inflate creates the row detached, adds it to the parent only
 * when attachToParent is true, and hands it to bind. bind finds the five children by id in
 * declaration order and throws at the first one missing, naming it. The row shares its first three
 * child ids with the recommended-book row, so the two layouts' cover, label and name views are
 * found by the same ids.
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
 * 视图绑定：search_result_fragment_item_view。
 */
public final class SearchResultFragmentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final BookLabelView labelView;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView bookDesc;

  @NonNull
  public final TextView bookAuthor;

  private SearchResultFragmentItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookCover, @NonNull BookLabelView labelView, @NonNull TextView bookName, @NonNull TextView bookDesc, @NonNull TextView bookAuthor) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.labelView = labelView;
    this.bookName = bookName;
    this.bookDesc = bookDesc;
    this.bookAuthor = bookAuthor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultFragmentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.searchResultFragmentItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultFragmentItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id set to that view's id; for example, a
    // layout without bookDesc is reported as missing bookDesc, and bookAuthor is not searched.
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

      id = ViewIds.bookDesc;
      TextView bookDesc = ViewBindings.findChildViewById(rootView, id);
      if (bookDesc == null) {
        break missingId;
      }

      id = ViewIds.bookAuthor;
      TextView bookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (bookAuthor == null) {
        break missingId;
      }

      // Reaching this line means all five children were found; the root must be a LinearLayout or
      // the cast throws.
      return new SearchResultFragmentItemViewBinding((LinearLayout) rootView, bookCover, labelView, bookName, bookDesc, bookAuthor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name of the missing id makes the failure readable without looking up the
    // number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
