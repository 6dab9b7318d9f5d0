/*
 * Binds a LinearLayout-rooted expanded notification layout to four typed child views. The ids and
 * types are the same as for the collapsed binding; only the layout resource inflated here differs.
 * Both inflate overloads pass their root to bind. bind looks up each child in a fixed order and
 * builds the instance only when none is absent. Otherwise it throws with the first absent id's
 * resource name. The binding stores nothing but references into the caller's view tree.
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

public final class LayoutNotificationRecommendedBookExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * continueLabel is looked up first, so an empty or non-ViewGroup root is reported as lacking it.
   */
  @NonNull
  public final TextView continueLabel;

  @NonNull
  public final ImageView continueIcon;

  @NonNull
  public final TextView continueSubtitle;

  @NonNull
  public final TextView continueDetail;

  /**
   * Private; bind reaches it only after all four lookups have returned non-null.
   */
  private LayoutNotificationRecommendedBookExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView continueLabel, @NonNull ImageView continueIcon,
      @NonNull TextView continueSubtitle, @NonNull TextView continueDetail) {
    this.rootView = rootView;
    this.continueLabel = continueLabel;
    this.continueIcon = continueIcon;
    this.continueSubtitle = continueSubtitle;
    this.continueDetail = continueDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationRecommendedBookExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the three-argument inflate with no parent and no attach, so only the layout resource's
    // own attributes shape the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationRecommendedBookExpandedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the new root rather than the parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(PushLayoutIds.layoutNotificationRecommendedBookExpanded, parent,
        false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationRecommendedBookExpandedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = PushViewIds.continueLabel;
      TextView continueLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueLabel == null) {
        break missingId;
      }

      id = PushViewIds.continueIcon;
      // Cast to ImageView at this assignment, so a child with this id of another class fails with
      // ClassCastException.
      ImageView continueIcon = ViewBindings.findChildViewById(rootView, id);
      if (continueIcon == null) {
        break missingId;
      }

      id = PushViewIds.continueSubtitle;
      TextView continueSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (continueSubtitle == null) {
        break missingId;
      }

      id = PushViewIds.continueDetail;
      TextView continueDetail = ViewBindings.findChildViewById(rootView, id);
      if (continueDetail == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException once all four
      // children were found.
      return new LayoutNotificationRecommendedBookExpandedBinding((LinearLayout) rootView,
          continueLabel, continueIcon, continueSubtitle, continueDetail);
    }
    // Reached only by a break, so id is the failed lookup's id. If all four are present this code
    // never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
