/*
 * Wraps an inflated item whose FrameLayout root contains a ConstraintLayout container, fifteen
 * image views, nine nested layouts, eight text views and three dividers, and exposes each through
 * a typed final field. inflate produces the root and passes it to bind. bind resolves all 36
 * children in a fixed order, stops at the first one absent and reports its resource name. The
 * constructor is private and called only from bind, so a built instance always holds every view.
 * It keeps no state beyond these references.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * Holds the views of layout LayoutResourceIds.vipItemRightNew, whose root must be a FrameLayout.
 * Unlike the other item bindings, the container infoLayout is a looked-up child, not the root, so
 * the root is reachable only through getRoot.
 */
public final class VipItemRightNewBinding implements ViewBinding {
  /**
   * Unlike the child fields, the root is private and is never looked up by ID; bind stores the
   * view it was given after casting it to FrameLayout.
   */
  @NonNull
  private final FrameLayout root;

  /**
   * Found by ID beneath the root, so the layout's container must be a descendant with this ID; if
   * it is absent, bind throws before any icon is looked up.
   */
  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final ImageView icon6;

  @NonNull
  public final ImageView icon7;

  @NonNull
  public final ImageView icon8;

  @NonNull
  public final ImageView icon9;

  @NonNull
  public final ImageView icon10;

  @NonNull
  public final ImageView icon11;

  @NonNull
  public final ImageView icon12;

  @NonNull
  public final ImageView ivVipRightBg;

  @NonNull
  public final ImageView icon14;

  @NonNull
  public final ImageView icon15;

  @NonNull
  public final LinearLayout llCollapsedIcons;

