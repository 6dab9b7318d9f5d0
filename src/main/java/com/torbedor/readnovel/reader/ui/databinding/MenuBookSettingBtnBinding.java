/*
 * Wraps a settings button layout whose root is a single TextView, so there are no child lookups.
 * The inflate overloads build the view and pass it to bind, which only wraps it.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class MenuBookSettingBtnBinding implements ViewBinding {

   @NonNull
   private final TextView rootView;

   private MenuBookSettingBtnBinding(@NonNull TextView textView) {
      this.rootView = textView;
   }

   @NonNull
   public static MenuBookSettingBtnBinding bind(@NonNull View view) {
      // A null view throws NullPointerException with the message "rootView", and a root that is
      // not a TextView fails the cast with ClassCastException.
      if (view != null) {
         return new MenuBookSettingBtnBinding((TextView) view);
      }
      throw new NullPointerException("rootView");
   }

   @NonNull
   public static MenuBookSettingBtnBinding inflate(@NonNull LayoutInflater layoutInflater) {
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuBookSettingBtnBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      // The parent supplies layout params, while attaching stays under the control of
      // attachToParent.
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuBookSettingBtn, viewGroup, false);
      if (attachToParent) {
         viewGroup.addView(viewInflate);
      }
      return bind(viewInflate);
   }

   @Override // androidx.viewbinding.ViewBinding
   @NonNull
   public TextView getRoot() {
      return this.rootView;
   }
}
