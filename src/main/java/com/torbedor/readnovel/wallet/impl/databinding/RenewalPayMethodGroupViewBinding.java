/*
 * Binds the payment-method list of the renewal pay-method group layout, which is inflated straight
 * into a parent that then serves as the binding's root. inflate needs a parent, inflates the
 * layout into it, and binds against that parent rather than against a new root view.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/** Holds the views of the renewal_pay_method_group_view layout. */
public final class RenewalPayMethodGroupViewBinding implements ViewBinding {
  /**
   * Holds the caller's parent, not a freshly inflated view, when the binding is created through
   * inflate.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final RecyclerView payMethodList;

  private RenewalPayMethodGroupViewBinding(@NonNull View rootView, @NonNull RecyclerView payMethodList) {
    this.rootView = rootView;
    this.payMethodList = payMethodList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RenewalPayMethodGroupViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Turns a null parent into a NullPointerException with message parent before the inflater is
    // reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so bind below searches
    // parent's children.
    inflater.inflate(LayoutIds.renewalPayMethodGroupView, parent);
    return bind(parent);
  }

  @NonNull
  public static RenewalPayMethodGroupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is bound from ViewIds.renewalPayMethodGroupViewB, whose name differs from the
      // field name payMethodList.
      id = ViewIds.renewalPayMethodGroupViewB;
      RecyclerView payMethodList = ViewBindings.findChildViewById(rootView, id);
      if (payMethodList == null) {
        break missingId;
      }
      return new RenewalPayMethodGroupViewBinding(rootView, payMethodList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
