package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Binds the short-book chapter menu layout, whose root is a LinearLayout. Each field is looked up
 * once in bind and never reassigned.
 */
public final class MenuShortbookChapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout7;

  @NonNull
  public final ImageView imgChapClose;

  @NonNull
  public final ShapeableImageView imgCoverView;

  @NonNull
  public final BookLabelView labelView;

  /**
   * This is the root view itself, not a separate child, so it is the same object that getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView txtAuthorView;

  @NonNull
  public final TextView txtChapTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present.
   */
  private MenuShortbookChapBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout7, @NonNull ImageView imgChapClose,
      @NonNull ShapeableImageView imgCoverView, @NonNull BookLabelView labelView,
      @NonNull LinearLayout linearLayout8, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView30, @NonNull TextView txtAuthorView,
      @NonNull TextView txtChapTitle) {
    this.rootView = rootView;
    this.constraintLayout7 = constraintLayout7;
    this.imgChapClose = imgChapClose;
    this.imgCoverView = imgCoverView;
    this.labelView = labelView;
    this.linearLayout8 = linearLayout8;
    this.recyclerView = recyclerView;
    this.textView30 = textView30;
    this.txtAuthorView = txtAuthorView;
    this.txtChapTitle = txtChapTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuShortbookChapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuShortbookChapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params from it; false keeps the
    // inflater from adding the view, which is done below on request.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallG0, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuShortbookChapBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is set before each lookup, and a break leaves it at the view that was not found; the code
    // after the block turns it into a name.
    missingId: {
      id = ResourceIdSlots.idSlotK;
      TextView txtChapTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtChapTitle == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotL;
      ShapeableImageView imgCoverView = ViewBindings.findChildViewById(rootView, id);
      if (imgCoverView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallE0;
      ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout7 == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallJ0;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallN0;
      TextView txtAuthorView = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthorView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallA1;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallB1;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout linearLayout8 = (LinearLayout) rootView;

      id = ResourceIdSlots.idSlotSmallD1;
      ImageView imgChapClose = ViewBindings.findChildViewById(rootView, id);
      if (imgChapClose == null) {
        break missingId;
      }

      return new MenuShortbookChapBinding((LinearLayout) rootView, constraintLayout7,
          imgChapClose, imgCoverView, labelView, linearLayout8, recyclerView, textView30,
          txtAuthorView, txtChapTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into the resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
