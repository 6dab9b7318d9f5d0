/*
 * Binds the recharge history screen, a FrameLayout root holding an empty-state container and a
 * RecyclerView, to typed fields. Both inflate methods pass the inflated root to bind. bind finds
 * the two children in order and throws a NullPointerException naming the first missing ID. The
 * root view is exposed twice, through getRoot and as containerView.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletRechargeHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind casts the passed root into this field instead of looking up a
   * child.
   */
  @NonNull
  public final FrameLayout containerView;

  /**
   * Filled from the view with ID ViewIds.contentView.
   */
  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private WalletRechargeHistoryFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerView, @NonNull FrameLayout emptyContainer,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.emptyContainer = emptyContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRechargeHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletRechargeHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached below when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.walletRechargeHistoryFragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRechargeHistoryFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // This step does no lookup, so it cannot break out of the block; a root that is not a
      // FrameLayout throws ClassCastException before any child is searched.
      FrameLayout containerView = (FrameLayout) rootView;

      id = ViewIds.contentView;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and containerView end up as the same
      // reference.
      return new WalletRechargeHistoryFragmentBinding((FrameLayout) rootView, containerView, emptyContainer,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
