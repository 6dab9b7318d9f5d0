/*
 * Binds the sign-in success dialog layout to typed references for each of its 27 named child
 * views, so callers reach them without their own lookups. inflate builds the view tree from
 * LayoutIds.signInSuccessDialog and hands its root to bind. bind looks up every required child by
 * its ViewIds entry in a fixed order and passes all of them, with the root, to the private
 * constructor. If any one child is missing, the lookup stops at that child and raises a
 * NullPointerException naming its resource, so a binding is either complete or never made.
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
import app.resources.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * 视图绑定：sign_in_success_dialog。
 */
public final class SignInSuccessDialogBinding implements ViewBinding {
  /**
   * The layout's top view, cast from the view handed to bind. getRoot returns it, and it is not
   * one of the lookups, since it is the view being searched rather than a child of it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout clRewardCard;

  /**
   * The four llBase… containers each come before their text views, and the four llExtra…
   * containers further down repeat the same pattern. bind finds each by its own id, so the two
   * groups share no view objects.
   */
  @NonNull
  public final LinearLayout llBaseBonusPointsContainer;

  @NonNull
  public final TextView tvSignInBothBookCoin;

  @NonNull
  public final TextView tvSignInBothPoint;

  @NonNull
  public final LinearLayout llBaseBonusContainer;

  @NonNull
  public final TextView tvSignInBookCoin;

  @NonNull
  public final LinearLayout llBasePointsContainer;

  @NonNull
  public final TextView tvSignInPoint;

  @NonNull
  public final LinearLayout llBaseCoinPackContainer;

  @NonNull
  public final TextView tvSignInCoin;

  @NonNull
  public final ConstraintLayout clWatchAds;

  @NonNull
  public final FrameLayout cardWatchAd;

  @NonNull
  public final ImageView ivPromote;

  @NonNull
  public final LinearLayout llExtraBonusPointsContainer;

  @NonNull
  public final TextView tvExtraBothBookCoin;

  @NonNull
  public final TextView tvExtraBothPoint;

  @NonNull
  public final LinearLayout llExtraBonusContainer;

  @NonNull
  public final TextView tvExtraBookCoin;

  @NonNull
  public final LinearLayout llExtraPointsContainer;

  @NonNull
  public final TextView tvExtraPoint;

  @NonNull
  public final LinearLayout llExtraCoinPackContainer;

  @NonNull
  public final TextView tvExtraCoin;

  @NonNull
  public final TextView tvWatchAdButton;

  /**
   * Declared as a TextView despite its prefix, so only TextView members are reachable through it
   * without a cast.
   */
  @NonNull
  public final TextView btnGetReward;

  @NonNull
  public final LinearLayout welfareEntryContainer;

  @NonNull
  public final TextView tvWelfareEntry;

