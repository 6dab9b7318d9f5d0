/*
 * Binds the layout ResourceRefSlots.short_book_settting_bright_layout: a LinearLayout root holding
 * a SeekBarView and two ImageViews, each required. MenuShortBookSettingBinding.bind() calls bind()
 * on its brightInclude view, and inflate() builds the same tree on its own before calling bind().
 */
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

public final class MenuShortBookSettingBrightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * seekBrightReduce and seekBrightAdd are told apart only by their IDs, never by type.
   */
  @NonNull
  public final ImageView seekBrightReduce;

  @NonNull
  public final ImageView seekBrightAdd;

  /**
   * A SeekBarView from the com.torbedor.eva.readUI package, not android.widget.SeekBar. A view of
   * another class under this ID throws ClassCastException at the lookup in bind().
   */
  @NonNull
  public final SeekBarView brightBar;

  /**
   * brightBar comes first to match the lookup order in bind(). seekBrightReduce and seekBrightAdd share a type,
   * so swapping them still compiles but exchanges the two icons.
   */
  private MenuShortBookSettingBrightBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBarView brightBar, @NonNull ImageView seekBrightReduce, @NonNull ImageView seekBrightAdd) {
    this.rootView = rootView;
    this.seekBrightReduce = seekBrightReduce;
    this.seekBrightAdd = seekBrightAdd;
    this.brightBar = brightBar;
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
    // The parent is supplied for layout params only; when attachToParent is true, the root is
    // added as the parent's last child before bind() checks it.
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
    // order brightBar, seekBrightReduce, seekBrightAdd.
    missingId: {
      id = ResourceIdSlots.brightBar;
      SeekBarView brightBar = ViewBindings.findChildViewById(rootView, id);
      if (brightBar == null) {
        break missingId;
      }

      id = ResourceIdSlots.seekBrightReduce;
      ImageView seekBrightReduce = ViewBindings.findChildViewById(rootView, id);
      if (seekBrightReduce == null) {
        break missingId;
      }

      id = ResourceIdSlots.seekBrightAdd;
      ImageView seekBrightAdd = ViewBindings.findChildViewById(rootView, id);
      if (seekBrightAdd == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found; the arguments
      // follow the constructor's brightBar-first order.
      return new MenuShortBookSettingBrightBinding((LinearLayout) rootView, brightBar, seekBrightReduce,
          seekBrightAdd);
    }
    // Reached only through a break; getResourceName turns the int ID into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
