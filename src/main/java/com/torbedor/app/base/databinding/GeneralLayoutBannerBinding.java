/*
 * Binds the general_layout_banner layout, a ConstraintLayout root whose only child looked up is an
 * AutoScrollPager. inflate builds the tree, then bind finds the pager by id and returns a holder
 * exposing it. A missing pager ends in a NullPointerException that carries the id's resource name.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.banner.AutoScrollPager;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_layout_banner} layout. */
public final class GeneralLayoutBannerBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final AutoScrollPager pager;

  private GeneralLayoutBannerBinding(ConstraintLayout root, AutoScrollPager pager) {
    this.root = root;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GeneralLayoutBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralLayoutBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters. If attachToParent is
    // true and parent is null, the call fails at addView.
    View root = inflater.inflate(Layouts.general_layout_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralLayoutBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.auto_scroll_pager;
      AutoScrollPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after the pager is found, so a missing pager is
      // reported before a wrong root type would be.
      return new GeneralLayoutBannerBinding((ConstraintLayout) rootView, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
