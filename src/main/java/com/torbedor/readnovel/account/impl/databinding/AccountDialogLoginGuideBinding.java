package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.account.impl.widget.LoginView;

/**
 * Holds the views of the login guide layout so callers don't repeat id lookups. No field is ever
 * null: bind throws instead of building a partial binding.
 */
public final class AccountDialogLoginGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView guideImage;

  @NonNull
  public final LoginView loginView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView actionText;

  private AccountDialogLoginGuideBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView guideImage, @NonNull LoginView loginView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView actionText) {
    this.rootLayout = rootLayout;
    this.guideImage = guideImage;
    this.loginView = loginView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AccountDialogLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountDialogLoginGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent still supplies layout params and inflate returns the
    // layout's own root, not the parent. Attaching is done separately below.
    View root = inflater.inflate(LayoutIds.loginGuideLayout, parent, false);
    // attachToParent true requires a non-null parent. With a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDialogLoginGuideBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a break leaves it naming the first missing view. Lookups run
    // in field order, and that order decides which id is reported when several views are missing.
    missingId: {
      id = ViewIds.loginGuideImage;
      ImageView guideImage = ViewBindings.findChildViewById(rootView, id);
      if (guideImage == null) {
        break missingId;
      }

      id = ViewIds.loginView;
      LoginView loginView = ViewBindings.findChildViewById(rootView, id);
      if (loginView == null) {
        break missingId;
      }

      id = ViewIds.loginTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.loginSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.loginActionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new AccountDialogLoginGuideBinding((ConstraintLayout) rootView, guideImage, loginView,
          titleText, subtitleText, actionText);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource entry, instead
    // of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
