/*
 * Gives typed access to the views of one book cell on the shelf. inflate creates the layout
 * detached, optionally adds it to the parent, and passes it to bind. bind looks up nine children
 * by id in a fixed order. It either builds the binding from all nine or, at the first one absent,
 * throws with that view's resource name. All fields are final and set once, so a binding stays
 * tied to the view tree it was built from.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

/**
 * Holds the views of one book on the shelf: cover, label, edit checkbox and its checked mark, listen entry, name and read percent, fold and settings entries.
 */
public final class ShelfItemViewBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ShapeableImageView cover;

  public final BookLabelView labelView;

  /**
   * Typed as plain View, like layoutTtsEntry, so only View methods apply to it.
   */
  public final View checkedIndicator;

  public final ImageView ivShelfItemEditCheckbox;

  public final View layoutTtsEntry;

  public final TextView nameView;

  public final TextView percentView;

  public final TextView foldView;

  public final TextView settingsView;

  /**
   * Private: instances come only from bind, after each view was found, so no field is null.
   */
  private ShelfItemViewBinding(ConstraintLayout root, ShapeableImageView cover, BookLabelView labelView, View checkedIndicator, ImageView ivShelfItemEditCheckbox, View layoutTtsEntry, TextView nameView, TextView percentView, TextView foldView, TextView settingsView) {
    this.root = root;
    this.cover = cover;
    this.labelView = labelView;
    this.checkedIndicator = checkedIndicator;
    this.ivShelfItemEditCheckbox = ivShelfItemEditCheckbox;
    this.layoutTtsEntry = layoutTtsEntry;
    this.nameView = nameView;
    this.percentView = percentView;
    this.foldView = foldView;
    this.settingsView = settingsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the cell root instead of the parent, so bind receives the
    // ConstraintLayout. addView attaches it afterwards when requested, and that needs a non-null
    // parent.
    View root = inflater.inflate(ShelfLayoutIds.shelfItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemViewBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // not found.
    int id;
    // Any break leaves this block and skips the return, landing on the throw below.
    missingId: {
      id = ShelfViewIds.shelfItemCover;
      // findChildViewById searches the children of rootView and returns null when none has the id.
      // Assigning the result to a narrower type throws ClassCastException if the layout holds
      // another class there.
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // Example: if cover is found but the label view is not, the break happens with id set to
      // shelfItemLabelView, so the message names that resource.
      id = ShelfViewIds.shelfItemLabelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemCheckedIndicator;
      View checkedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkedIndicator == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemEditCheckbox;
      ImageView ivShelfItemEditCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivShelfItemEditCheckbox == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemTtsEntry;
      View layoutTtsEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutTtsEntry == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemNameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemPercentView;
      TextView percentView = ViewBindings.findChildViewById(rootView, id);
      if (percentView == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemFold;
      TextView foldView = ViewBindings.findChildViewById(rootView, id);
      if (foldView == null) {
        break missingId;
      }

      id = ShelfViewIds.shelfItemSettings;
      TextView settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a ConstraintLayout throws
      // ClassCastException here.
      return new ShelfItemViewBinding((ConstraintLayout) rootView, cover, labelView, checkedIndicator, ivShelfItemEditCheckbox, layoutTtsEntry, nameView, percentView, foldView, settingsView);
    }
    // getResourceName gives the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
