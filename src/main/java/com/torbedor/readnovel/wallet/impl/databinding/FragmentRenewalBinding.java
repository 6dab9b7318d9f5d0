/*
 * Binds the renewal screen layout, whose root is a CoordinatorLayout, to eight typed children:
 * three ImageViews, a RenewalFixedBottomActionView, a ListLayout, a RenewalPopupBannerView, a
 * Toolbar and a TextView. inflate inflates the layout and passes it to bind, and bind can also
 * wrap a view that was inflated elsewhere. bind looks up the eight ids in order and returns a
 * binding only when all are present; otherwise it throws with the resource name of the first
 * missing id. The root is cast to CoordinatorLayout only when the binding is built.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.layout.list.ListLayout;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.renewal.view.RenewalFixedBottomActionView;
import com.torbedor.readnovel.wallet.impl.renewal.view.RenewalPopupBannerView;

public final class FragmentRenewalBinding implements ViewBinding {
  /**
   * Unlike the dialog bindings, the root here is a CoordinatorLayout, and getRoot narrows its
   * return type to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView renewalBg;

  @NonNull
  public final ImageView btnBack;

  /**
   * Several fields use custom or library view classes, RenewalFixedBottomActionView, ListLayout,
   * RenewalPopupBannerView and androidx Toolbar, so the layout must declare exactly those classes
   * or subclasses under their ids, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RenewalFixedBottomActionView fixedBottomAction;

  @NonNull
  public final ListLayout listLayout;

  @NonNull
  public final RenewalPopupBannerView renewalPopupBanner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView firstImage;

  private FragmentRenewalBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView renewalBg, @NonNull ImageView btnBack,
      @NonNull RenewalFixedBottomActionView fixedBottomAction,
      @NonNull ListLayout listLayout,
      @NonNull RenewalPopupBannerView renewalPopupBanner, @NonNull Toolbar toolbar,
      @NonNull TextView titleText, @NonNull ImageView firstImage) {
    this.rootView = rootView;
    this.renewalBg = renewalBg;
    this.btnBack = btnBack;
    this.fixedBottomAction = fixedBottomAction;
    this.listLayout = listLayout;
    this.renewalPopupBanner = renewalPopupBanner;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.firstImage = firstImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRenewalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRenewalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the view layout params for that
    // parent while keeping it detached until addView runs, and addView runs only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.fragmentRenewal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRenewalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and id is set before each one so that a break reports the view
      // that failed.
      id = ViewIds.renewalBg;
      ImageView renewalBg = ViewBindings.findChildViewById(rootView, id);
      if (renewalBg == null) {
        break missingId;
      }

      id = ViewIds.renewalBtnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ViewIds.renewalFixedBottomAction;
      RenewalFixedBottomActionView fixedBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (fixedBottomAction == null) {
        break missingId;
      }

      id = ViewIds.renewalListLayout;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ViewIds.renewalPopupBanner;
      RenewalPopupBannerView renewalPopupBanner = ViewBindings.findChildViewById(rootView, id);
      if (renewalPopupBanner == null) {
        break missingId;
      }

      id = ViewIds.renewalToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Bound by ViewIds.renewalTitleText, the same constant DialogPhilippinesReviewBinding uses.
      // Each binding searches only below its own root.
      id = ViewIds.renewalTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.renewalFirstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is some other ViewGroup passes all eight
      // lookups and then throws ClassCastException; the arguments must follow the constructor's
      // parameter order.
      return new FragmentRenewalBinding((CoordinatorLayout) rootView, renewalBg, btnBack,
          fixedBottomAction, listLayout, renewalPopupBanner, toolbar,
          titleText, firstImage);
    }
    // For example, if every view but the one under renewalFirstImage is present, seven lookups
    // succeed, id ends at renewalFirstImage, and getResourceName gives its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
