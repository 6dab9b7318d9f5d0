/*
 * Binds the widget_coin_pack_gear_view card: background and cover images, text views for total,
 * coin unit, description, price, source price and bonus, a tag container with its text, and a
 * GearCountDownView. As with the other parent-attached bindings here, inflate adds the layout's
 * views into the given parent and binds that parent. getRoot therefore returns the caller's
 * ViewGroup. bind checks the eleven ids one by one and throws on the first one it cannot find.
 */
package com.torbedor.readnovel.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import com.torbedor.readnovel.vip.widget.GearCountDownView;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * 视图绑定：widget_coin_pack_gear_view。
 */
public final class WidgetCoinPackGearViewBinding implements ViewBinding {
  /**
   * On the inflate path this is the parent ViewGroup handed to inflate. It is not created by this
   * binding.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivCoinPackGearViewBg;

  @NonNull
  public final ImageView ivCoinPackGearViewCover;

  @NonNull
  public final TextView tvCoinPackGearViewTotal;

  @NonNull
  public final TextView tvCoinPackGearViewCoinUnit;

  @NonNull
  public final TextView tvCoinPackGearViewDesc;

  @NonNull
  public final TextView tvCoinPackGearViewPrice;

  @NonNull
  public final TextView tvCoinPackGearViewSourcePrice;

  @NonNull
  public final TextView tvCoinPackGearViewBonus;

  /**
   * Together with tvCoinPackGearViewTag and gcdvCoinPackGearView, this has the View, TextView and
   * GearCountDownView types that AbsBaseGearView.handleTimeLimit takes for a tag layout, tag text
   * and countdown.
   */
  @NonNull
  public final LinearLayout llCoinPackGearViewTag;

  @NonNull
  public final TextView tvCoinPackGearViewTag;

  /**
   * findChildViewById is generic, so if the view under this id is some other class, the assignment
   * in bind fails with ClassCastException instead of returning null.
   */
  @NonNull
  public final GearCountDownView gcdvCoinPackGearView;

  /**
   * Parameters follow the field order. Six of them are TextView and two are ImageView, so swapping
   * two of the same type compiles silently and binds the wrong view.
   */
  private WidgetCoinPackGearViewBinding(@NonNull View rootView, @NonNull ImageView ivCoinPackGearViewBg, @NonNull ImageView ivCoinPackGearViewCover, @NonNull TextView tvCoinPackGearViewTotal, @NonNull TextView tvCoinPackGearViewCoinUnit, @NonNull TextView tvCoinPackGearViewDesc, @NonNull TextView tvCoinPackGearViewPrice, @NonNull TextView tvCoinPackGearViewSourcePrice, @NonNull TextView tvCoinPackGearViewBonus, @NonNull LinearLayout llCoinPackGearViewTag, @NonNull TextView tvCoinPackGearViewTag, @NonNull GearCountDownView gcdvCoinPackGearView) {
    this.rootView = rootView;
    this.ivCoinPackGearViewBg = ivCoinPackGearViewBg;
    this.ivCoinPackGearViewCover = ivCoinPackGearViewCover;
    this.tvCoinPackGearViewTotal = tvCoinPackGearViewTotal;
    this.tvCoinPackGearViewCoinUnit = tvCoinPackGearViewCoinUnit;
    this.tvCoinPackGearViewDesc = tvCoinPackGearViewDesc;
    this.tvCoinPackGearViewPrice = tvCoinPackGearViewPrice;
    this.tvCoinPackGearViewSourcePrice = tvCoinPackGearViewSourcePrice;
    this.tvCoinPackGearViewBonus = tvCoinPackGearViewBonus;
    this.llCoinPackGearViewTag = llCoinPackGearViewTag;
    this.tvCoinPackGearViewTag = tvCoinPackGearViewTag;
    this.gcdvCoinPackGearView = gcdvCoinPackGearView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCoinPackGearViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches the layout's views to parent, because parent is non-null, and then searches parent
    // for them. A null parent fails here.
    inflater.inflate(LayoutIds.widgetCoinPackGearView, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetCoinPackGearViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the field order. The first null breaks out with id set to that view's id,
    // and any views after it are never looked up.
    missingId: {
      id = ViewIds.ivCoinPackGearViewBg;
      ImageView ivCoinPackGearViewBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinPackGearViewBg == null) {
        break missingId;
      }

      id = ViewIds.ivCoinPackGearViewCover;
      ImageView ivCoinPackGearViewCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinPackGearViewCover == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewTotal;
      TextView tvCoinPackGearViewTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewTotal == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewCoinUnit;
      TextView tvCoinPackGearViewCoinUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewCoinUnit == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewDesc;
      TextView tvCoinPackGearViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewDesc == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewPrice;
      TextView tvCoinPackGearViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewPrice == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewSourcePrice;
      TextView tvCoinPackGearViewSourcePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewSourcePrice == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewBonus;
      TextView tvCoinPackGearViewBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewBonus == null) {
        break missingId;
      }

      id = ViewIds.llCoinPackGearViewTag;
      LinearLayout llCoinPackGearViewTag = ViewBindings.findChildViewById(rootView, id);
      if (llCoinPackGearViewTag == null) {
        break missingId;
      }

      id = ViewIds.tvCoinPackGearViewTag;
      TextView tvCoinPackGearViewTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPackGearViewTag == null) {
        break missingId;
      }

      id = ViewIds.gcdvCoinPackGearView;
      GearCountDownView gcdvCoinPackGearView = ViewBindings.findChildViewById(rootView, id);
      if (gcdvCoinPackGearView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new WidgetCoinPackGearViewBinding(rootView, ivCoinPackGearViewBg, ivCoinPackGearViewCover, tvCoinPackGearViewTotal, tvCoinPackGearViewCoinUnit, tvCoinPackGearViewDesc, tvCoinPackGearViewPrice, tvCoinPackGearViewSourcePrice, tvCoinPackGearViewBonus, llCoinPackGearViewTag, tvCoinPackGearViewTag, gcdvCoinPackGearView);
    }
    // Builds the message from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
