/*
 * Turns the view tree of a LinearLayout-rooted notification layout into a holder of four typed
 * child views. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor. As a result, an instance exists only after every child lookup has succeeded. The
 * lookups run in a fixed order, and the first id not found ends the search with an exception that
 * names it. The instance keeps no state beyond references into a view tree the caller owns.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutNotificationDetainmentExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView claimTitle;

  @NonNull
  public final ImageView claimIcon;

  @NonNull
  public final TextView detainmentTitle;

  @NonNull
  public final TextView detainmentMessage;

  /**
   * Private, so every field set here has already passed the null check in bind.
   */
  private LayoutNotificationDetainmentExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView claimTitle, @NonNull ImageView claimIcon,
      @NonNull TextView detainmentTitle, @NonNull TextView detainmentMessage) {
    this.rootView = rootView;
    this.claimTitle = claimTitle;
    this.claimIcon = claimIcon;
    this.detainmentTitle = detainmentTitle;
    this.detainmentMessage = detainmentMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationDetainmentExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the inflated root gets no layout params
    // from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationDetainmentExpandedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params. This way inflate returns the new root rather than the parent, which is the
    // view bind needs.
    View root = inflater.inflate(PushLayoutIds.layoutNotificationDetainmentExpanded, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent. With a null parent this call throws
      // NullPointerException before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationDetainmentExpandedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = PushViewIds.claimTitle;
      // The generic lookup is cast at this assignment, so a child with this id but a non-TextView
      // class throws ClassCastException rather than the missing-view exception.
      TextView claimTitle = ViewBindings.findChildViewById(rootView, id);
      if (claimTitle == null) {
        break missingId;
      }

      id = PushViewIds.claimIcon;
      ImageView claimIcon = ViewBindings.findChildViewById(rootView, id);
      if (claimIcon == null) {
        break missingId;
      }

      id = PushViewIds.detainmentTitle;
      TextView detainmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (detainmentTitle == null) {
        break missingId;
      }

      id = PushViewIds.detainmentMessage;
      TextView detainmentMessage = ViewBindings.findChildViewById(rootView, id);
      if (detainmentMessage == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root, so any other root type throws ClassCastException
      // here, after all four children were found.
      return new LayoutNotificationDetainmentExpandedBinding((LinearLayout) rootView, claimTitle,
          claimIcon, detainmentTitle, detainmentMessage);
    }
    // Reached only through a break, so id still holds the id of the lookup that failed.
    // getResourceName renders that id as a package:type/entry name, or throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
