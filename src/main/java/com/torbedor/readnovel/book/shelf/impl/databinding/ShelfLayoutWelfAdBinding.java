/*
 * Inflates or binds the shelf's welfare task card layout and exposes its three TextViews, failing
 * fast when one is absent. Both inflate overloads inflate without attaching and then delegate to
 * bind. bind looks up the children in a fixed order and builds the binding only when all three are
 * found. Otherwise it turns the first missing id into its resource name and throws a
 * NullPointerException.
 */
package com.torbedor.readnovel.book.shelf.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds;
import com.torbedor.readnovel.book.shelf.impl.ShelfViewIds;

/**
 * Holds the shelf's welfare task card: task name, total reward and the progress line.
 */
public final class ShelfLayoutWelfAdBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView taskNameView;

  public final TextView totalRewardView;

  public final TextView progressView;

  private ShelfLayoutWelfAdBinding(ConstraintLayout root, TextView taskNameView, TextView totalRewardView, TextView progressView) {
    this.root = root;
    this.taskNameView = taskNameView;
    this.totalRewardView = totalRewardView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShelfLayoutWelfAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfLayoutWelfAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards means bind always receives the layout
    // root itself; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(ShelfLayoutIds.shelfLayoutWelfAd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfLayoutWelfAdBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the failing id, so
    // the code after the block can name it.
    missingId: {
      id = ShelfViewIds.welfAdTaskNameView;
      TextView taskNameView = ViewBindings.findChildViewById(rootView, id);
      if (taskNameView == null) {
        break missingId;
      }

      id = ShelfViewIds.welfAdTotalRewardView;
      TextView totalRewardView = ViewBindings.findChildViewById(rootView, id);
      if (totalRewardView == null) {
        break missingId;
      }

      id = ShelfViewIds.welfAdProgressView;
      TextView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ShelfLayoutWelfAdBinding((ConstraintLayout) rootView, taskNameView, totalRewardView, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
