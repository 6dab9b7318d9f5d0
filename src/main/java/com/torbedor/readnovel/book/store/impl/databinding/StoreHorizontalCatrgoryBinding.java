/*
 * Binds a titled section layout that pairs a RandomBookHorizontalGroupView with a SectionMoreView
 * and a title text. The inflate overloads inflate the layout, optionally attach it, and hand the
 * root to bind. bind resolves the three children by id in a fixed order and throws
 * NullPointerException naming the first missing one. A returned binding therefore has all three
 * fields set, with its root cast to ConstraintLayout.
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
import com.torbedor.readnovel.book.store.impl.view.RandomBookHorizontalGroupView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class StoreHorizontalCatrgoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RandomBookHorizontalGroupView bookGroup;

  @NonNull
  public final SectionMoreView sectionMore;

  @NonNull
  public final TextView title;

  private StoreHorizontalCatrgoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RandomBookHorizontalGroupView bookGroup, @NonNull SectionMoreView sectionMore,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bookGroup = bookGroup;
    this.sectionMore = sectionMore;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreHorizontalCatrgoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreHorizontalCatrgoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params. With attachToParent true it must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(LayoutIds.storeHorizontalCatrgory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreHorizontalCatrgoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // horizontalBookGroup is also read by the slide section binding, which expects a
    // SlideForMoreHorizontalGroupView under it. The generic lookup is assigned here as a
    // RandomBookHorizontalGroupView, so a view of another class under this id fails with
    // ClassCastException instead of the missing-view error.
    missingId: {
      id = ViewIds.horizontalBookGroup;
      RandomBookHorizontalGroupView bookGroup = ViewBindings.findChildViewById(rootView, id);
      if (bookGroup == null) {
        break missingId;
      }

      id = ViewIds.sectionMore;
      SectionMoreView sectionMore = ViewBindings.findChildViewById(rootView, id);
      if (sectionMore == null) {
        break missingId;
      }

      // title comes from the sectionTitle id and is checked last, so it is reported only when the
      // two views above it exist.
      id = ViewIds.sectionTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new StoreHorizontalCatrgoryBinding((ConstraintLayout) rootView, bookGroup, sectionMore,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
