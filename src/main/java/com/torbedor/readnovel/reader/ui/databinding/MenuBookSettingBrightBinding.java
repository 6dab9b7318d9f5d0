/*
 * Wraps the brightness settings panel layout and gives typed access to its seek bar and two image
 * views. Callers either use an inflate overload, which always ends in bind, or call bind on a view
 * they already hold. bind looks up each required child by id and throws if any is absent.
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
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;

public final class MenuBookSettingBrightBinding implements ViewBinding {

   @NonNull
   public final ImageView seekBrightAdd;

   @NonNull
   public final ImageView seekBrightReduce;

   @NonNull
   public final SeekBarView seekBar;

   @NonNull
   private final LinearLayout rootView;

   private MenuBookSettingBrightBinding(@NonNull LinearLayout linearLayout, @NonNull SeekBarView seekBarView, @NonNull ImageView imageView, @NonNull ImageView imageView2) {
      this.rootView = linearLayout;
      this.seekBar = seekBarView;
      this.seekBrightReduce = imageView;
      this.seekBrightAdd = imageView2;
   }

   @NonNull
   public static MenuBookSettingBrightBinding bind(@NonNull View view) {
      // id is overwritten before each lookup so that, when a lookup returns null, the exception
      // below names exactly that view; if the seek bar is found but brightnessLowIcon is not, id
      // holds brightnessLowIcon when the throw is reached.
      int id = ResourceIdSlots.brightnessSeekBar;
      SeekBarView seekBarView = (SeekBarView) ViewBindings.findChildViewById(view, id);
      if (seekBarView != null) {
         id = ResourceIdSlots.brightnessLowIcon;
         ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
         if (imageView != null) {
            id = ResourceIdSlots.brightnessHighIcon;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView2 != null) {
               // The root is cast to LinearLayout, so a layout whose root has another type throws
               // ClassCastException here.
               return new MenuBookSettingBrightBinding((LinearLayout) view, seekBarView, imageView, imageView2);
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @NonNull
   public static MenuBookSettingBrightBinding inflate(@NonNull LayoutInflater layoutInflater) {
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuBookSettingBrightBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      // Passing the parent while keeping attachToRoot false lets the inflater build layout params
      // from the parent without adding the view; the addView call below attaches it only when
      // asked.
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuBookSettingBright, viewGroup, false);
      if (attachToParent) {
         viewGroup.addView(viewInflate);
      }
      return bind(viewInflate);
   }

   @Override // androidx.viewbinding.ViewBinding
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
