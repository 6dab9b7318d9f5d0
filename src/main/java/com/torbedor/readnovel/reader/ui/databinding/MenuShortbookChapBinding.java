/*
 * Wraps the inflated short-book chapter menu layout and gives callers typed references to its
 * title, author, status, cover, label, close button and chapter list. Callers either use one of
 * the two inflate methods, which load the layout and then delegate to bind, or call bind on a view
 * that is already inflated. bind resolves each required child by id and builds the immutable
 * holder. Any absent child makes it throw instead of returning a partial binding.
 */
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

public final class MenuShortbookChapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ShapeableImageView bookCover;

  @NonNull
  public final BookLabelView labelView;

  /**
   * This is not a child lookup: bind assigns the root view itself here, so this field and getRoot
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final RecyclerView chapterList;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView authorView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private MenuShortbookChapBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView closeButton,
      @NonNull ShapeableImageView bookCover, @NonNull BookLabelView labelView,
      @NonNull LinearLayout linearLayout8, @NonNull RecyclerView chapterList,
      @NonNull TextView statusView, @NonNull TextView authorView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.container = container;
    this.closeButton = closeButton;
    this.bookCover = bookCover;
    this.labelView = labelView;
    this.linearLayout8 = linearLayout8;
    this.chapterList = chapterList;
    this.statusView = statusView;
    this.authorView = authorView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the view is created detached and without parent layout
   * params.
   */
  @NonNull
  public static MenuShortbookChapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuShortbookChapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent can still
    // supply layout params. Attaching happens only in the next step.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallG0, parent, false);
    // A true attachToParent with a null parent calls addView on null and throws, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuShortbookChapBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each break leaves id holding the lookup that failed, so the code after the block can name
    // it. The only normal exit is the return.
    missingId: {
      id = ResourceIdSlots.idSlotK;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotL;
      ShapeableImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallE0;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallJ0;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallN0;
      TextView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallA1;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallB1;
      RecyclerView chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a LinearLayout.
      LinearLayout linearLayout8 = (LinearLayout) rootView;

      id = ResourceIdSlots.idSlotSmallD1;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new MenuShortbookChapBinding((LinearLayout) rootView, container,
          closeButton, bookCover, labelView, linearLayout8, chapterList, statusView,
          authorView, titleView);
    }
    // Example: if chapterList is absent, id still holds ResourceIdSlots.idSlotSmallB1, and the
    // message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
