/*
 * View binding for the permission dialog layout. inflate builds the tree from
 * WebLayoutIds.permissionSettingLayoutId, and bind finds four TextViews by the ids in WebViewIds.
 * It keeps them together with the LinearLayout root. inflate always inflates with attachToParent
 * false and adds the root itself afterwards, so the layout params come from parent while attaching
 * follows the flag. bind throws NullPointerException naming the first id it cannot find.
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

public final class DialogPermissionSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final TextView titleTv;

  private DialogPermissionSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelTv, @NonNull TextView confirmTv, @NonNull TextView messageTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.confirmTv = confirmTv;
    this.messageTv = messageTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(WebLayoutIds.permissionSettingLayoutId, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id holding the missing
    // one. Checks run title, message, cancel, confirm, and the first missing view is reported.
    missingId: {
      id = WebViewIds.permissionTitleId;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = WebViewIds.permissionMessageId;
      TextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      id = WebViewIds.permissionCancelId;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = WebViewIds.permissionConfirmId;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new DialogPermissionSettingBinding((LinearLayout) rootView, cancelTv, confirmTv,
          messageTv, titleTv);
    }
    // getResourceName turns the numeric id into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
