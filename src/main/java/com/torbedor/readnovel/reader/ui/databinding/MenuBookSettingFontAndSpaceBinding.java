/*
 * Wraps the font size and spacing panel and exposes four image views that decrease and increase
 * the font size and the spacing. Both inflate overloads inflate the layout and hand the root to
 * bind, which finds all four children by id under it in a fixed order. A binding is built only
 * when every child is found, so a successful return means no field is null.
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

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;

public final class MenuBookSettingFontAndSpaceBinding implements ViewBinding {

   /**
    * Holds the view found by fontSizeDecreaseButton; the next three fields take the views found by
    * the font increase, space decrease and space increase ids, in that order.
    */
   @NonNull
   public final ImageView menuFontReduce;

   @NonNull
   public final ImageView menuFontAdd;

   @NonNull
   public final ImageView menuSpaceReduce;

   @NonNull
   public final ImageView menuSpaceAdd;

   @NonNull
   private final LinearLayout rootView;

   private MenuBookSettingFontAndSpaceBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4) {
      this.rootView = linearLayout;
      this.menuFontReduce = imageView;
      this.menuFontAdd = imageView2;
      this.menuSpaceReduce = imageView3;
      this.menuSpaceAdd = imageView4;
   }

   @NonNull
   public static MenuBookSettingFontAndSpaceBinding bind(@NonNull View view) {
      // The lookups are nested, so the first missing id stops the search and id keeps it for the
      // message; if the first two are found but the third is not, the message reports
      // spaceDecreaseButton.
      int id = ResourceIdSlots.fontSizeDecreaseButton;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imageView != null) {
         id = ResourceIdSlots.fontSizeIncreaseButton;
         ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
         if (imageView2 != null) {
            id = ResourceIdSlots.spaceDecreaseButton;
            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView3 != null) {
               id = ResourceIdSlots.spaceIncreaseButton;
               ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, id);
               if (imageView4 != null) {
                  return new MenuBookSettingFontAndSpaceBinding((LinearLayout) view, imageView, imageView2, imageView3, imageView4);
               }
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @NonNull
   public static MenuBookSettingFontAndSpaceBinding inflate(@NonNull LayoutInflater layoutInflater) {
      // With a null parent and no attaching, the inflater takes no layout params from a parent, so
      // the caller must add the root with its own params.
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuBookSettingFontAndSpaceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuBookSettingFontAndSpace, viewGroup, false);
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
