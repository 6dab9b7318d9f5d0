package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for a layout with one required child, a RecyclerView.
 */
public final class AccountFragmentVipAvatarGridBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView itemList;

  private AccountFragmentVipAvatarGridBinding(ConstraintLayout rootView, RecyclerView itemList) {
    this.rootView = rootView;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFragmentVipAvatarGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountFragmentVipAvatarGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given; attaching is left to the check below.
    View root = inflater.inflate(LayoutIds.vipAvatarGrid, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFragmentVipAvatarGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new AccountFragmentVipAvatarGridBinding((ConstraintLayout) rootView, itemList);
    }
    // itemList is the only lookup, so this always names its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
