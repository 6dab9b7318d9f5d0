/*
 * View binding for the privacy tip layout inflated from WebLayoutIds.privacyPhoneTipLayoutId. bind
 * requires one TextView with WebViewIds.privacyPhoneTipId and exposes the root LinearLayout both
 * through getRoot() and through the layout field.
 */
package com.torbedor.web.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.web.business.WebLayoutIds;
import com.torbedor.web.business.WebViewIds;

public final class LayoutPrivacyPhoneTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView tipTv;

  private LayoutPrivacyPhoneTipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull TextView tipTv) {
    this.rootView = rootView;
    this.layout = layout;
    this.tipTv = tipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrivacyPhoneTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrivacyPhoneTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root afterwards; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(WebLayoutIds.privacyPhoneTipLayoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrivacyPhoneTipBinding bind(@NonNull View rootView) {
    int id;
    // On a missing tip view, id still holds privacyPhoneTipId, which the error message reports.
    missingId: {
      id = WebViewIds.privacyPhoneTipId;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      // The layout field is the root itself, not a separate child, so the root must be a
      // LinearLayout or this cast throws.
      LinearLayout layout = (LinearLayout) rootView;

      return new LayoutPrivacyPhoneTipBinding((LinearLayout) rootView, layout, tipTv);
    }
    // Resolves the missing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
