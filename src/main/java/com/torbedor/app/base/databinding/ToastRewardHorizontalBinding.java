/*
 * Binds the toast_reward_horizontal layout, a LinearLayout holding a content row, an icon, a
 * reward group and four texts. bind looks up each child by id in a fixed order and stores the root
 * under two names, root and leftLayout. The first id not found ends the lookups with a
 * NullPointerException that names it, so the holder is only built when all seven children looked
 * up exist.
 */
package com.torbedor.app.base.databinding;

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

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code toast_reward_horizontal} layout. */
public final class ToastRewardHorizontalBinding implements ViewBinding {
  private final LinearLayout root;

  public final LinearLayout contentLayout;

  /**
   * This is not a child: bind assigns the root LinearLayout here as well.
   */
  public final LinearLayout leftLayout;

  public final ImageView iconImage;

  public final LinearLayout rewardLayout;

  public final TextView rewardText;

  public final TextView countText;

  public final TextView unitText;

  public final TextView labelText;

  private ToastRewardHorizontalBinding(LinearLayout root, LinearLayout contentLayout,
      LinearLayout leftLayout, ImageView iconImage, LinearLayout rewardLayout,
      TextView rewardText, TextView countText, TextView unitText, TextView labelText) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.leftLayout = leftLayout;
    this.iconImage = iconImage;
    this.rewardLayout = rewardLayout;
    this.rewardText = rewardText;
    this.countText = countText;
    this.unitText = unitText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ToastRewardHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastRewardHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent supplies its layout parameters while attachToRoot stays false. Attaching is left
    // to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(Layouts.toast_reward_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastRewardHorizontalBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. For example, if the icon, group, reward text and count
    // are found but reward_unit is missing, id is left at ViewIds.reward_unit for the message.
    int id;
    missingId: {
      id = ViewIds.reward_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This cast sits between lookups. A missing reward_content_layout is reported before a root
      // that is not a LinearLayout would fail here, while every later missing id is reported only
      // after this cast succeeds.
      LinearLayout leftLayout = (LinearLayout) rootView;

      id = ViewIds.reward_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.reward_layout;
      LinearLayout rewardLayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardLayout == null) {
        break missingId;
      }

      id = ViewIds.reward_text;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      id = ViewIds.reward_count;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ViewIds.reward_unit;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = ViewIds.reward_label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // rootView is cast again for root, so root and leftLayout refer to the same view.
      return new ToastRewardHorizontalBinding((LinearLayout) rootView, contentLayout, leftLayout,
          iconImage, rewardLayout, rewardText, countText, unitText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
