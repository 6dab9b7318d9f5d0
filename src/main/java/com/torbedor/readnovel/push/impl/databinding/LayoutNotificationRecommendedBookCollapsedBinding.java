/*
 * Binds a LinearLayout-rooted collapsed notification layout to four typed child views. inflate
 * produces the tree from the layout resource and passes its root to bind. bind checks the children
 * in a fixed order and creates the instance through the private constructor only once all are
 * found. bind itself never checks which layout a tree came from, only that the four ids resolve.
 * As a result, it also accepts a tree inflated from the expanded layout if that tree has the same
 * ids. No state is held beyond the four view references and the root.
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

public final class LayoutNotificationRecommendedBookCollapsedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These four fields match LayoutNotificationRecommendedBookExpandedBinding by name, type and id.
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
   * Private, so bind is the only way to build an instance, and every field is checked first.
   */
  private LayoutNotificationRecommendedBookCollapsedBinding(@NonNull LinearLayout rootView,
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
  public static LayoutNotificationRecommendedBookCollapsedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Binds with no parent, so a parent contributes no layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationRecommendedBookCollapsedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so inflate returns this layout's root, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(PushLayoutIds.layoutNotificationRecommendedBookCollapsed, parent,
        false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationRecommendedBookCollapsedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The first lookup fails too when the root has no children to search, so continueLabel is
      // then the id reported.
      id = PushViewIds.continueLabel;
      TextView continueLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueLabel == null) {
        break missingId;
      }

      id = PushViewIds.continueIcon;
      // A child found under this id that is not an ImageView throws ClassCastException at this
      // assignment.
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

      // The LinearLayout cast on the root comes after all four children were found, so a different
      // root type fails only here.
      return new LayoutNotificationRecommendedBookCollapsedBinding((LinearLayout) rootView,
          continueLabel, continueIcon, continueSubtitle, continueDetail);
    }
    // The message names the id stored by the failed lookup. For example, if continueSubtitle is
    // absent, continueDetail is never looked up and only continueSubtitle's resource name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
