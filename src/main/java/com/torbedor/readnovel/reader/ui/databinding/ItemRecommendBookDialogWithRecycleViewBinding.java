/*
 * Wraps a ConstraintLayout-rooted item layout from ResourceRefSlots.resRefF that holds a
 * BookLabelView and a ShapeableImageView. inflate loads the layout and passes the root to bind.
 * bind looks the two children up in order and throws a NullPointerException naming the first id it
 * cannot find. The image is looked up under idSlotC6, the same id
 * ItemRecommendBookDialogWithViewPagerBinding uses for its coverImage.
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
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ItemRecommendBookDialogWithRecycleViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BookLabelView bookLabel;

  @NonNull
  public final ShapeableImageView sivDetailWidgetSimilarBookView;

  /**
   * Private, so instances come only from bind, with both views already checked for null.
   */
  private ItemRecommendBookDialogWithRecycleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull BookLabelView bookLabel, @NonNull ShapeableImageView sivDetailWidgetSimilarBookView) {
    this.rootView = rootView;
    this.bookLabel = bookLabel;
    this.sivDetailWidgetSimilarBookView = sivDetailWidgetSimilarBookView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendBookDialogWithRecycleViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendBookDialogWithRecycleViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are taken from parent when one is given. A true attachToParent needs a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(ResourceRefSlots.resRefF, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendBookDialogWithRecycleViewBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    // Order matters for the error. If both views are absent, the break happens at the first
    // lookup, so the message names idSlotSmallU1 and never reaches idSlotC6.
    missingId: {
      id = ResourceIdSlots.idSlotSmallU1;
      BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotC6;
      ShapeableImageView sivDetailWidgetSimilarBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivDetailWidgetSimilarBookView == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass. A root that is not a ConstraintLayout
      // throws ClassCastException rather than the named-id error.
      return new ItemRecommendBookDialogWithRecycleViewBinding((ConstraintLayout) rootView,
          bookLabel, sivDetailWidgetSimilarBookView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id left over from the failed lookup is turned into its resource name, so the message
    // points at the exact child that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
