/*
 * Connects the layout_renewal_popup_banner views, a ConstraintLayout root with ten required
 * children, to typed fields. Both inflate overloads produce a root and delegate to bind. bind
 * searches the children by id in declaration order and stops at the first absent one, throwing a
 * NullPointerException with its resource name. Only when all ten are present does it call the
 * private constructor.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torbedor.readnovel.wallet.impl.renewal.view.RenewalPayMethodGroupView;

/** Holds the views of the layout_renewal_popup_banner layout. */
public final class LayoutRenewalPopupBannerBinding implements ViewBinding {
  /**
   * Reached only through getRoot, which returns the cast root unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ConstraintLayout clActionCard;
  @NonNull
  public final TextView tvPrice;
  @NonNull
  public final TextView tvPeriod;
  @NonNull
  public final LinearLayout layoutFollow;
  @NonNull
  public final TextView tvFollowPrice;
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvDiscount;
  @NonNull
  public final TextView tvDailyPrice;
  @NonNull
  public final RenewalPayMethodGroupView payMethodGroup;
  @NonNull
  public final ImageView ivLoading;

  /**
   * Parameters follow the lookup order in bind; swapping two of the same type would still compile
   * but bind the wrong views.
   */
  private LayoutRenewalPopupBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clActionCard, @NonNull TextView tvPrice, @NonNull TextView tvPeriod, @NonNull LinearLayout layoutFollow, @NonNull TextView tvFollowPrice, @NonNull TextView tvCancel, @NonNull TextView tvDiscount, @NonNull TextView tvDailyPrice, @NonNull RenewalPayMethodGroupView payMethodGroup, @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.clActionCard = clActionCard;
    this.tvPrice = tvPrice;
    this.tvPeriod = tvPeriod;
    this.layoutFollow = layoutFollow;
    this.tvFollowPrice = tvFollowPrice;
    this.tvCancel = tvCancel;
    this.tvDiscount = tvDiscount;
    this.tvDailyPrice = tvDailyPrice;
    this.payMethodGroup = payMethodGroup;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRenewalPopupBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have nothing to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRenewalPopupBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attaching is asked for, it is done by hand and then needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.layoutRenewalPopupBanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRenewalPopupBannerBinding bind(@NonNull View rootView) {
    int id;
    // Every break jumps past the return to the throw at the end, with id naming the lookup that
    // just failed.
    missingId: {
      // Lookups search rootView's children, not rootView itself, so the root's own id is never
      // matched here.
      id = ViewIds.layoutRenewalPopupBannerClActionCard;
      ConstraintLayout clActionCard = ViewBindings.findChildViewById(rootView, id);
      if (clActionCard == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerTvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerTvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerLayoutFollow;
      LinearLayout layoutFollow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollow == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerTvFollowPrice;
      TextView tvFollowPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowPrice == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerTvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerTvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerTvDailyPrice;
      TextView tvDailyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyPrice == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerPayMethodGroup;
      // The result is cast to RenewalPayMethodGroupView on assignment; a view of another class
      // under this id throws ClassCastException rather than the NullPointerException below.
      RenewalPayMethodGroupView payMethodGroup = ViewBindings.findChildViewById(rootView, id);
      if (payMethodGroup == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalPopupBannerIvLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout only here, after all ten lookups succeeded.
      return new LayoutRenewalPopupBannerBinding((ConstraintLayout) rootView, clActionCard, tvPrice, tvPeriod, layoutFollow, tvFollowPrice, tvCancel, tvDiscount, tvDailyPrice, payMethodGroup, ivLoading);
    }
    // Example: if ivLoading is the only view missing, the nine earlier lookups pass and the
    // message names ViewIds.layoutRenewalPopupBannerIvLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
