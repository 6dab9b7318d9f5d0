/*
 * Binds a layout that shows up to four book entries to typed fields, each entry made of an item
 * container, a cover image and a title. Callers either inflate the layout through one of the
 * inflate overloads, both of which end in bind, or call bind on a view they already have. bind
 * resolves all twelve children by id and throws if any is absent, so a returned binding never
 * holds a null view. The root is cast to LinearLayout, so the layout's top element must be one.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreBookNewGroupLayoutBinding implements ViewBinding {
  /**
   * Root passed to bind and returned by getRoot; every child field below was found by searching
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Covers, item containers and titles come in matching first-to-fourth sets, and each member of a
   * set has its own id in bind.
   */
  @NonNull
  public final ShapeableImageView firstCover;

  @NonNull
  public final ShapeableImageView secondCover;

  @NonNull
  public final ShapeableImageView thirdCover;

  @NonNull
  public final ShapeableImageView fourthCover;

  @NonNull
  public final LinearLayout firstItemLayout;

  @NonNull
  public final LinearLayout secondItemLayout;

  @NonNull
  public final LinearLayout thirdItemLayout;

  @NonNull
  public final LinearLayout fourthItemLayout;

  @NonNull
  public final TextView firstTitle;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final TextView fourthTitle;

  private StoreBookNewGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView firstCover, @NonNull ShapeableImageView secondCover,
      @NonNull ShapeableImageView thirdCover, @NonNull ShapeableImageView fourthCover,
      @NonNull LinearLayout firstItemLayout, @NonNull LinearLayout secondItemLayout,
      @NonNull LinearLayout thirdItemLayout, @NonNull LinearLayout fourthItemLayout,
      @NonNull TextView firstTitle, @NonNull TextView secondTitle, @NonNull TextView thirdTitle,
      @NonNull TextView fourthTitle) {
    this.rootView = rootView;
    this.firstCover = firstCover;
    this.secondCover = secondCover;
    this.thirdCover = thirdCover;
    this.fourthCover = fourthCover;
    this.firstItemLayout = firstItemLayout;
    this.secondItemLayout = secondItemLayout;
    this.thirdItemLayout = thirdItemLayout;
    this.fourthItemLayout = fourthItemLayout;
    this.firstTitle = firstTitle;
    this.secondTitle = secondTitle;
    this.thirdTitle = thirdTitle;
    this.fourthTitle = fourthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBookNewGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBookNewGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root from the parent's
    // type; attaching stays false here and is done by the explicit addView below. With
    // attachToParent true the parent must be non-null, or the addView call throws
    // NullPointerException.
    View root = inflater.inflate(LayoutIds.storeBookNewGroupLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing, the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static StoreBookNewGroupLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // Any failed lookup jumps out of this labeled block straight to the throw below. The lookup
    // order decides which id is reported when several are missing, because only the first miss is
    // reached. Example: if covers two and three are both absent, id still holds
    // newGroupSecondCover at the break, and that name goes into the message.
    missingId: {
      id = ViewIds.newGroupFirstCover;
      ShapeableImageView firstCover = ViewBindings.findChildViewById(rootView, id);
      if (firstCover == null) {
        break missingId;
      }

      id = ViewIds.newGroupSecondCover;
      ShapeableImageView secondCover = ViewBindings.findChildViewById(rootView, id);
      if (secondCover == null) {
        break missingId;
      }

      id = ViewIds.newGroupThirdCover;
      ShapeableImageView thirdCover = ViewBindings.findChildViewById(rootView, id);
      if (thirdCover == null) {
        break missingId;
      }

      id = ViewIds.newGroupFourthCover;
      ShapeableImageView fourthCover = ViewBindings.findChildViewById(rootView, id);
      if (fourthCover == null) {
        break missingId;
      }

      id = ViewIds.newGroupFirstItem;
      LinearLayout firstItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstItemLayout == null) {
        break missingId;
      }

      id = ViewIds.newGroupSecondItem;
      LinearLayout secondItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondItemLayout == null) {
        break missingId;
      }

      id = ViewIds.newGroupThirdItem;
      LinearLayout thirdItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemLayout == null) {
        break missingId;
      }

      id = ViewIds.newGroupFourthItem;
      LinearLayout fourthItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthItemLayout == null) {
        break missingId;
      }

      id = ViewIds.newGroupFirstTitle;
      TextView firstTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstTitle == null) {
        break missingId;
      }

      id = ViewIds.newGroupSecondTitle;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondTitle == null) {
        break missingId;
      }

      id = ViewIds.newGroupThirdTitle;
      TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitle == null) {
        break missingId;
      }

      id = ViewIds.newGroupFourthTitle;
      TextView fourthTitle = ViewBindings.findChildViewById(rootView, id);
      if (fourthTitle == null) {
        break missingId;
      }

      // If the inflated root is not a LinearLayout, this cast throws ClassCastException rather
      // than the missing-view error.
      return new StoreBookNewGroupLayoutBinding((LinearLayout) rootView, firstCover, secondCover,
          thirdCover, fourthCover, firstItemLayout, secondItemLayout, thirdItemLayout,
          fourthItemLayout, firstTitle, secondTitle, thirdTitle, fourthTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message can
    // name the view. This local shares its spelling with the block label, but labels and variables
    // live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
