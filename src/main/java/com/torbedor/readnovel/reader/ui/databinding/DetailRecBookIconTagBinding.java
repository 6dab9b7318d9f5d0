/*
 * Binds a merge-style tag layout made of an icon ImageView and a TextView. inflate adds the
 * layout's views to the caller's parent and then binds that parent, so getRoot returns the parent
 * rather than a newly created view. bind looks up the icon first and the text second. The first
 * one missing raises a NullPointerException that names its resource.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DetailRecBookIconTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView tagText;

  private DetailRecBookIconTagBinding(@NonNull View rootView, @NonNull ImageView iconView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.tagText = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailRecBookIconTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly so a null parent fails with the message "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because the parent is non-null, this inflate attaches the views to it. The parent, not the
    // returned view, is then handed to bind.
    inflater.inflate(ResourceRefSlots.detailRecBookIconTag, parent);
    return bind(parent);
  }

  @NonNull
  public static DetailRecBookIconTagBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error: if both views are missing, only the icon's id is reported,
    // because the break happens before the text lookup.
    missingId: {
      id = ResourceIdSlots.iconTagImage;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIdSlots.iconTagText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // rootView is the parent from inflate, or whatever view bind was given, stored uncast.
      return new DetailRecBookIconTagBinding(rootView, iconView, textView);
    }
    // id still holds the lookup that failed, so the message names exactly one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
