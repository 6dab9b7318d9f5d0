/*
 * Binds the general_layout_bubble_badge layout by inflating its views directly into a required
 * parent and then treating that parent as the root. bind looks up the badge frame, icon, count
 * text and bubble layout beneath the given view, in that order. A missing id ends the lookups and
 * is reported in a NullPointerException with its resource name, so the holder is only built when
 * all four views exist.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_layout_bubble_badge} layout. */
public final class GeneralLayoutBubbleBadgeBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind. After inflate this is the caller's parent, so getRoot
   * returns a container the binding did not create.
   */
  private final View root;

  public final FrameLayout frame;

  public final ImageView icon;

  public final TextView countText;

  public final LinearLayout bubbleLayout;

  private GeneralLayoutBubbleBadgeBinding(View root, FrameLayout frame, ImageView icon,
      TextView countText, LinearLayout bubbleLayout) {
    this.root = root;
    this.frame = frame;
    this.icon = icon;
    this.countText = countText;
    this.bubbleLayout = bubbleLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static GeneralLayoutBubbleBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check makes a null parent fail with a message naming the argument, instead of
    // failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent. The returned view is not needed, because bind
    // searches parent.
    inflater.inflate(Layouts.general_layout_bubble_badge, parent);
    return bind(parent);
  }

  @NonNull
  public static GeneralLayoutBubbleBadgeBinding bind(@NonNull View rootView) {
    // Keeps the id being searched, so the throw below can name the one that was not found.
    int id;
    missingId: {
      id = ViewIds.badge_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.badge_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.badge_count;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ViewIds.bubble_layout;
      LinearLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      return new GeneralLayoutBubbleBadgeBinding(rootView, frame, icon, countText,
          bubbleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
