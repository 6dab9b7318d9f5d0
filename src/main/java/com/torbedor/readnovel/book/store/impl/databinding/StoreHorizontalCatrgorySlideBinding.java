/*
 * Binds a titled section layout that pairs a SlideForMoreHorizontalGroupView with a
 * SectionMoreView and a title text. Both inflate overloads end in bind, which looks the three
 * children up by id in a fixed order and throws NullPointerException naming the first one absent.
 * The root is cast to ConstraintLayout, so a returned binding has a typed root and three non-null
 * children.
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
import com.torbedor.readnovel.book.store.impl.view.SlideForMoreHorizontalGroupView;

public final class StoreHorizontalCatrgorySlideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under horizontalBookGroup, the same id that the non-slide section binding reads as a
   * RandomBookHorizontalGroupView. A view of the wrong class under that id surfaces as
   * ClassCastException in bind.
   */
  @NonNull
  public final SlideForMoreHorizontalGroupView slideGroup;

  @NonNull
  public final SectionMoreView sectionMore;

  @NonNull
  public final TextView title;

  private StoreHorizontalCatrgorySlideBinding(@NonNull ConstraintLayout rootView,
      @NonNull SlideForMoreHorizontalGroupView slideGroup, @NonNull SectionMoreView sectionMore,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.slideGroup = slideGroup;
    this.sectionMore = sectionMore;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreHorizontalCatrgorySlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreHorizontalCatrgorySlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. When attachToParent is true, a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(LayoutIds.storeHorizontalCatrgorySlide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreHorizontalCatrgorySlideBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // Order is slideGroup, sectionMore, then title (from sectionTitle). Example: if only
    // sectionMore is missing, id holds sectionMore at the break, and title is never looked up.
    missingId: {
      id = ViewIds.horizontalBookGroup;
      SlideForMoreHorizontalGroupView slideGroup = ViewBindings.findChildViewById(rootView, id);
      if (slideGroup == null) {
        break missingId;
      }

      id = ViewIds.sectionMore;
      SectionMoreView sectionMore = ViewBindings.findChildViewById(rootView, id);
      if (sectionMore == null) {
        break missingId;
      }

      id = ViewIds.sectionTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new StoreHorizontalCatrgorySlideBinding((ConstraintLayout) rootView, slideGroup,
          sectionMore, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
