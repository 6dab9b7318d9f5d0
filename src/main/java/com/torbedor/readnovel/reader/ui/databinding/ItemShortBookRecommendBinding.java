/*
 * Wraps a LinearLayout-rooted book item layout from ResourceRefSlots.resRefH and gives typed
 * access to eight child views. These include a FlowLayout and a BookLabelView from other packages.
 * inflate loads the layout and hands the root to bind. bind looks the views up in order: icon,
 * cover, title, label, author, info, divider, tags. The first absent view ends the chain with a
 * NullPointerException naming its id, so no partial binding is ever returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ItemShortBookRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final BookLabelView bookLabel;

  @NonNull
  public final ShapeableImageView bookCover;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final FlowLayout tagsContainer;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order matches bind's lookup order, and the fields are assigned in a different
   * order. titleText, authorText and infoText are all TextView, so swapping any two of them would
   * compile and silently mislabel the views.
   */
  private ItemShortBookRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull ShapeableImageView bookCover,
      @NonNull TextView titleText, @NonNull BookLabelView bookLabel,
      @NonNull TextView authorText, @NonNull TextView infoText, @NonNull View dividerView,
      @NonNull FlowLayout tagsContainer) {
    this.rootView = rootView;
    this.authorText = authorText;
    this.bookLabel = bookLabel;
    this.bookCover = bookCover;
    this.dividerView = dividerView;
    this.iconImage = iconImage;
    this.infoText = infoText;
    this.tagsContainer = tagsContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortBookRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortBookRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, which receives the root through addView.
    // Otherwise the root is returned detached but with layout params built from parent.
    View root = inflater.inflate(ResourceRefSlots.resRefH, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortBookRecommendBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    // Example: if authorText is absent, the break happens with id set to idSlotSmallW0. The four
    // views already found are dropped, and the error names that entry.
    missingId: {
      id = ResourceIdSlots.idSlotSmallG;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotL;
      ShapeableImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotQ;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallJ0;
      BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallW0;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallX1;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotF1;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotH6;
      // findChildViewById is generic, so the cast to FlowLayout happens at this assignment. A view
      // of another class under this id throws ClassCastException here rather than returning null.
      FlowLayout tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      // The root cast comes after all eight lookups. A root that is not a LinearLayout gives a
      // ClassCastException, not the named-id error.
      return new ItemShortBookRecommendBinding((LinearLayout) rootView, iconImage, bookCover,
          titleText, bookLabel, authorText, infoText, dividerView, tagsContainer);
    }
    // Reached only by a break. The id from the failed lookup is resolved to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
