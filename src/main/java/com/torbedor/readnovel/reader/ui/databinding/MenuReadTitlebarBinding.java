/*
 * Wraps the reader title bar layout and exposes its FrameLayout root and the title TextView. The
 * inflate overloads inflate the menuReadTitlebar layout and pass the result to bind, which looks
 * up only the text view by id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;

public final class MenuReadTitlebarBinding implements ViewBinding {

   /**
    * titleBarContainer and getRoot() return the same FrameLayout instance, so a change made
    * through either one is seen through the other.
    */
   @NonNull
   public final FrameLayout titleBarContainer;

   @NonNull
   public final TextView titleText;

   @NonNull
   private final FrameLayout rootView;

   private MenuReadTitlebarBinding(@NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull TextView textView) {
      this.rootView = frameLayout;
      this.titleBarContainer = frameLayout2;
      this.titleText = textView;
   }

   @NonNull
   public static MenuReadTitlebarBinding bind(@NonNull View view) {
      // The root view itself is the title bar container.
      FrameLayout frameLayout = (FrameLayout) view;
      // Only titleText is searched for, and if it is missing the message names titleText; a root
      // that is not a FrameLayout fails the cast before this lookup runs.
      int id = ResourceIdSlots.titleText;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView != null) {
         return new MenuReadTitlebarBinding(frameLayout, frameLayout, textView);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @NonNull
   public static MenuReadTitlebarBinding inflate(@NonNull LayoutInflater layoutInflater) {
      return inflate(layoutInflater, null, false);
   }

   @NonNull
   public static MenuReadTitlebarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
      View viewInflate = layoutInflater.inflate(ResourceRefSlots.menuReadTitlebar, viewGroup, false);
      if (attachToParent) {
         // Attaching happens after inflation and before bind, so a missing titleText throws only
         // after the view has already been added to viewGroup.
         viewGroup.addView(viewInflate);
      }
      return bind(viewInflate);
   }

   @Override // androidx.viewbinding.ViewBinding
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
