/*
 * Binds the sign-in dialog layout, a ConstraintLayout root holding twenty-two required child
 * views. These are eight general views for background, closing, entry, ad, promotion and buttons,
 * plus a base and an extra reward group of seven views each. Both inflate variants inflate
 * unattached and pass the root to bind. bind resolves the views one by one in the constructor's
 * order and returns a binding only when none is missing. The first absent ID stops the search and
 * is reported by name in a NullPointerException.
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
 * 视图绑定：sign_in_dialog。
 */
public final class SignInDialogBinding implements ViewBinding {
  /**
   * Root of the dialog; getRoot exposes it, and bind fills it by casting the inflated root to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMainBg;

  /**
   * Though named as buttons, btnClose is an ImageView and btnCheckIn, btnGetMore and
   * btnCheckInOnly are TextViews, so listeners and styling must use those types.
   */
  @NonNull
  public final ImageView btnClose;

  /**
   * flWelfareEntryContainer and cardWatchAd are both FrameLayouts; the binding exposes only these
   * containers and none of their children.
   */
  @NonNull
  public final FrameLayout flWelfareEntryContainer;

  @NonNull
  public final FrameLayout cardWatchAd;

  @NonNull
  public final ImageView ivPromote;

  @NonNull
  public final TextView btnCheckIn;

  @NonNull
  public final TextView btnGetMore;

  @NonNull
  public final TextView btnCheckInOnly;

  /**
   * The base-reward views fill this and the next six fields: three LinearLayouts with the
   * TextViews declared after each.
   */
  @NonNull
  public final LinearLayout llBaseBonusPointsContainer;

  @NonNull
  public final TextView tvBaseBonusWithPoints;

  @NonNull
  public final TextView tvBasePointsWithBonus;

  @NonNull
  public final LinearLayout llBaseBonusContainer;

  @NonNull
  public final TextView tvBaseBonus;

  @NonNull
  public final LinearLayout llBasePointsContainer;

  @NonNull
  public final TextView tvBasePoints;

  /**
   * The extra-reward fields mirror the base group name for name, with Extra in place of Base. bind
   * requires all fourteen views of both groups, so removing any of them from the layout makes bind
   * throw.
   */
  @NonNull
  public final LinearLayout llExtraBonusPointsContainer;

  @NonNull
  public final TextView tvExtraBonusWithPoints;

  @NonNull
  public final TextView tvExtraPointsWithBonus;

  @NonNull
  public final LinearLayout llExtraBonusContainer;

  @NonNull
  public final TextView tvExtraBonus;

  @NonNull
  public final LinearLayout llExtraPointsContainer;

  @NonNull
  public final TextView tvExtraPoints;

