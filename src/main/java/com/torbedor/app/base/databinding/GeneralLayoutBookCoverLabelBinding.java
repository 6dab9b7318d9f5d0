/*
 * Binds the general_layout_book_cover_label layout, whose views are inflated straight into a
 * parent the caller supplies rather than under a root of their own. inflate adds them to parent
 * and then binds parent itself, so parent becomes the holder's root and the title, label row and
 * two texts are looked up beneath it. The lookups run in a fixed order and stop at the first
 * missing id, which is named in a NullPointerException.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_layout_book_cover_label} layout. */
public final class GeneralLayoutBookCoverLabelBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever view the caller handed in, not a layout root of a
   * known class.
   */
  private final View root;

  public final TextView titleView;

  public final LinearLayout labelLayout;

  public final TextView firstText;

  public final TextView secondText;

  private GeneralLayoutBookCoverLabelBinding(View root, TextView titleView,
      LinearLayout labelLayout, TextView firstText, TextView secondText) {
    this.root = root;
    this.titleView = titleView;
    this.labelLayout = labelLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * There is no single-argument overload, because the content has nowhere to live without a
   * parent.
   */
  @NonNull
  public static GeneralLayoutBookCoverLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent and not the return value.
    inflater.inflate(Layouts.general_layout_book_cover_label, parent);
    return bind(parent);
  }

  @NonNull
  public static GeneralLayoutBookCoverLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.cover_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.cover_label_layout;
      LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = ViewIds.cover_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.cover_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as the root.
      return new GeneralLayoutBookCoverLabelBinding(rootView, titleView, labelLayout,
          firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
