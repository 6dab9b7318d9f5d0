/*
 * Binds a merge-style similar-book item that holds a ShapeableImageView, a title TextView and a
 * BookLabelView. inflate adds the layout's views to the caller's parent and binds that parent, so
 * the parent becomes the root. bind looks up the image, then the title, then the label, and throws
 * on the first missing one. The label uses the same bookLabel id as DetailRecBookOtherViewBinding.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DetailRecBookSimilarViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView sivDetailWidgetSimilarBookView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BookLabelView vipLabel;

  private DetailRecBookSimilarViewBinding(@NonNull View rootView,
      @NonNull ShapeableImageView sivDetailWidgetSimilarBookView, @NonNull TextView titleText,
      @NonNull BookLabelView vipLabel) {
    this.rootView = rootView;
    this.sivDetailWidgetSimilarBookView = sivDetailWidgetSimilarBookView;
    this.titleText = titleText;
    this.vipLabel = vipLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRecBookSimilarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails immediately with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into the non-null parent attaches the views. The parent is then bound in place of
    // any returned view.
    inflater.inflate(ResourceRefSlots.detailRecBookSimilarView, parent);
    return bind(parent);
  }

  @NonNull
  public static DetailRecBookSimilarViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the image is absent, id already holds similarBookImage, and the title and label lookups
      // never run.
      id = ResourceIdSlots.similarBookImage;
      ShapeableImageView sivDetailWidgetSimilarBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivDetailWidgetSimilarBookView == null) {
        break missingId;
      }

      id = ResourceIdSlots.similarBookText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The id is shared with the other-book binding. If both layouts share a parent, a lookup by
      // it may match either layout's label.
      id = ResourceIdSlots.bookLabel;
      BookLabelView vipLabel = ViewBindings.findChildViewById(rootView, id);
      if (vipLabel == null) {
        break missingId;
      }

      // Stores the root uncast alongside the three resolved children.
      return new DetailRecBookSimilarViewBinding(rootView, sivDetailWidgetSimilarBookView, titleText, vipLabel);
    }
    // The message carries the resource name of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
