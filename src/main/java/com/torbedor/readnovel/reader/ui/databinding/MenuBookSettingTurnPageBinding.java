/*
 * Wraps the page-turn settings panel and gives access to its root LinearLayout and the container
 * found by turnPageContainer. The inflate overloads inflate the menuBookSettingTurnPage layout and
 * delegate to bind, so creating the binding from an inflater or from an existing view runs the
 * same lookup.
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
 * Binding for the page-turn panel. menuTurnPageGroup must exist under the root, or bind() throws.
 */
public final class MenuBookSettingTurnPageBinding implements ViewBinding {

   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final LinearLayout menuTurnPageGroup;

   /**
    * The constructor is private, so bind is the only way to build an instance, which keeps both
    * fields non-null.
    */
   private MenuBookSettingTurnPageBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2) {
      this.rootView = linearLayout;
      this.menuTurnPageGroup = linearLayout2;
   }

   @NonNull
   public static MenuBookSettingTurnPageBinding bind(@NonNull View view) {
      // The id is held in a variable so the error message can report its resource name; a layout
      // without turnPageContainer yields "Missing required view with ID: " followed by that name.
      int id = ResourceIdSlots.turnPageContainer;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (linearLayout != null) {
         return new MenuBookSettingTurnPageBinding((LinearLayout) view, linearLayout);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @NonNull
   public static MenuBookSettingTurnPageBinding inflate(@NonNull LayoutInflater layoutInflater) {
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuBookSettingTurnPageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuBookSettingTurnPage, viewGroup, false);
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
