package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the VIP avatar layout: an avatar image, four badge images, two texts, an overlay
 * view and a ViewPager2. Fields are final and non-null after bind.
 */
public final class AccountFragmentVipAvatarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ShapeableImageView avatarImage;

  public final ImageView firstBadgeImage;

  public final ImageView secondBadgeImage;

  public final ImageView thirdBadgeImage;

  public final ImageView fourthBadgeImage;

  public final TextView nameText;

  public final TextView infoText;

  public final View overlayView;

  public final ViewPager2 avatarPager;

  private AccountFragmentVipAvatarBinding(ConstraintLayout rootView,
      ShapeableImageView avatarImage, ImageView firstBadgeImage, ImageView secondBadgeImage,
      ImageView thirdBadgeImage, ImageView fourthBadgeImage, TextView nameText, TextView infoText,
      View overlayView, ViewPager2 avatarPager) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.firstBadgeImage = firstBadgeImage;
    this.secondBadgeImage = secondBadgeImage;
    this.thirdBadgeImage = thirdBadgeImage;
    this.fourthBadgeImage = fourthBadgeImage;
    this.nameText = nameText;
    this.infoText = infoText;
    this.overlayView = overlayView;
    this.avatarPager = avatarPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFragmentVipAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountFragmentVipAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root is returned. The parent, when given, only supplies
    // layout params.
    View root = inflater.inflate(LayoutIds.vipAvatar, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFragmentVipAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checks follow the field order, so the reported id is the first absent view in this list.
      id = ViewIds.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.firstBadgeImage;
      ImageView firstBadgeImage = ViewBindings.findChildViewById(rootView, id);
      if (firstBadgeImage == null) {
        break missingId;
      }

      id = ViewIds.secondBadgeImage;
      ImageView secondBadgeImage = ViewBindings.findChildViewById(rootView, id);
      if (secondBadgeImage == null) {
        break missingId;
      }

      id = ViewIds.thirdBadgeImage;
      ImageView thirdBadgeImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdBadgeImage == null) {
        break missingId;
      }

      id = ViewIds.fourthBadgeImage;
      ImageView fourthBadgeImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthBadgeImage == null) {
        break missingId;
      }

      id = ViewIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = ViewIds.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ViewIds.avatarPager;
      ViewPager2 avatarPager = ViewBindings.findChildViewById(rootView, id);
      if (avatarPager == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout, checked only once all nine children
      // exist.
      return new AccountFragmentVipAvatarBinding((ConstraintLayout) rootView, avatarImage,
          firstBadgeImage, secondBadgeImage, thirdBadgeImage, fourthBadgeImage, nameText, infoText,
          overlayView, avatarPager);
    }
    // Only reached through a break, so id is the id of the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
