/*
 * Binds widget_vip_entrance_view, which has a single required text view, tvVipEntrance. inflate
 * adds the layout's views into the given parent and binds that parent, so getRoot returns the
 * caller's ViewGroup.
 */
package com.torbedor.readnovel.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * 视图绑定：widget_vip_entrance_view。
 */
public final class WidgetVipEntranceViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvVipEntrance;

  private WidgetVipEntranceViewBinding(@NonNull View rootView, @NonNull TextView tvVipEntrance) {
    this.rootView = rootView;
    this.tvVipEntrance = tvVipEntrance;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetVipEntranceViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A non-null parent makes this two-argument inflate attach the layout's views to it. bind then
    // looks for tvVipEntrance anywhere under parent.
    inflater.inflate(LayoutIds.widgetVipEntranceView, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetVipEntranceViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, id can only name tvVipEntrance when the exception below is thrown.
      id = ViewIds.tvVipEntrance;
      TextView tvVipEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tvVipEntrance == null) {
        break missingId;
      }

      return new WidgetVipEntranceViewBinding(rootView, tvVipEntrance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
