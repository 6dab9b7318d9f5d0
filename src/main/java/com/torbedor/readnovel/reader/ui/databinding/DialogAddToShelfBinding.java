/*
 * Wraps the add-to-shelf dialog layout, whose root is a ConstraintLayout holding two ImageViews
 * and three TextViews. inflate creates the layout, optionally adds it to a parent and passes the
 * new root to bind. bind resolves the five children in order and only then builds the binding. Any
 * missing child causes a NullPointerException naming its resource instead of a partly filled
 * binding.
 */
package com.torbedor.readnovel.reader.ui.databinding;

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

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DialogAddToShelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private DialogAddToShelfBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddToShelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so the root's layout_ attributes do not become
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddToShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies LayoutParams, and the inflated
    // root is what gets bound. attachToParent set to true with a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(ResourceRefSlots.dialogAddToShelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddToShelfBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so it is still correct when the block is left
    // through a break.
    int id;
    missingId: {
      // Lookups follow the field order. Example: if the second text is missing, the two images and
      // the first text have been found, id equals addToShelfSecondText, and the third text is not
      // looked up.
      id = ResourceIdSlots.addToShelfFirstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.addToShelfSecondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.addToShelfFirstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ResourceIdSlots.addToShelfSecondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ResourceIdSlots.addToShelfThirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException after
      // all lookups succeed.
      return new DialogAddToShelfBinding((ConstraintLayout) rootView, firstImage, secondImage,
          firstText, secondText, thirdText);
    }
    // Only a break reaches this point. The resource name of the missing child goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
