/*
 * Wraps the theme panel layout with typed fields, built either from a LayoutInflater through the
 * inflate overloads or from an existing view through bind. Each inflate path ends in bind, so the
 * same lookup and failure rules apply however the binding is created.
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
 * Binding for the theme panel. getRoot() returns the inflated LinearLayout, and themeGroup is
 * a required child found by id.
 */
public final class MenuBookSettingThemeBinding implements ViewBinding {

   @NonNull
   public final LinearLayout themeGroup;

   @NonNull
   private final LinearLayout rootView;

   private MenuBookSettingThemeBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2) {
      this.rootView = linearLayout;
      this.themeGroup = linearLayout2;
   }

   @NonNull
   public static MenuBookSettingThemeBinding bind(@NonNull View view) {
      // If themeContainer is absent, bind throws a NullPointerException whose message ends with
      // that id's resource name, rather than returning a binding with a null field.
      int id = ResourceIdSlots.themeContainer;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (linearLayout != null) {
         return new MenuBookSettingThemeBinding((LinearLayout) view, linearLayout);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @NonNull
   public static MenuBookSettingThemeBinding inflate(@NonNull LayoutInflater layoutInflater) {
      // The one-argument form inflates with no parent and never attaches, so the caller places the
      // root itself.
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuBookSettingThemeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuBookSettingTheme, viewGroup, false);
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
