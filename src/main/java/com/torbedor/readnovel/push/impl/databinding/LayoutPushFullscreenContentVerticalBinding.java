/*
 * Binds a vertical fullscreen content layout with a LinearLayout root to three typed children: a
 * cover image, a content text and a title. inflate passes the inflated root to bind. bind looks up
 * the ids continueIcon, floatSubtitle and titleText in that order and builds the instance through
 * the private constructor once all are found. Otherwise it throws with the first absent id. The
 * binding holds only references into the caller's view tree.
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

public final class LayoutPushFullscreenContentVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found with PushViewIds.continueIcon, the same id the horizontal binding stores as ivCover.
   */
  @NonNull
  public final ImageView ivCover;

  /**
   * Found with PushViewIds.floatSubtitle.
   */
  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; reached only from bind after all three lookups returned non-null.
   */
  private LayoutPushFullscreenContentVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCover, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushFullscreenContentVerticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushFullscreenContentVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than the parent.
    View root = inflater.inflate(PushLayoutIds.layoutPushFullscreenContentVertical, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushFullscreenContentVerticalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If rootView is not a ViewGroup, the first lookup already finds nothing and ivCover is
    // reported missing.
    missingId: {
      id = PushViewIds.continueIcon;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = PushViewIds.floatSubtitle;
      // A child found with this id but not a TextView throws ClassCastException here.
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = PushViewIds.titleText;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check; a different root class fails only after all three
      // children were found.
      return new LayoutPushFullscreenContentVerticalBinding((LinearLayout) rootView, ivCover,
          tvContent, tvTitle);
    }
    // Names the first absent id by resource name. For example, if only tvTitle's child is absent,
    // id is PushViewIds.titleText when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
