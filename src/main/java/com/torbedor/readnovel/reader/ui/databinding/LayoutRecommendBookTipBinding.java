/*
 * Wraps a ConstraintLayout-rooted tip layout from ResourceRefSlots.resRefL that holds an icon, a
 * title and a divider view. inflate loads the layout and passes the root to bind. bind looks the
 * three children up in order and throws a NullPointerException naming the first id it cannot find.
 */
package com.torbedor.readnovel.reader.ui.databinding;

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

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class LayoutRecommendBookTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only caller. Parameters follow the lookup order (icon, title,
   * divider), while the fields are assigned in a different order.
   */
  private LayoutRecommendBookTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.iconImage = iconImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommendBookTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecommendBookTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. A true attachToParent requires a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(ResourceRefSlots.resRefL, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendBookTipBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    // Lookups run idSlotSmallD, idSlotSmallO1, idSlotSmallW6. If more than one is absent, the
    // message names the earliest in that order.
    missingId: {
      id = ResourceIdSlots.idSlotSmallD;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallO1;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallW6;
      // The divider is typed only as View, so any view class under idSlotSmallW6 satisfies this
      // lookup.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root cast follows the lookups. A root that is not a ConstraintLayout gives a
      // ClassCastException rather than the named-id error.
      return new LayoutRecommendBookTipBinding((ConstraintLayout) rootView, iconImage, titleText,
          dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
