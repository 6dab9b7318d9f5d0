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

/**
 * Binds the horizontal fullscreen content layout: a LinearLayout root and five required children.
 * Unlike the vertical binding, it also requires fullscreenTextContainer and fullscreenLabel.
 */
public final class LayoutPushFullscreenContentHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout distinct from the root. bind searches only rootView's children, so the root's
   * own id cannot satisfy it.
   */
  @NonNull
  public final LinearLayout fullscreenTextContainer;

  @NonNull
  public final ImageView continueIcon;

  @NonNull
  public final TextView fullscreenLabel;

  @NonNull
  public final TextView floatSubtitle;

  @NonNull
  public final TextView titleText;

  private LayoutPushFullscreenContentHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullscreenTextContainer, @NonNull ImageView continueIcon,
      @NonNull TextView fullscreenLabel, @NonNull TextView floatSubtitle,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.fullscreenTextContainer = fullscreenTextContainer;
    this.continueIcon = continueIcon;
    this.fullscreenLabel = fullscreenLabel;
    this.floatSubtitle = floatSubtitle;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushFullscreenContentHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null. The root is added after inflation, not by
   * the inflater.
   */
  @NonNull
  public static LayoutPushFullscreenContentHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PushLayoutIds.layoutPushFullscreenContentHorizontal, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushFullscreenContentHorizontalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Stops at the first missing view, so which one is reported depends on this lookup order,
    // starting with fullscreenTextContainer.
    missingId: {
      id = PushViewIds.fullscreenTextContainer;
      LinearLayout fullscreenTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenTextContainer == null) {
        break missingId;
      }

      id = PushViewIds.continueIcon;
      ImageView continueIcon = ViewBindings.findChildViewById(rootView, id);
      if (continueIcon == null) {
        break missingId;
      }

      id = PushViewIds.fullscreenLabel;
      TextView fullscreenLabel = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenLabel == null) {
        break missingId;
      }

      id = PushViewIds.floatSubtitle;
      TextView floatSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (floatSubtitle == null) {
        break missingId;
      }

      id = PushViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast happens only after all five children are found. A root that is not a LinearLayout
      // throws ClassCastException.
      return new LayoutPushFullscreenContentHorizontalBinding((LinearLayout) rootView,
          fullscreenTextContainer, continueIcon, fullscreenLabel, floatSubtitle, titleText);
    }
    // id here is the last one tried, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
