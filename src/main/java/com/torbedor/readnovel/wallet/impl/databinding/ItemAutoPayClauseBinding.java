/*
 * Binds a list-item layout with a ConstraintLayout root to its single TextView. inflate inflates
 * the layout and passes it to bind, and bind can also wrap a view that already exists, returning
 * the binding or throwing when the TextView's id is missing.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class ItemAutoPayClauseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clauseContentTxt;

  private ItemAutoPayClauseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clauseContentTxt) {
    this.rootView = rootView;
    this.clauseContentTxt = clauseContentTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoPayClauseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoPayClauseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params, and the view is added to
    // it through addView only when attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.resIdLowerN, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoPayClauseBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block; a missing view throws at once, with
    // getResourceName giving the package:type/entry name of viewIdE6.
    int id;
    id = ViewIds.viewIdE6;
    TextView clauseContentTxt = ViewBindings.findChildViewById(rootView, id);
    if (clauseContentTxt == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the lookup succeeds, so a ViewGroup root of another class throws
    // ClassCastException here rather than the missing-view exception.
    return new ItemAutoPayClauseBinding((ConstraintLayout) rootView, clauseContentTxt);
  }
}
