/*
 * Binds the wallet recharge screen layout to typed fields, so callers reach its views without
 * looking each one up. Both inflate methods end in bind, and a caller can also pass an already
 * inflated root straight to bind. bind looks up ten child views in a fixed order and stops at the
 * first one that is absent, throwing a NullPointerException that names that view's resource. Every
 * field is final and is set once by the private constructor, so the object only holds references
 * after it is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView;

public final class WalletRechargeFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the passed view to
   * ConstraintLayout, so the layout root must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBoxFirst;

  @NonNull
  public final CheckBox checkBoxSecond;

  /**
   * Filled from the view with ID ViewIds.imageViewFirst.
   */
  @NonNull
  public final ImageView ivRechargeBack;

  @NonNull
  public final ImageView imageViewSecond;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final PayMethodListView payMethodList;

  /**
   * Filled from the view with ID ViewIds.recyclerView.
   */
  @NonNull
  public final RecyclerView rechargeList;

  @NonNull
  public final TextView textViewFirst;

  @NonNull
  public final TextView textViewSecond;

  @NonNull
  public final View footerView;

  /**
   * Private, so instances come only from bind, which passes views it has already checked to be
   * non-null.
   */
  private WalletRechargeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBoxFirst, @NonNull CheckBox checkBoxSecond,
      @NonNull ImageView ivRechargeBack, @NonNull ImageView imageViewSecond,
      @NonNull LinearLayout linearLayout, @NonNull PayMethodListView payMethodList,
      @NonNull RecyclerView rechargeList, @NonNull TextView textViewFirst,
      @NonNull TextView textViewSecond, @NonNull View footerView) {
    this.rootView = rootView;
    this.checkBoxFirst = checkBoxFirst;
    this.checkBoxSecond = checkBoxSecond;
    this.ivRechargeBack = ivRechargeBack;
    this.imageViewSecond = imageViewSecond;
    this.linearLayout = linearLayout;
    this.payMethodList = payMethodList;
    this.rechargeList = rechargeList;
    this.textViewFirst = textViewFirst;
    this.textViewSecond = textViewSecond;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRechargeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletRechargeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but the inflater
    // is always told not to attach it; attaching happens just below, and only when attachToParent
    // is true. With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(LayoutResourceIds.walletRechargeFragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRechargeFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any failed lookup jumps past this labeled block while id still holds the ID last searched.
    // For example, if checkBoxSecond is absent, id equals ViewIds.checkBoxSecond and no later view
    // is searched.
    missingId: {
      id = ViewIds.checkBoxFirst;
      CheckBox checkBoxFirst = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFirst == null) {
        break missingId;
      }

      id = ViewIds.checkBoxSecond;
      CheckBox checkBoxSecond = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSecond == null) {
        break missingId;
      }

      id = ViewIds.imageViewFirst;
      ImageView ivRechargeBack = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeBack == null) {
        break missingId;
      }

      id = ViewIds.imageViewSecond;
      ImageView imageViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSecond == null) {
        break missingId;
      }

      id = ViewIds.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = ViewIds.payMethodList;
      PayMethodListView payMethodList = ViewBindings.findChildViewById(rootView, id);
      if (payMethodList == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView rechargeList = ViewBindings.findChildViewById(rootView, id);
      if (rechargeList == null) {
        break missingId;
      }

      id = ViewIds.textViewFirst;
      TextView textViewFirst = ViewBindings.findChildViewById(rootView, id);
      if (textViewFirst == null) {
        break missingId;
      }

      id = ViewIds.textViewSecond;
      TextView textViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecond == null) {
        break missingId;
      }

      id = ViewIds.footerView;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The cast runs only after all ten views are found; a root of another type throws
      // ClassCastException here.
      return new WalletRechargeFragmentBinding((ConstraintLayout) rootView, checkBoxFirst,
          checkBoxSecond, ivRechargeBack, imageViewSecond, linearLayout, payMethodList, rechargeList,
          textViewFirst, textViewSecond, footerView);
    }
    // Reached only through a break; it turns the numeric ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
