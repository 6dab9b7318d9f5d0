/*
 * Wraps the font family panel layout so callers get its root and its container LinearLayout
 * without manual lookups. The inflate overloads create the view from the menuBookSettingFontFamily
 * layout reference and route it through bind, which is also the entry point for a view that is
 * already inflated.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;

/**
 * Binding for the font family panel. menuFontFamilyGroup is required and is looked up by id under
 * the root.
 */
public final class MenuBookSettingFontFamilyBinding implements ViewBinding {

   @NonNull
   public final LinearLayout menuFontFamilyGroup;

   @NonNull
   private final LinearLayout rootView;

   private MenuBookSettingFontFamilyBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2) {
      this.rootView = linearLayout;
      this.menuFontFamilyGroup = linearLayout2;
   }

   @NonNull
   public static MenuBookSettingFontFamilyBinding bind(@NonNull View view) {
      // findChildViewById searches below the given root; when it returns null, id still holds
      // fontFamilyContainer, so the exception names it through getResourceName.
      int id = ResourceIdSlots.fontFamilyContainer;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (linearLayout != null) {
         // Both the root and the child are cast to LinearLayout, so a layout that uses another
         // type for either fails with ClassCastException.
         return new MenuBookSettingFontFamilyBinding((LinearLayout) view, linearLayout);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @NonNull
   public static MenuBookSettingFontFamilyBinding inflate(@NonNull LayoutInflater layoutInflater) {
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuBookSettingFontFamilyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuBookSettingFontFamily, viewGroup, false);
      // When attachToParent is true, the inflated root is added to viewGroup after inflation, and
      // bind then runs on it in either case.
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