  private SignInSuccessDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose, @NonNull ConstraintLayout clRewardCard, @NonNull LinearLayout llBaseBonusPointsContainer, @NonNull TextView tvSignInBothBookCoin, @NonNull TextView tvSignInBothPoint, @NonNull LinearLayout llBaseBonusContainer, @NonNull TextView tvSignInBookCoin, @NonNull LinearLayout llBasePointsContainer, @NonNull TextView tvSignInPoint, @NonNull LinearLayout llBaseCoinPackContainer, @NonNull TextView tvSignInCoin, @NonNull ConstraintLayout clWatchAds, @NonNull FrameLayout cardWatchAd, @NonNull ImageView ivPromote, @NonNull LinearLayout llExtraBonusPointsContainer, @NonNull TextView tvExtraBothBookCoin, @NonNull TextView tvExtraBothPoint, @NonNull LinearLayout llExtraBonusContainer, @NonNull TextView tvExtraBookCoin, @NonNull LinearLayout llExtraPointsContainer, @NonNull TextView tvExtraPoint, @NonNull LinearLayout llExtraCoinPackContainer, @NonNull TextView tvExtraCoin, @NonNull TextView tvWatchAdButton, @NonNull TextView btnGetReward, @NonNull LinearLayout welfareEntryContainer, @NonNull TextView tvWelfareEntry) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.clRewardCard = clRewardCard;
    this.llBaseBonusPointsContainer = llBaseBonusPointsContainer;
    this.tvSignInBothBookCoin = tvSignInBothBookCoin;
    this.tvSignInBothPoint = tvSignInBothPoint;
    this.llBaseBonusContainer = llBaseBonusContainer;
    this.tvSignInBookCoin = tvSignInBookCoin;
    this.llBasePointsContainer = llBasePointsContainer;
    this.tvSignInPoint = tvSignInPoint;
    this.llBaseCoinPackContainer = llBaseCoinPackContainer;
    this.tvSignInCoin = tvSignInCoin;
    this.clWatchAds = clWatchAds;
    this.cardWatchAd = cardWatchAd;
    this.ivPromote = ivPromote;
    this.llExtraBonusPointsContainer = llExtraBonusPointsContainer;
    this.tvExtraBothBookCoin = tvExtraBothBookCoin;
    this.tvExtraBothPoint = tvExtraBothPoint;
    this.llExtraBonusContainer = llExtraBonusContainer;
    this.tvExtraBookCoin = tvExtraBookCoin;
    this.llExtraPointsContainer = llExtraPointsContainer;
    this.tvExtraPoint = tvExtraPoint;
    this.llExtraCoinPackContainer = llExtraCoinPackContainer;
    this.tvExtraCoin = tvExtraCoin;
    this.tvWatchAdButton = tvWatchAdButton;
    this.btnGetReward = btnGetReward;
    this.welfareEntryContainer = welfareEntryContainer;
    this.tvWelfareEntry = tvWelfareEntry;
  }

  /**
   * Returns the same view that was given to bind, typed as ConstraintLayout. When the binding
   * comes from inflate, this is the inflated layout's own root, never the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater cannot build layout params for the root, so the root's layout_
   * attributes from the layout file are dropped. The caller decides where the view goes.
   */
  @NonNull
  public static SignInSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInSuccessDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it. Attaching is left to
    // the next step so that the returned view is the layout's own root, which bind needs, rather
    // than the parent that the inflater returns when it attaches.
    View root = inflater.inflate(LayoutIds.signInSuccessDialog, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it. The
    // one-argument inflate always passes false, so it never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInSuccessDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the child that was
    // not found.
    int id;
    // Each lookup breaks out of this block on a null result. Reaching the end of the block means
    // all children were found, and the method returns from inside it.
    missingId: {
      id = ViewIds.btnClose;
      // ViewBindings.findChildViewById looks among the views under rootView and returns null when
      // none has this id. The result is assigned to the declared type unchecked, so a view of
      // another class under this id throws ClassCastException.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = ViewIds.clRewardCard;
      ConstraintLayout clRewardCard = ViewBindings.findChildViewById(rootView, id);
      if (clRewardCard == null) {
        break missingId;
      }

      id = ViewIds.llBaseBonusPointsContainer;
      LinearLayout llBaseBonusPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBaseBonusPointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvSignInBothBookCoin;
      TextView tvSignInBothBookCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInBothBookCoin == null) {
        break missingId;
      }

      id = ViewIds.tvSignInBothPoint;
      TextView tvSignInBothPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInBothPoint == null) {
        break missingId;
      }

      id = ViewIds.llBaseBonusContainer;
      LinearLayout llBaseBonusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBaseBonusContainer == null) {
        break missingId;
      }

      id = ViewIds.tvSignInBookCoin;
      TextView tvSignInBookCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInBookCoin == null) {
        break missingId;
      }

      id = ViewIds.llBasePointsContainer;
      LinearLayout llBasePointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBasePointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvSignInPoint;
      TextView tvSignInPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInPoint == null) {
        break missingId;
      }

      id = ViewIds.llBaseCoinPackContainer;
      LinearLayout llBaseCoinPackContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBaseCoinPackContainer == null) {
        break missingId;
      }

      id = ViewIds.tvSignInCoin;
      TextView tvSignInCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInCoin == null) {
        break missingId;
      }

      id = ViewIds.clWatchAds;
      ConstraintLayout clWatchAds = ViewBindings.findChildViewById(rootView, id);
      if (clWatchAds == null) {
        break missingId;
      }

      id = ViewIds.cardWatchAd;
      FrameLayout cardWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (cardWatchAd == null) {
        break missingId;
      }

      id = ViewIds.ivPromote;
      ImageView ivPromote = ViewBindings.findChildViewById(rootView, id);
      if (ivPromote == null) {
        break missingId;
      }

      id = ViewIds.llExtraBonusPointsContainer;
      LinearLayout llExtraBonusPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraBonusPointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraBothBookCoin;
      TextView tvExtraBothBookCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraBothBookCoin == null) {
        break missingId;
      }

      id = ViewIds.tvExtraBothPoint;
      TextView tvExtraBothPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraBothPoint == null) {
        break missingId;
      }

      id = ViewIds.llExtraBonusContainer;
      LinearLayout llExtraBonusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraBonusContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraBookCoin;
      TextView tvExtraBookCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraBookCoin == null) {
        break missingId;
      }

      id = ViewIds.llExtraPointsContainer;
      LinearLayout llExtraPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraPointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraPoint;
      TextView tvExtraPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraPoint == null) {
        break missingId;
      }

      id = ViewIds.llExtraCoinPackContainer;
      LinearLayout llExtraCoinPackContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraCoinPackContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraCoin;
      TextView tvExtraCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraCoin == null) {
        break missingId;
      }

      id = ViewIds.tvWatchAdButton;
      TextView tvWatchAdButton = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdButton == null) {
        break missingId;
      }

      id = ViewIds.btnGetReward;
      TextView btnGetReward = ViewBindings.findChildViewById(rootView, id);
      if (btnGetReward == null) {
        break missingId;
      }

      id = ViewIds.welfareEntryContainer;
      LinearLayout welfareEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (welfareEntryContainer == null) {
        break missingId;
      }

      id = ViewIds.tvWelfareEntry;
      TextView tvWelfareEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvWelfareEntry == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. A root of another class
      // throws ClassCastException here, after every lookup has already passed.
      return new SignInSuccessDialogBinding((ConstraintLayout) rootView, btnClose, clRewardCard, llBaseBonusPointsContainer, tvSignInBothBookCoin, tvSignInBothPoint, llBaseBonusContainer, tvSignInBookCoin, llBasePointsContainer, tvSignInPoint, llBaseCoinPackContainer, tvSignInCoin, clWatchAds, cardWatchAd, ivPromote, llExtraBonusPointsContainer, tvExtraBothBookCoin, tvExtraBothPoint, llExtraBonusContainer, tvExtraBookCoin, llExtraPointsContainer, tvExtraPoint, llExtraCoinPackContainer, tvExtraCoin, tvWatchAdButton, btnGetReward, welfareEntryContainer, tvWelfareEntry);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form; for example, a missing btnClose gives a name ending in id/btnClose.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers of bind and inflate always get either a binding
    // with every field set or an exception, never a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
