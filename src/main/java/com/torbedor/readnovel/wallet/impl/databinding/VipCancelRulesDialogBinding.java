/*
 * Binds the cancel-rules dialog layout's eighteen views, two nested ConstraintLayouts plus eleven
 * icons and five texts, to typed final fields. The inflate overloads inflate the layout and pass
 * the root to bind; bind can also take a root inflated elsewhere. bind looks up the containers,
 * then icons 1 to 11, then texts 1 to 5, breaks out at the first missing one and throws with its
 * resource name. Only when all are found does it build the binding, reordering the views into the
 * constructor's parameter order.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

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

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class VipCancelRulesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rulesContainer;

  @NonNull
  public final ConstraintLayout rulesContent;

  @NonNull
  public final ImageView ruleIcon5;

  @NonNull
  public final ImageView ruleIcon6;

  @NonNull
  public final ImageView ruleIcon7;

  @NonNull
  public final ImageView ruleIcon8;

  @NonNull
  public final ImageView ruleIcon9;

  @NonNull
  public final ImageView ruleIcon10;

  @NonNull
  public final ImageView ruleIcon11;

  @NonNull
  public final TextView ruleText3;

  @NonNull
  public final TextView ruleText4;

  @NonNull
  public final TextView ruleText5;

  /**
   * Holds the view found under cancelRulesText1, the first of the five text lookups.
   */
  @NonNull
  public final TextView tvVipCancelRulesDialogClose;

  @NonNull
  public final TextView ruleText2;

  /**
   * Holds the view found under cancelRulesIcon1; the icon series in bind runs from this view
   * through ruleIcon11.
   */
  @NonNull
  public final ImageView ivVipCancelRulesDialogClose;

  @NonNull
  public final ImageView ruleIcon2;

  @NonNull
  public final ImageView ruleIcon3;

  @NonNull
  public final ImageView ruleIcon4;

  /**
   * Parameter order is not numeric: ruleIcon5 to ruleIcon11, then ruleText3 to ruleText5, then
   * tvVipCancelRulesDialogClose and ruleText2, then ivVipCancelRulesDialogClose to ruleIcon4. With eleven ImageView and five TextView
   * parameters, a mismatch with the call in bind compiles and silently binds the wrong views.
   */
  private VipCancelRulesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rulesContainer, @NonNull ConstraintLayout rulesContent,
      @NonNull ImageView ruleIcon5, @NonNull ImageView ruleIcon6, @NonNull ImageView ruleIcon7,
      @NonNull ImageView ruleIcon8, @NonNull ImageView ruleIcon9, @NonNull ImageView ruleIcon10,
      @NonNull ImageView ruleIcon11, @NonNull TextView ruleText3, @NonNull TextView ruleText4,
      @NonNull TextView ruleText5, @NonNull TextView tvVipCancelRulesDialogClose, @NonNull TextView ruleText2,
      @NonNull ImageView ivVipCancelRulesDialogClose, @NonNull ImageView ruleIcon2, @NonNull ImageView ruleIcon3,
      @NonNull ImageView ruleIcon4) {
    this.rootView = rootView;
    this.rulesContainer = rulesContainer;
    this.rulesContent = rulesContent;
    this.ruleIcon5 = ruleIcon5;
    this.ruleIcon6 = ruleIcon6;
    this.ruleIcon7 = ruleIcon7;
    this.ruleIcon8 = ruleIcon8;
    this.ruleIcon9 = ruleIcon9;
    this.ruleIcon10 = ruleIcon10;
    this.ruleIcon11 = ruleIcon11;
    this.ruleText3 = ruleText3;
    this.ruleText4 = ruleText4;
    this.ruleText5 = ruleText5;
    this.tvVipCancelRulesDialogClose = tvVipCancelRulesDialogClose;
    this.ruleText2 = ruleText2;
    this.ivVipCancelRulesDialogClose = ivVipCancelRulesDialogClose;
    this.ruleIcon2 = ruleIcon2;
    this.ruleIcon3 = ruleIcon3;
    this.ruleIcon4 = ruleIcon4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipCancelRulesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflated root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipCancelRulesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the returned view is the
    // layout root that bind expects; the parent only supplies layout params until added below.
    View root = inflater.inflate(LayoutIds.vipCancelRulesDialog, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipCancelRulesDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The two containers are checked before any icon or text, so a layout missing a container
      // reports that id no matter what else is absent.
      id = ViewIds.cancelRulesContainer;
      // findChildViewById returns null for an absent id, leading to the break; a view with the id
      // but another class fails with ClassCastException at this assignment instead.
      ConstraintLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesContent;
      ConstraintLayout rulesContent = ViewBindings.findChildViewById(rootView, id);
      if (rulesContent == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon1;
      // The view under cancelRulesIcon1 goes into the variable named ivVipCancelRulesDialogClose,
      // not a ruleIcon1, and keeps that name through the constructor call.
      ImageView ivVipCancelRulesDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCancelRulesDialogClose == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon2;
      ImageView ruleIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon2 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon3;
      ImageView ruleIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon3 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon4;
      ImageView ruleIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon4 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon5;
      ImageView ruleIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon5 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon6;
      ImageView ruleIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon6 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon7;
      ImageView ruleIcon7 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon7 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon8;
      ImageView ruleIcon8 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon8 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon9;
      ImageView ruleIcon9 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon9 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon10;
      ImageView ruleIcon10 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon10 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesIcon11;
      ImageView ruleIcon11 = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon11 == null) {
        break missingId;
      }

      // Text lookups start only after all eleven icons are found, so a missing text is reported
      // only in a layout whose icons are all present.
      id = ViewIds.cancelRulesText1;
      TextView tvVipCancelRulesDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCancelRulesDialogClose == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesText2;
      TextView ruleText2 = ViewBindings.findChildViewById(rootView, id);
      if (ruleText2 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesText3;
      TextView ruleText3 = ViewBindings.findChildViewById(rootView, id);
      if (ruleText3 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesText4;
      TextView ruleText4 = ViewBindings.findChildViewById(rootView, id);
      if (ruleText4 == null) {
        break missingId;
      }

      id = ViewIds.cancelRulesText5;
      TextView ruleText5 = ViewBindings.findChildViewById(rootView, id);
      if (ruleText5 == null) {
        break missingId;
      }

      // Reached once all eighteen lookups succeed; the argument list follows the constructor's
      // order, not lookup order, and the cast requires the root to be a ConstraintLayout.
      return new VipCancelRulesDialogBinding((ConstraintLayout) rootView, rulesContainer,
          rulesContent, ruleIcon5, ruleIcon6, ruleIcon7, ruleIcon8, ruleIcon9, ruleIcon10,
          ruleIcon11, ruleText3, ruleText4, ruleText5, tvVipCancelRulesDialogClose, ruleText2, ivVipCancelRulesDialogClose, ruleIcon2,
          ruleIcon3, ruleIcon4);
    }
    // Only a break reaches here, with id naming the lookup that failed; getResourceName resolves
    // it to package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time, so no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
