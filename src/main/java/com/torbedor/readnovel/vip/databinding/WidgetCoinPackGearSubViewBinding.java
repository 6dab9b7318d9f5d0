/*
 * Binds the widget_coin_pack_gear_sub_view layout's total, deadline, price and source-price text
 * views to final fields. inflate adds the layout's views directly into the given parent and then
 * binds that parent. As a result getRoot returns the caller's ViewGroup rather than a view created
 * from this layout.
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
 * 视图绑定：widget_coin_pack_gear_sub_view。
 */
public final class WidgetCoinPackGearSubViewBinding implements ViewBinding {
  /**
   * On the inflate path this is the parent passed to inflate, not a view inflated from this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvCoinPackGearSubViewTotal;

  @NonNull
  public final TextView tvCoinPackGearSubViewDeadline;

  @NonNull
  public final TextView tvCoinPackGearSubViewPrice;

  @NonNull
  public final TextView tvCoinPackGearSubViewSourcePrice;

  private WidgetCoinPackGearSubViewBinding(@NonNull View rootView, @NonNull TextView tvCoinPackGearSubViewTotal, @NonNull TextView tvCoinPackGearSubViewDeadline, @NonNull TextView tvCoinPackGearSubViewPrice, @NonNull TextView tvCoinPackGearSubViewSourcePrice) {
    this.rootView = rootView;
    this.tvCoinPackGearSubViewTotal = tvCoinPackGearSubViewTotal;
    this.tvCoinPackGearSubViewDeadline = tvCoinPackGearSubViewDeadline;
    this.tvCoinPackGearSubViewPrice = tvCoinPackGearSubViewPrice;
    this.tvCoinPackGearSubViewSourcePrice = tvCoinPackGearSubViewSourcePrice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCoinPackGearSubViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // With a non-null parent, the two-argument inflate attaches the layout's views to parent. bind
    // then searches parent's whole subtree for the four ids.
    inflater.inflate(LayoutIds.widgetCoinPackGearSubView, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetCoinPackGearSubViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the exception, with id still naming the lookup that
    // failed. For example, if total and deadline are found but price is not, the message names
    // tvCoinPackGearSubViewPrice's resource.
    missingId: {
      id = ViewIds.tvCoinPackGearSubViewTotal;
      TextView tvCoinPackGearSubViewTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearSubViewTotal == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearSubViewDeadline;
      TextView tvCoinPackGearSubViewDeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearSubViewDeadline == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearSubViewPrice;
      TextView tvCoinPackGearSubViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearSubViewPrice == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearSubViewSourcePrice;
      TextView tvCoinPackGearSubViewSourcePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearSubViewSourcePrice == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The arguments follow the field order, and
      // since all four are TextView a swapped pair would still compile.
      return new WidgetCoinPackGearSubViewBinding(rootView, tvCoinPackGearSubViewTotal, tvCoinPackGearSubViewDeadline, tvCoinPackGearSubViewPrice, tvCoinPackGearSubViewSourcePrice);
    }
    // Only runs after a break, so id always holds the id that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
