/*
 * Binds a merge-style book card with eight required children: two images, a RightFlowLayout, a
 * ShapeableImageView, three TextViews and a BookLabelView. inflate adds the layout's views to the
 * caller's parent and binds the parent, so getRoot returns that parent. bind resolves the children
 * one by one in field order and stops at the first one that is absent. The constructor therefore
 * only ever receives eight non-null views. The BookLabelView is looked up under the same bookLabel
 * id that DetailRecBookSimilarViewBinding uses.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.eva.readUI.ui.view.RightFlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DetailRecBookOtherViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final RightFlowLayout rflDetailWidgetOtherBookView;

  @NonNull
  public final ShapeableImageView sivDetailWidgetOtherBookView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final BookLabelView vipLabel;

  /**
   * Private, so bind is the only way to create an instance. It runs only after every lookup has
   * returned a view.
   */
  private DetailRecBookOtherViewBinding(@NonNull View rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull RightFlowLayout rflDetailWidgetOtherBookView,
      @NonNull ShapeableImageView sivDetailWidgetOtherBookView, @NonNull TextView infoText, @NonNull TextView titleText,
      @NonNull TextView authorText, @NonNull BookLabelView vipLabel) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.rflDetailWidgetOtherBookView = rflDetailWidgetOtherBookView;
    this.sivDetailWidgetOtherBookView = sivDetailWidgetOtherBookView;
    this.infoText = infoText;
    this.titleText = titleText;
    this.authorText = authorText;
    this.vipLabel = vipLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRecBookOtherViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null parent is rejected with the message "parent" before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to the non-null parent. The returned view is ignored because the
    // parent becomes the root.
    inflater.inflate(ResourceRefSlots.detailRecBookOtherView, parent);
    return bind(parent);
  }

  @NonNull
  public static DetailRecBookOtherViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, does a typed lookup and breaks on null. Example: if the flow layout is
    // missing, the two image lookups have already succeeded, id holds otherBookFlowLayout, and the
    // remaining five lookups are skipped.
    missingId: {
      id = ResourceIdSlots.otherBookFirstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookSecondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookFlowLayout;
      RightFlowLayout rflDetailWidgetOtherBookView = ViewBindings.findChildViewById(rootView, id);
      if (rflDetailWidgetOtherBookView == null) {
        break missingId;
      }

      // The lookup result is assigned to a ShapeableImageView variable. A view with this id but a
      // different type would fail at that assignment, not through the null check.
      id = ResourceIdSlots.otherBookImage;
      ShapeableImageView sivDetailWidgetOtherBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivDetailWidgetOtherBookView == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookFirstText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookSecondText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookThirdText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      // This id is shared with DetailRecBookSimilarViewBinding. If both layouts sit under one
      // parent, a lookup by this id may match either layout's label.
      id = ResourceIdSlots.bookLabel;
      BookLabelView vipLabel = ViewBindings.findChildViewById(rootView, id);
      if (vipLabel == null) {
        break missingId;
      }

      // The root is passed uncast, so the caller's parent of any type is accepted.
      return new DetailRecBookOtherViewBinding(rootView, firstImage, secondImage, rflDetailWidgetOtherBookView, sivDetailWidgetOtherBookView,
          infoText, titleText, authorText, vipLabel);
    }
    // Reached only after a break. The message names the first missing child in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
