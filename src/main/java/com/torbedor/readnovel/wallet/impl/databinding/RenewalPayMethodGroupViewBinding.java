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
  @NonNull
  private final View rootView;
  @NonNull
  public final RecyclerView b;

  private RenewalPayMethodGroupViewBinding(@NonNull View rootView, @NonNull RecyclerView b) {
    this.rootView = rootView;
    this.b = b;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RenewalPayMethodGroupViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.renewalPayMethodGroupView, parent);
    return bind(parent);
  }

  @NonNull
  public static RenewalPayMethodGroupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.renewalPayMethodGroupViewB;
      RecyclerView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }
      return new RenewalPayMethodGroupViewBinding(rootView, b);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
