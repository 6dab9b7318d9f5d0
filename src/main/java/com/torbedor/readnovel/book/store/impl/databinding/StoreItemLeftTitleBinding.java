/*
 * Binds the left-title section header layout, a ConstraintLayout root with a SectionMoreView and a
 * title TextView. inflate delegates to bind, which looks up moreView and then titleText. It stops
 * at the first one not found and reports its resource name in a NullPointerException.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class StoreItemLeftTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SectionMoreView moreView;

  @NonNull
  public final TextView titleText;

  private StoreItemLeftTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull SectionMoreView moreView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.moreView = moreView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemLeftTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemLeftTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is done by hand below. parent is therefore
    // needed only when attachToParent is true, and a null parent with true fails at addView.
    View root = inflater.inflate(LayoutIds.storeItemLeftTitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemLeftTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewIds.moreView is also looked up by StoreItemVip2x4CardBinding and
      // StoreItemVipExclusiveCardBinding, and ViewIds.titleText by StoreItemTitleBinding.
      id = ViewIds.moreView;
      SectionMoreView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new StoreItemLeftTitleBinding((ConstraintLayout) rootView, moreView, titleText);
    }
    // getResourceName turns the int id into its package:type/name form for the message. It throws
    // Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
