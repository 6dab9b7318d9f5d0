/*
 * Wraps a FrameLayout-rooted notice layout from ResourceRefSlots.resRefK that holds an icon, a
 * LinearLayout container and two text views. inflate loads the layout and hands the root to bind.
 * bind looks the four children up in order: icon, container, title, reward. The first absent one
 * ends the chain with a NullPointerException naming its id, so a binding exists only when all four
 * are present.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class LayoutDialogTtsReaderRewardsNoticeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow bind's lookup order, while the fields are assigned in another order.
   * titleText and rewardText are both TextView, so swapping them would compile.
   */
  private LayoutDialogTtsReaderRewardsNoticeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout,
      @NonNull TextView titleText, @NonNull TextView rewardText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.rewardText = rewardText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogTtsReaderRewardsNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogTtsReaderRewardsNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent gives the root its layout params. attachToParent may be true only when
    // parent is non-null, since addView is called on it.
    View root = inflater.inflate(ResourceRefSlots.resRefK, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogTtsReaderRewardsNoticeBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    // Example: if the icon is present but contentLayout is absent, the break happens with id set
    // to idSlotSmallK6. The title and reward lookups never run.
    missingId: {
      id = ResourceIdSlots.idSlotSmallC3;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallK6;
      // The generic lookup casts at this assignment. A view under idSlotSmallK6 that is not a
      // LinearLayout throws ClassCastException here rather than being treated as absent.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallA7;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallN7;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four lookups pass. Any other root type
      // gives a ClassCastException.
      return new LayoutDialogTtsReaderRewardsNoticeBinding((FrameLayout) rootView, iconImage,
          contentLayout, titleText, rewardText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name of the failed id is appended to the message, so the exception identifies
    // which child the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
