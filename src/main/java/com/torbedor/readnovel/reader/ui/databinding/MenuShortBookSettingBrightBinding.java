package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.SeekBarView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Binding for the brightness controls inside the settings block. The root must be a LinearLayout,
 * and all three children are required.
 */
public final class MenuShortBookSettingBrightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView minusIcon;

  @NonNull
  public final ImageView plusIcon;

  @NonNull
  public final SeekBarView seekBar;

  /**
   * seekBar comes first to match the lookup order in bind(). minusIcon and plusIcon share a type,
   * so swapping them still compiles but exchanges the two icons.
   */
  private MenuShortBookSettingBrightBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBarView seekBar, @NonNull ImageView minusIcon, @NonNull ImageView plusIcon) {
    this.rootView = rootView;
    this.minusIcon = minusIcon;
    this.plusIcon = plusIcon;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuShortBookSettingBrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuShortBookSettingBrightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceRefSlots.short_book_settting_bright_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuShortBookSettingBrightBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the throw below names the first missing view, checked in the
    // order seekBar, minusIcon, plusIcon.
    missingId: {
      id = ResourceIdSlots.seekBar;
      SeekBarView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ResourceIdSlots.minusIcon;
      ImageView minusIcon = ViewBindings.findChildViewById(rootView, id);
      if (minusIcon == null) {
        break missingId;
      }

      id = ResourceIdSlots.plusIcon;
      ImageView plusIcon = ViewBindings.findChildViewById(rootView, id);
      if (plusIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MenuShortBookSettingBrightBinding((LinearLayout) rootView, seekBar, minusIcon,
          plusIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