  /**
   * rowPanel2 and rowPanel4 are declared ConstraintLayout while the other row panels are
   * LinearLayout. Each declared type must match the class used in the layout, or its lookup in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rowPanel2;

  @NonNull
  public final LinearLayout rowPanel3;

  @NonNull
  public final ConstraintLayout rowPanel4;

  @NonNull
  public final LinearLayout rowPanel5;

  @NonNull
  public final LinearLayout rowPanel6;

  @NonNull
  public final LinearLayout rowPanel7;

  @NonNull
  public final LinearLayout llExpandedContent;

  @NonNull
  public final LinearLayout rowPanel9;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView text6;

  @NonNull
  public final TextView text7;

  @NonNull
  public final TextView text8;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  /**
   * Takes the 36 child views in the same order bind finds them; being private, it is reached only
   * after every argument has been checked for null.
   */
  private VipItemRightNewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout infoLayout, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull ImageView icon3, @NonNull ImageView icon4, @NonNull ImageView icon5,
      @NonNull ImageView icon6, @NonNull ImageView icon7, @NonNull ImageView icon8,
      @NonNull ImageView icon9, @NonNull ImageView icon10, @NonNull ImageView icon11,
      @NonNull ImageView icon12, @NonNull ImageView ivVipRightBg, @NonNull ImageView icon14,
      @NonNull ImageView icon15, @NonNull LinearLayout llCollapsedIcons,
      @NonNull ConstraintLayout rowPanel2, @NonNull LinearLayout rowPanel3,
      @NonNull ConstraintLayout rowPanel4, @NonNull LinearLayout rowPanel5,
      @NonNull LinearLayout rowPanel6, @NonNull LinearLayout rowPanel7,
      @NonNull LinearLayout llExpandedContent, @NonNull LinearLayout rowPanel9, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView text7,
      @NonNull TextView text8, @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3) {
    this.root = rootView;
    this.infoLayout = infoLayout;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
    this.icon10 = icon10;
    this.icon11 = icon11;
    this.icon12 = icon12;
    this.ivVipRightBg = ivVipRightBg;
    this.icon14 = icon14;
    this.icon15 = icon15;
    this.llCollapsedIcons = llCollapsedIcons;
    this.rowPanel2 = rowPanel2;
    this.rowPanel3 = rowPanel3;
    this.rowPanel4 = rowPanel4;
    this.rowPanel5 = rowPanel5;
    this.rowPanel6 = rowPanel6;
    this.rowPanel7 = rowPanel7;
    this.llExpandedContent = llExpandedContent;
    this.rowPanel9 = rowPanel9;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.text8 = text8;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Creates a detached root; the caller attaches getRoot to a container itself.
   */
  @NonNull
  public static VipItemRightNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipItemRightNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build fitting LayoutParams; the addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.vipItemRightNew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after addView has run, the root stays attached to parent even though no
    // binding is returned.
    return bind(root);
  }

  /**
   * Each call repeats all 36 lookups, so a caller that binds the same view more than once searches
   * it again each time; keeping the returned instance avoids that.
   */
  @NonNull
  public static VipItemRightNewBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // The block is left only through break, and id then holds the ID of the lookup that failed.
    // For example, if text3 is absent, every earlier lookup succeeds, id is set to
    // ViewIds.vipRightText3, the break fires, and the message names that resource.
    missingId: {
      id = ViewIds.vipRightInfoLayout;
      // The generic lookup casts to the declared local type, so a view with this ID but of another
      // class throws ClassCastException instead of the missing-view exception.
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon5;
      ImageView icon5 = ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon6;
      ImageView icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon7;
      ImageView icon7 = ViewBindings.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon8;
      ImageView icon8 = ViewBindings.findChildViewById(rootView, id);
      if (icon8 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon9;
      ImageView icon9 = ViewBindings.findChildViewById(rootView, id);
      if (icon9 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon10;
      ImageView icon10 = ViewBindings.findChildViewById(rootView, id);
      if (icon10 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon11;
      ImageView icon11 = ViewBindings.findChildViewById(rootView, id);
      if (icon11 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon12;
      ImageView icon12 = ViewBindings.findChildViewById(rootView, id);
      if (icon12 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIvVipRightBg;
      ImageView ivVipRightBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVipRightBg == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon14;
      ImageView icon14 = ViewBindings.findChildViewById(rootView, id);
      if (icon14 == null) {
        break missingId;
      }

      id = ViewIds.vipRightIcon15;
      ImageView icon15 = ViewBindings.findChildViewById(rootView, id);
      if (icon15 == null) {
        break missingId;
      }

      id = ViewIds.vipRightLlCollapsedIcons;
      LinearLayout llCollapsedIcons = ViewBindings.findChildViewById(rootView, id);
      if (llCollapsedIcons == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel2;
      ConstraintLayout rowPanel2 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel2 == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel3;
      LinearLayout rowPanel3 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel3 == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel4;
      ConstraintLayout rowPanel4 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel4 == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel5;
      LinearLayout rowPanel5 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel5 == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel6;
      LinearLayout rowPanel6 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel6 == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel7;
      LinearLayout rowPanel7 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel7 == null) {
        break missingId;
      }

      id = ViewIds.vipRightLlExpandedContent;
      LinearLayout llExpandedContent = ViewBindings.findChildViewById(rootView, id);
      if (llExpandedContent == null) {
        break missingId;
      }

      id = ViewIds.vipRightRowPanel9;
      LinearLayout rowPanel9 = ViewBindings.findChildViewById(rootView, id);
      if (rowPanel9 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText5;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText6;
      TextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText7;
      TextView text7 = ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      id = ViewIds.vipRightText8;
      TextView text8 = ViewBindings.findChildViewById(rootView, id);
      if (text8 == null) {
        break missingId;
      }

      // The dividers are typed as plain View, so a view of any class with these IDs passes.
      id = ViewIds.vipRightDivider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = ViewIds.vipRightDivider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = ViewIds.vipRightDivider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      // Reached only after all 36 lookups returned non-null. The FrameLayout cast throws
      // ClassCastException for a root of another type, and because it comes after the lookups,
      // missing children are reported first.
      return new VipItemRightNewBinding((FrameLayout) rootView, infoLayout, icon1, icon2, icon3,
          icon4, icon5, icon6, icon7, icon8, icon9, icon10, icon11, icon12, ivVipRightBg, icon14, icon15,
          llCollapsedIcons, rowPanel2, rowPanel3, rowPanel4, rowPanel5, rowPanel6, rowPanel7, llExpandedContent,
          rowPanel9, text1, text2, text3, text4, text5, text6, text7, text8, divider1, divider2,
          divider3);
    }
    // getResourceName maps the integer ID to its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the failure leaves bind and both inflate overloads without a throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
