/*
 * Binds the short-book unlock card layout, exposing eleven required child views under a
 * LinearLayout root. inflate creates the layout unattached, optionally adds it to parent, and
 * hands it to bind. bind resolves the views in the same order as the constructor's parameters and
 * builds the binding only if every one is found. Otherwise the first missing ID is turned into a
 * NullPointerException message.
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

/**
 * Binding for the short-book unlock card: balance, cost, unlock button, auto-unlock switch and the free-bonus row.
 */
public final class ShortChapterUnlockViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are bound from IDs with a shortUnlock prefix, for example tvBalanceLabel from
   * ViewIds.shortUnlockBalanceLabel, so the field names do not match the ViewIds constants.
   */
  @NonNull
  public final TextView tvBalanceLabel;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final ImageView ivTipIcon;

  @NonNull
  public final ImageView ivHelp;

  /**
   * A ConstraintLayout rather than a Button, so click handling attaches to this container.
   */
  @NonNull
  public final ConstraintLayout clUnlockBtn;

  @NonNull
  public final TextView tvUnlockLabel;

  @NonNull
  public final TextView tvCost;

  /**
   * Typed as plain View, so a view of any type under ViewIds.shortUnlockDivider satisfies the
   * lookup.
   */
  @NonNull
  public final View vDivider;

  /**
   * Bound from ViewIds.shortUnlockAutoOrder, a different constant from the one
   * RechargeItemAutoOrderBinding uses for its own autoOrder field.
   */
  @NonNull
  public final CheckBox autoOrder;

  @NonNull
  public final LinearLayout llBottom;

  /**
   * Called only from bind with views already checked for null; several neighbouring parameters
   * share a type, so their order must match bind's call exactly.
   */
  private ShortChapterUnlockViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBalanceLabel,
      @NonNull TextView tvBalance,
      @NonNull TextView tvTip,
      @NonNull ImageView ivTipIcon,
      @NonNull ImageView ivHelp,
      @NonNull ConstraintLayout clUnlockBtn,
      @NonNull TextView tvUnlockLabel,
      @NonNull TextView tvCost,
      @NonNull View vDivider,
      @NonNull CheckBox autoOrder,
      @NonNull LinearLayout llBottom) {
    this.rootView = rootView;
    this.tvBalanceLabel = tvBalanceLabel;
    this.tvBalance = tvBalance;
    this.tvTip = tvTip;
    this.ivTipIcon = ivTipIcon;
    this.ivHelp = ivHelp;
    this.clUnlockBtn = clUnlockBtn;
    this.tvUnlockLabel = tvUnlockLabel;
    this.tvCost = tvCost;
    this.vDivider = vDivider;
    this.autoOrder = autoOrder;
    this.llBottom = llBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortChapterUnlockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the card's own root, which bind needs for its
    // LinearLayout cast.
    View root = inflater.inflate(LayoutIds.shortChapterUnlockView, parent, false);
    // A null parent with attachToParent true fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortChapterUnlockViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id first, so on a null result the break leaves id naming the view that
      // was missing.
      id = ViewIds.shortUnlockBalanceLabel;
      TextView tvBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceLabel == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockTipIcon;
      ImageView ivTipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTipIcon == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockHelp;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockButton;
      ConstraintLayout clUnlockBtn = ViewBindings.findChildViewById(rootView, id);
      if (clUnlockBtn == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockLabel;
      TextView tvUnlockLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockLabel == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockCost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockAutoOrder;
      CheckBox autoOrder = ViewBindings.findChildViewById(rootView, id);
      if (autoOrder == null) {
        break missingId;
      }

      id = ViewIds.shortUnlockBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ShortChapterUnlockViewBinding((LinearLayout) rootView, tvBalanceLabel, tvBalance, tvTip, ivTipIcon, ivHelp, clUnlockBtn, tvUnlockLabel, tvCost, vDivider, autoOrder, llBottom);
    }
    // Example: if only llBottom is missing, the ten earlier lookups pass, id holds
    // ViewIds.shortUnlockBottom, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
