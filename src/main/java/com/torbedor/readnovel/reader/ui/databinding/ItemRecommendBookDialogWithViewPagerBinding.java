/*
 * Wraps a ConstraintLayout-rooted item layout from ResourceRefSlots.resRefG that holds a single
 * ShapeableImageView cover. inflate loads the layout and passes the root to bind. bind finds the
 * image under idSlotC6 and throws a NullPointerException naming that id if it is absent.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ItemRecommendBookDialogWithViewPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView coverImage;

  private ItemRecommendBookDialogWithViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView coverImage) {
    this.rootView = rootView;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendBookDialogWithViewPagerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendBookDialogWithViewPagerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent even though attachment is decided separately. attachToParent
    // may be true only when parent is non-null.
    View root = inflater.inflate(ResourceRefSlots.resRefG, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendBookDialogWithViewPagerBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // idSlotC6 is the same id the RecycleView item binding exposes as
      // sivDetailWidgetSimilarBookView. Here the view it finds is stored as coverImage.
      id = ResourceIdSlots.idSlotC6;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The root cast runs only after the lookup succeeds. A root that is not a ConstraintLayout
      // gives a ClassCastException.
      return new ItemRecommendBookDialogWithViewPagerBinding((ConstraintLayout) rootView,
          coverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
