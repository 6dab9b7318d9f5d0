/*
 * Connects the item_renewal_top_card views to typed fields. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up all 14 children by id in a fixed order and
 * builds the binding only when every one is found. The first missing id ends the lookup and is
 * reported by resource name in a NullPointerException, so a built binding never holds a null view.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.renewal.view.RenewalPayMethodGroupView;

/** Holds the views of the item_renewal_top_card layout. */
public final class ItemRenewalTopCardBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns the same view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ConstraintLayout clRenewalCard;
  @NonNull
  public final LinearLayout layoutContent;
  @NonNull
  public final LinearLayout layoutNormal;
  @NonNull
  public final TextView tvPrice;
  @NonNull
  public final TextView tvPeriod;
  @NonNull
  public final LinearLayout layoutPriceExtra;
  @NonNull
  public final TextView tvFollowPrice;
  @NonNull
  public final TextView tvCancelStatus;
  @NonNull
  public final TextView tvDiscount;
  @NonNull
  public final TextView tvDailyPrice;
  @NonNull
  public final RenewalPayMethodGroupView payMethodGroup;
  @NonNull
  public final LinearLayout layoutSuccess;
  @NonNull
  public final TextView tvSuccessMembership;
  @NonNull
  public final TextView tvExpireDate;

  /**
   * Private, so bind is the only path to an instance and every field is guaranteed non-null.
   */
  private ItemRenewalTopCardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRenewalCard, @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutNormal, @NonNull TextView tvPrice, @NonNull TextView tvPeriod, @NonNull LinearLayout layoutPriceExtra, @NonNull TextView tvFollowPrice, @NonNull TextView tvCancelStatus, @NonNull TextView tvDiscount, @NonNull TextView tvDailyPrice, @NonNull RenewalPayMethodGroupView payMethodGroup, @NonNull LinearLayout layoutSuccess, @NonNull TextView tvSuccessMembership, @NonNull TextView tvExpireDate) {
    this.rootView = rootView;
    this.clRenewalCard = clRenewalCard;
    this.layoutContent = layoutContent;
    this.layoutNormal = layoutNormal;
    this.tvPrice = tvPrice;
    this.tvPeriod = tvPeriod;
    this.layoutPriceExtra = layoutPriceExtra;
    this.tvFollowPrice = tvFollowPrice;
    this.tvCancelStatus = tvCancelStatus;
    this.tvDiscount = tvDiscount;
    this.tvDailyPrice = tvDailyPrice;
    this.payMethodGroup = payMethodGroup;
    this.layoutSuccess = layoutSuccess;
    this.tvSuccessMembership = tvSuccessMembership;
    this.tvExpireDate = tvExpireDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRenewalTopCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to resolve the root's layout_ attributes against,
    // so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRenewalTopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters and the inflater never attaches; attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.itemRenewalTopCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRenewalTopCardBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block skips the constructor and lands on the throw, with id still
    // holding the lookup that failed.
    missingId: {
      // Each id is stored before its lookup so that it names the view when the lookup returns
      // null.
      id = ViewIds.itemRenewalTopCardClRenewalCard;
      // findChildViewById searches rootView's children and their descendants, not rootView itself,
      // so a root carrying one of these ids would not match.
      ConstraintLayout clRenewalCard = ViewBindings.findChildViewById(rootView, id);
      if (clRenewalCard == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardLayoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardLayoutNormal;
      LinearLayout layoutNormal = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormal == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardLayoutPriceExtra;
      LinearLayout layoutPriceExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceExtra == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvFollowPrice;
      TextView tvFollowPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowPrice == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvCancelStatus;
      TextView tvCancelStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelStatus == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvDailyPrice;
      TextView tvDailyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyPrice == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardPayMethodGroup;
      // The generic lookup is cast to the declared type on assignment, so a view found under this
      // id but of another class throws ClassCastException before the null check.
      RenewalPayMethodGroupView payMethodGroup = ViewBindings.findChildViewById(rootView, id);
      if (payMethodGroup == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardLayoutSuccess;
      LinearLayout layoutSuccess = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuccess == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvSuccessMembership;
      TextView tvSuccessMembership = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessMembership == null) {
        break missingId;
      }
      id = ViewIds.itemRenewalTopCardTvExpireDate;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }
      // The root cast happens only after all 14 lookups pass; a root that is not a
      // ConstraintLayout fails here.
      return new ItemRenewalTopCardBinding((ConstraintLayout) rootView, clRenewalCard, layoutContent, layoutNormal, tvPrice, tvPeriod, layoutPriceExtra, tvFollowPrice, tvCancelStatus, tvDiscount, tvDailyPrice, payMethodGroup, layoutSuccess, tvSuccessMembership, tvExpireDate);
    }
    // Example: without the price view, id is ViewIds.itemRenewalTopCardTvPrice and the message
    // ends with its name in package:type/entry form. An id unknown to the resources makes
    // getResourceName throw first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
