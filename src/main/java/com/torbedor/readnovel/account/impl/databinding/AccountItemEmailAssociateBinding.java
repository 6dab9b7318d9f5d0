package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for an email item layout with one required child, a TextView.
 */
public final class AccountItemEmailAssociateBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView emailText;

  private AccountItemEmailAssociateBinding(ConstraintLayout rootView, TextView emailText) {
    this.rootView = rootView;
    this.emailText = emailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemEmailAssociateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountItemEmailAssociateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the layout root rather than parent is returned and handed to bind.
    View root = inflater.inflate(LayoutIds.emailAssociate, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemEmailAssociateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      id = ViewIds.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException here.
      return new AccountItemEmailAssociateBinding((ConstraintLayout) rootView, emailText);
    }
    // emailText is the only lookup, so this always names its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
