/*
 * Gives typed access to the four child views of the book detail list item layout. An inflate
 * overload builds the tree from ResourceRefSlots.bookDetailListItemLayout and passes the root to
 * bind. bind looks up each child in turn and calls the private constructor only after all four are
 * found.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

/**
 * Binding for a book detail list item: a title, a list, a count and the see-all entry. All four
 * are required.
 */
public final class BookDetailListItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView titleText;

  public final ListLayout listLayout;

  public final TextView countText;

  public final TextView bookDetailDataAll;

  private BookDetailListItemBinding(ConstraintLayout rootView, TextView titleText,
      ListLayout listLayout, TextView countText, TextView bookDetailDataAll) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.listLayout = listLayout;
    this.countText = countText;
    this.bookDetailDataAll = bookDetailDataAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(ResourceRefSlots.bookDetailListItemLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Any failed lookup leaves the block with id still set to that slot. If titleText and
    // listLayout resolve but countText does not, the message names ResourceIdSlots.countTextId.
    missingId: {
      id = ResourceIdSlots.listTitleTextId;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.listLayoutId;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.countTextId;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // Unlike the other slots, this constant has no Id suffix and shares the field's name.
      id = ResourceIdSlots.bookDetailDataAll;
      TextView bookDetailDataAll = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailDataAll == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException. Three of the
      // four arguments are TextView, so their order must match the constructor.
      return new BookDetailListItemBinding((ConstraintLayout) rootView, titleText, listLayout,
          countText, bookDetailDataAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
