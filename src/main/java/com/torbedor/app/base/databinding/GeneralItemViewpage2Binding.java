/*
 * Builds the holder for the general_item_viewpage2 layout: a FrameLayout root containing a
 * BannerIndicatorView and a ViewPager2. The inflate overloads create the view tree and pass it to
 * bind, which finds the indicator first and the pager second and stores them with the root. The
 * first id that cannot be found is reported in a NullPointerException, so callers get either every
 * field set or no holder at all.
 */
package com.torbedor.app.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.base.banner.BannerIndicatorView;

import res.Layouts;
import res.ViewIds;

/** Binding class for {@code general_item_viewpage2} layout. */
public final class GeneralItemViewpage2Binding implements ViewBinding {
  private final FrameLayout root;

  /**
   * This is not a separate child: bind stores the root FrameLayout here as well as in root.
   */
  public final FrameLayout container;

  public final BannerIndicatorView indicatorView;

  public final ViewPager2 pager;

  private GeneralItemViewpage2Binding(FrameLayout root, FrameLayout container,
      BannerIndicatorView indicatorView, ViewPager2 pager) {
    this.root = root;
    this.container = container;
    this.indicatorView = indicatorView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static GeneralItemViewpage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralItemViewpage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Layouts.general_item_viewpage2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralItemViewpage2Binding bind(@NonNull View rootView) {
    // Records the id of the lookup in progress. For example, if the indicator is found but
    // view_pager is not, id still equals ViewIds.view_pager when the break reaches the throw
    // below.
    int id;
    missingId: {
      FrameLayout container = (FrameLayout) rootView;

      id = ViewIds.banner_indicator;
      BannerIndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = ViewIds.view_pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new GeneralItemViewpage2Binding((FrameLayout) rootView, container, indicatorView,
          pager);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
