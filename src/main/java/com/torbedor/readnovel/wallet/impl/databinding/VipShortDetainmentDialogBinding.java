/*
 * Wraps one inflated layout so its root and twenty-one required children are reachable as typed
 * fields. These children are four ConstraintLayout sections, a pay-method group view, a
 * FrameLayout, eight TextView and VipGradientTextView fields, and seven ImageView fields. Both
 * inflate overloads end in bind, which can also be called on an existing root. bind looks up every
 * child by id in a fixed order and throws on the first one missing. When all are found, it passes
 * them by position to the private constructor.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView;

/**
 * Each public field is final and set once; because bind checks every lookup, no field of a
 * constructed binding is null.
 */
public final class VipShortDetainmentDialogBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns it as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four ConstraintLayout fields are each found by their own id, so each is a view separate
   * from the root.
   */
  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final TextView tvVipShortDetainmentPay;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView tvVipShortDetainmentTimer;

  @NonNull
  public final ImageView iconEight;

  @NonNull
  public final ImageView iconFive;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView ivVipShortDetainmentClose;

  @NonNull
  public final ImageView iconSeven;

  @NonNull
  public final ImageView iconSix;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final TextView leadingText;

  @NonNull
  public final TextView tvVipShortDetainmentPriceRight;

  /**
   * Typed as DetainmentPayMethodGroupView, so the view found under this id must be that class;
   * findChildViewById casts to the declared type.
   */
  @NonNull
  public final DetainmentPayMethodGroupView dpmgvVipShortDetainment;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TextView tvVipShortDetainmentPriceLeft;

  /**
   * bind fills this field from a local named vipTitleText, not titleText.
   */
  @NonNull
  public final VipGradientTextView titleText;

  @NonNull
  public final TextView originalPriceText;

  /**
   * Parameters are declared in a different order from both the fields and the lookups in bind, and
   * bind passes them by position. Seven share ImageView and four share ConstraintLayout, so a
   * misplaced argument still compiles and binds the wrong view.
   */
  private VipShortDetainmentDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull TextView tvVipShortDetainmentPay, @NonNull ConstraintLayout footerLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull TextView tvVipShortDetainmentTimer,
      @NonNull ImageView iconEight, @NonNull ImageView iconFive, @NonNull ImageView iconFour,
      @NonNull ImageView ivVipShortDetainmentClose, @NonNull ImageView iconSeven, @NonNull ImageView iconSix,
      @NonNull ImageView iconThree, @NonNull ImageView iconTwo, @NonNull TextView leadingText,
      @NonNull TextView tvVipShortDetainmentPriceRight, @NonNull DetainmentPayMethodGroupView dpmgvVipShortDetainment,
      @NonNull FrameLayout progressContainer, @NonNull TextView tvVipShortDetainmentPriceLeft,
      @NonNull VipGradientTextView titleText, @NonNull TextView originalPriceText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.bodyLayout = bodyLayout;
    this.tvVipShortDetainmentPay = tvVipShortDetainmentPay;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.tvVipShortDetainmentTimer = tvVipShortDetainmentTimer;
    this.iconEight = iconEight;
    this.iconFive = iconFive;
    this.iconFour = iconFour;
    this.ivVipShortDetainmentClose = ivVipShortDetainmentClose;
    this.iconSeven = iconSeven;
    this.iconSix = iconSix;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.leadingText = leadingText;
    this.tvVipShortDetainmentPriceRight = tvVipShortDetainmentPriceRight;
    this.dpmgvVipShortDetainment = dpmgvVipShortDetainment;
    this.progressContainer = progressContainer;
    this.tvVipShortDetainmentPriceLeft = tvVipShortDetainmentPriceLeft;
    this.titleText = titleText;
    this.originalPriceText = originalPriceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no layout params from a parent, and the root
   * stays detached.
   */
  @NonNull
  public static VipShortDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on null and
   * throws NullPointerException.
   */
  @NonNull
  public static VipShortDetainmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the layout root, which bind needs,
    // rather than the parent; the view is attached separately below.
    View root = inflater.inflate(LayoutResourceIds.vipShortDetainmentDialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipShortDetainmentDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Every failed lookup breaks out of this block with id set to the id that failed, jumping past
    // the constructor to the throw.
    missingId: {
      // The order here runs from header to body to footer to action layout, then into the
      // individual views, and only the first missing child in this order is reported. For example,
      // with both footerLayout and tvVipShortDetainmentPay absent, the message names the footer
      // layout id.
      id = ViewIds.vipShortDetainmentHeaderLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentBodyLayout;
      ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentFooterLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentActionLayout;
      ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // Looked up fifth even though it is declared near the end of the fields; reporting follows
      // this lookup order, not the declaration order.
      id = ViewIds.dpmgvVipShortDetainment;
      DetainmentPayMethodGroupView dpmgvVipShortDetainment = ViewBindings.findChildViewById(rootView, id);
      if (dpmgvVipShortDetainment == null) {
        break missingId;
      }

      id = ViewIds.ivVipShortDetainmentClose;
      ImageView ivVipShortDetainmentClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVipShortDetainmentClose == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconThree;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconFour;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconFive;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconSix;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconSeven;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentIconEight;
      ImageView iconEight = ViewBindings.findChildViewById(rootView, id);
      if (iconEight == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentLeadingText;
      TextView leadingText = ViewBindings.findChildViewById(rootView, id);
      if (leadingText == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentProgressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = ViewIds.tvVipShortDetainmentPriceLeft;
      TextView tvVipShortDetainmentPriceLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvVipShortDetainmentPriceLeft == null) {
        break missingId;
      }

      id = ViewIds.tvVipShortDetainmentPriceRight;
      TextView tvVipShortDetainmentPriceRight = ViewBindings.findChildViewById(rootView, id);
      if (tvVipShortDetainmentPriceRight == null) {
        break missingId;
      }

      id = ViewIds.vipShortDetainmentOriginalPriceText;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = ViewIds.tvVipShortDetainmentTimer;
      TextView tvVipShortDetainmentTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvVipShortDetainmentTimer == null) {
        break missingId;
      }

      id = ViewIds.tvVipShortDetainmentPay;
      TextView tvVipShortDetainmentPay = ViewBindings.findChildViewById(rootView, id);
      if (tvVipShortDetainmentPay == null) {
        break missingId;
      }

      // The local is named vipTitleText, but it is passed in the titleText position of the
      // constructor.
      id = ViewIds.vipShortDetainmentTitleText;
      VipGradientTextView vipTitleText = ViewBindings.findChildViewById(rootView, id);
      if (vipTitleText == null) {
        break missingId;
      }

      // The root is cast only after all twenty-one lookups succeed, so a non-ConstraintLayout root
      // fails with ClassCastException rather than the missing-view message.
      return new VipShortDetainmentDialogBinding((ConstraintLayout) rootView, actionLayout,
          bodyLayout, tvVipShortDetainmentPay, footerLayout, headerLayout, tvVipShortDetainmentTimer, iconEight, iconFive,
          iconFour, ivVipShortDetainmentClose, iconSeven, iconSix, iconThree, iconTwo, leadingText,
          tvVipShortDetainmentPriceRight, dpmgvVipShortDetainment, progressContainer, tvVipShortDetainmentPriceLeft, vipTitleText,
          originalPriceText);
    }
    // Reached only through a break, so id always holds the id of the missing child, and
    // getResourceName turns it into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
