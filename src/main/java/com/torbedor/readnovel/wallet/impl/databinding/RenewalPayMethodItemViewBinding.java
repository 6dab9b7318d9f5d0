/*
 * Binds two ConstraintLayouts and an icon of the renewal pay-method item layout, which is inflated
 * directly into a caller-supplied parent. inflate rejects a null parent, attaches the layout's
 * views to it, and binds against the parent, so the binding's root is that parent. bind finds
 * clRoot, clPayMethod and ivIcon in that order and throws NullPointerException naming the first
 * one missing.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/** Holds the views of the renewal_pay_method_item_view layout. */
public final class RenewalPayMethodItemViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent inflate received, and no cast is applied to
   * it.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final ConstraintLayout clRoot;
  @NonNull
  public final ConstraintLayout clPayMethod;
  @NonNull
  public final ImageView ivIcon;

  private RenewalPayMethodItemViewBinding(@NonNull View rootView, @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clPayMethod, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.clPayMethod = clPayMethod;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RenewalPayMethodItemViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails fast with message parent instead of letting a null reach the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are added to parent, so inflating twice into the same parent leaves two copies,
    // and bind then returns whichever match its search reaches first.
    inflater.inflate(LayoutIds.renewalPayMethodItemView, parent);
    return bind(parent);
  }

  @NonNull
  public static RenewalPayMethodItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clRoot is searched for among rootView's descendants like the other views; rootView itself
      // is never matched, even if it carries this ID.
      id = ViewIds.renewalPayMethodItemViewClRoot;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }
      id = ViewIds.renewalPayMethodItemViewClPayMethod;
      ConstraintLayout clPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (clPayMethod == null) {
        break missingId;
      }
      id = ViewIds.renewalPayMethodItemViewIvIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }
      // Reached only after all three lookups succeeded; rootView is stored without a cast.
      return new RenewalPayMethodItemViewBinding(rootView, clRoot, clPayMethod, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
