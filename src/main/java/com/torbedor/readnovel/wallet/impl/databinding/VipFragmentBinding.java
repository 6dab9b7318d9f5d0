/*
 * Binds the VIP fragment layout's nine views, two check boxes, an icon, title and description
 * texts, two layouts and two dividers, to typed final fields. The inflate overloads inflate the
 * layout and pass its root to bind, which can also take a root inflated elsewhere. bind looks each
 * view up by id, throws with the resource name of the first missing one, and otherwise builds the
 * binding with the root cast to ConstraintLayout.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class VipFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  /**
   * A ConstraintLayout found by id below the root, separate from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Dividers are typed as plain View, so their lookups accept a view of any class under those ids.
   */
  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  /**
   * Parameter order differs from the field declaration order; the call in bind follows this list,
   * and since the two CheckBox and two TextView parameters share types, a swap there still
   * compiles.
   */
  private VipFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox1,
      @NonNull CheckBox checkBox2, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView iconView, @NonNull LinearLayout infoLayout, @NonNull TextView titleText,
      @NonNull TextView descriptionText, @NonNull View dividerOne, @NonNull View dividerTwo) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.iconView = iconView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.contentLayout = contentLayout;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind needs; a true
    // attachToParent with a null parent then throws at addView.
    View root = inflater.inflate(LayoutIds.vipFragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The first lookup that returns null breaks out with id still naming it; a view of an
      // incompatible class under an id throws ClassCastException at the assignment instead.
      id = ViewIds.vipCheckBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = ViewIds.vipCheckBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = ViewIds.vipContentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.vipIconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.vipInfoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.vipTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.vipDescriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.vipDividerOne;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = ViewIds.vipDividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      // Reached only when all nine views were found.
      return new VipFragmentBinding((ConstraintLayout) rootView, checkBox1, checkBox2, contentLayout,
          iconView, infoLayout, titleText, descriptionText, dividerOne, dividerTwo);
    }
    // getResourceName turns the failed id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
