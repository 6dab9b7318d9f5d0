/*
 * Wraps a ConstraintLayout-rooted tip layout from ResourceRefSlots.resRefJ that holds an icon and
 * two text views. inflate loads the layout and passes the root to bind. bind looks up the views
 * under idSlotJ2, idSlotSmallK7 and idSlotSmallL7 in that order and throws a NullPointerException
 * naming the first id it cannot find.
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

public final class LayoutCheckInTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView descText;

  /**
   * This field holds the view found under idSlotSmallK7, which reaches it through the
   * constructor's titleText parameter. The class has no separate titleText field.
   */
  @NonNull
  public final TextView tvCheckInBtn;

  /**
   * Private, so bind is the only caller. The second argument, titleText, ends up in tvCheckInBtn.
   */
  private LayoutCheckInTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView descText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.descText = descText;
    this.tvCheckInBtn = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckInTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckInTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent. With a parent, the root gets that parent's
    // layout params whether or not it is attached.
    View root = inflater.inflate(ResourceRefSlots.resRefJ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckInTipBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = ResourceIdSlots.idSlotJ2;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallK7;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallL7;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // The root cast follows the three lookups. A root that is not a ConstraintLayout gives a
      // ClassCastException instead of the named-id error.
      return new LayoutCheckInTipBinding((ConstraintLayout) rootView, iconImage, titleText,
          descText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id still set to the id of the lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
