/*
 * Binds a horizontal fullscreen content layout with a LinearLayout root. Most of its field names
 * differ from the PushViewIds ids used to find them. inflate builds the tree and hands the root to
 * bind, and bind can also take a tree the caller already holds. bind looks up five children in a
 * fixed order and returns an instance only if all resolve. It reports the first absent id by its
 * resource name. Three of the five ids are the same ones the vertical binding uses.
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

/**
 * Binds the horizontal fullscreen content layout: a LinearLayout root and five required children.
 * Unlike the vertical binding, it also requires flBtn and tvBtn.
 */
public final class LayoutPushFullscreenContentHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found with PushViewIds.fullscreenTextContainer.
   */
  @NonNull
  public final LinearLayout flBtn;

  /**
   * Found with PushViewIds.continueIcon, the id the recommended-book bindings store as
   * continueIcon.
   */
  @NonNull
  public final ImageView ivCover;

  /**
   * Found with PushViewIds.fullscreenLabel.
   */
  @NonNull
  public final TextView tvBtn;

  /**
   * Found with PushViewIds.floatSubtitle.
   */
  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind builds the instance only after all five lookups succeed.
   */
  private LayoutPushFullscreenContentHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout flBtn, @NonNull ImageView ivCover,
      @NonNull TextView tvBtn, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flBtn = flBtn;
    this.ivCover = ivCover;
    this.tvBtn = tvBtn;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushFullscreenContentHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params from the resource are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushFullscreenContentHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Does not attach during inflation so the returned view is the layout's root, which bind
    // requires.
    View root = inflater.inflate(PushLayoutIds.layoutPushFullscreenContentHorizontal, parent,
        false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushFullscreenContentHorizontalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Stops at the first missing view, so which one is reported depends on this lookup order,
    // starting with flBtn.
    missingId: {
      // The error for an absent flBtn names PushViewIds.fullscreenTextContainer's resource, since
      // the field and the id differ.
      id = PushViewIds.fullscreenTextContainer;
      LinearLayout flBtn = ViewBindings.findChildViewById(rootView, id);
      if (flBtn == null) {
        break missingId;
      }

      id = PushViewIds.continueIcon;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = PushViewIds.fullscreenLabel;
      // A child with this id that is not a TextView throws ClassCastException at the assignment.
      TextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = PushViewIds.floatSubtitle;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = PushViewIds.titleText;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Because the horizontal and vertical bindings share three ids, a root that binds as the
      // vertical layout still needs fullscreenTextContainer and fullscreenLabel to bind here.
      return new LayoutPushFullscreenContentHorizontalBinding((LinearLayout) rootView,
          flBtn, ivCover, tvBtn, tvContent, tvTitle);
    }
    // id holds the id of the failed lookup. For example, if tvContent's child is absent, the
    // message names floatSubtitle and tvTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
