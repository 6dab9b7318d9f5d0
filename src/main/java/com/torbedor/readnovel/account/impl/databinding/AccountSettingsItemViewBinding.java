package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for a settings item row: an icon, a title and a subtitle. All three are required and
 * non-null once built.
 */
public final class AccountSettingsItemViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView iconImage;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  private AccountSettingsItemViewBinding(ConstraintLayout rootView, AppCompatImageView iconImage,
      AppCompatTextView titleText, AppCompatTextView subtitleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSettingsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSettingsItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root; parent, if given, only shapes
    // the layout params.
    View root = inflater.inflate(LayoutIds.settingsItem, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSettingsItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Order of checks is icon, title, subtitle, and the first one missing is the one reported.
      id = ViewIds.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast throws.
      return new AccountSettingsItemViewBinding((ConstraintLayout) rootView, iconImage, titleText,
          subtitleText);
    }
    // id holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