  /**
   * Parameters are positional and come in long runs of the same type, such as the TextViews. bind
   * passes them in exactly this order, so swapping two of them would still compile but bind the
   * wrong views.
   */
  private SignInDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMainBg, @NonNull ImageView btnClose, @NonNull FrameLayout flWelfareEntryContainer, @NonNull FrameLayout cardWatchAd, @NonNull ImageView ivPromote, @NonNull TextView btnCheckIn, @NonNull TextView btnGetMore, @NonNull TextView btnCheckInOnly, @NonNull LinearLayout llBaseBonusPointsContainer, @NonNull TextView tvBaseBonusWithPoints, @NonNull TextView tvBasePointsWithBonus, @NonNull LinearLayout llBaseBonusContainer, @NonNull TextView tvBaseBonus, @NonNull LinearLayout llBasePointsContainer, @NonNull TextView tvBasePoints, @NonNull LinearLayout llExtraBonusPointsContainer, @NonNull TextView tvExtraBonusWithPoints, @NonNull TextView tvExtraPointsWithBonus, @NonNull LinearLayout llExtraBonusContainer, @NonNull TextView tvExtraBonus, @NonNull LinearLayout llExtraPointsContainer, @NonNull TextView tvExtraPoints) {
    this.rootView = rootView;
    this.ivMainBg = ivMainBg;
    this.btnClose = btnClose;
    this.flWelfareEntryContainer = flWelfareEntryContainer;
    this.cardWatchAd = cardWatchAd;
    this.ivPromote = ivPromote;
    this.btnCheckIn = btnCheckIn;
    this.btnGetMore = btnGetMore;
    this.btnCheckInOnly = btnCheckInOnly;
    this.llBaseBonusPointsContainer = llBaseBonusPointsContainer;
    this.tvBaseBonusWithPoints = tvBaseBonusWithPoints;
    this.tvBasePointsWithBonus = tvBasePointsWithBonus;
    this.llBaseBonusContainer = llBaseBonusContainer;
    this.tvBaseBonus = tvBaseBonus;
    this.llBasePointsContainer = llBasePointsContainer;
    this.tvBasePoints = tvBasePoints;
    this.llExtraBonusPointsContainer = llExtraBonusPointsContainer;
    this.tvExtraBonusWithPoints = tvExtraBonusWithPoints;
    this.tvExtraPointsWithBonus = tvExtraPointsWithBonus;
    this.llExtraBonusContainer = llExtraBonusContainer;
    this.tvExtraBonus = tvExtraBonus;
    this.llExtraPointsContainer = llExtraPointsContainer;
    this.tvExtraPoints = tvExtraPoints;
  }

  /**
   * Returns ConstraintLayout rather than View, so callers can use constraint-specific APIs without
   * a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.signInDialog, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names match their ViewIds constants exactly in this binding, so each field maps to
      // the constant of the same name.
      id = ViewIds.ivMainBg;
      ImageView ivMainBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBg == null) {
        break missingId;
      }

      id = ViewIds.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = ViewIds.flWelfareEntryContainer;
      FrameLayout flWelfareEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWelfareEntryContainer == null) {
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

      id = ViewIds.btnCheckIn;
      TextView btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = ViewIds.btnGetMore;
      TextView btnGetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnGetMore == null) {
        break missingId;
      }

      id = ViewIds.btnCheckInOnly;
      TextView btnCheckInOnly = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckInOnly == null) {
        break missingId;
      }

      // The base-group lookups start here; a missing base view is reported before any extra view
      // is checked.
      id = ViewIds.llBaseBonusPointsContainer;
      LinearLayout llBaseBonusPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBaseBonusPointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvBaseBonusWithPoints;
      TextView tvBaseBonusWithPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseBonusWithPoints == null) {
        break missingId;
      }

      id = ViewIds.tvBasePointsWithBonus;
      TextView tvBasePointsWithBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBasePointsWithBonus == null) {
        break missingId;
      }

      id = ViewIds.llBaseBonusContainer;
      LinearLayout llBaseBonusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBaseBonusContainer == null) {
        break missingId;
      }

      id = ViewIds.tvBaseBonus;
      TextView tvBaseBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseBonus == null) {
        break missingId;
      }

      id = ViewIds.llBasePointsContainer;
      LinearLayout llBasePointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBasePointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvBasePoints;
      TextView tvBasePoints = ViewBindings.findChildViewById(rootView, id);
      if (tvBasePoints == null) {
        break missingId;
      }

      // The extra-group lookups are reached only after all fifteen earlier views were found.
      id = ViewIds.llExtraBonusPointsContainer;
      LinearLayout llExtraBonusPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraBonusPointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraBonusWithPoints;
      TextView tvExtraBonusWithPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraBonusWithPoints == null) {
        break missingId;
      }

      id = ViewIds.tvExtraPointsWithBonus;
      TextView tvExtraPointsWithBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraPointsWithBonus == null) {
        break missingId;
      }

      id = ViewIds.llExtraBonusContainer;
      LinearLayout llExtraBonusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraBonusContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraBonus;
      TextView tvExtraBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraBonus == null) {
        break missingId;
      }

      id = ViewIds.llExtraPointsContainer;
      LinearLayout llExtraPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llExtraPointsContainer == null) {
        break missingId;
      }

      id = ViewIds.tvExtraPoints;
      TextView tvExtraPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraPoints == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new SignInDialogBinding((ConstraintLayout) rootView, ivMainBg, btnClose, flWelfareEntryContainer, cardWatchAd, ivPromote, btnCheckIn, btnGetMore, btnCheckInOnly, llBaseBonusPointsContainer, tvBaseBonusWithPoints, tvBasePointsWithBonus, llBaseBonusContainer, tvBaseBonus, llBasePointsContainer, tvBasePoints, llExtraBonusPointsContainer, tvExtraBonusWithPoints, tvExtraPointsWithBonus, llExtraBonusContainer, tvExtraBonus, llExtraPointsContainer, tvExtraPoints);
    }
    // Example: if only tvExtraPoints is missing, the twenty-one earlier lookups pass and the
    // message ends with the resource name for ViewIds.tvExtraPoints. If id has no resource entry,
    // getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
