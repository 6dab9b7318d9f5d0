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

/**
 * getRoot returns the parent passed to inflate. All eight views are found by searching under it,
 * and none is cast to a fixed root type.
 */
public final class DetailRecBookOtherViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final RightFlowLayout flowLayout;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final BookLabelView labelView;

  private DetailRecBookOtherViewBinding(@NonNull View rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull RightFlowLayout flowLayout,
      @NonNull ShapeableImageView image, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull BookLabelView labelView) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.flowLayout = flowLayout;
    this.image = image;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRecBookOtherViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is mandatory: the content is attached to it, and it serves as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so IDs already present in parent can shadow the
    // new views during bind.
    inflater.inflate(ResourceRefSlots.detailRecBookOtherView, parent);
    return bind(parent);
  }

  @NonNull
  public static DetailRecBookOtherViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. The ID left in id is the one
    // reported.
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
      RightFlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookImage;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookFirstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookSecondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ResourceIdSlots.otherBookThirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // This ID is also used by the similar-book binding. If both layouts sit under one parent,
      // the first match found is returned.
      id = ResourceIdSlots.bookLabel;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new DetailRecBookOtherViewBinding(rootView, firstImage, secondImage, flowLayout, image,
          firstText, secondText, thirdText, labelView);
    }
    // A missing view fails immediately with its resource name, so no binding is ever built with a
    // null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
