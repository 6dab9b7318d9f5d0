/*
 * Binds the VIP gear card's views. `inflate` adds the layout into a given parent, and `bind` then
 * looks up each required child by id. `bind` stops with a `NullPointerException` naming the first
 * id it cannot find. A successful bind returns an instance holding final references to fourteen
 * views plus the view that was searched. Callers use these fields directly, and `getRoot` returns
 * the searched view, which after `inflate` is the parent itself.
 */
package com.torbedor.readnovel.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.torbedor.readnovel.vip.widget.GearCountDownView;

import app.resources.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * 档位卡片的视图绑定。
 */
public final class WidgetVipGearViewBinding implements ViewBinding {

    /**
     * The view that was searched. After `inflate` this is the caller's parent, not a view the
     * layout created.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout container;

    /** 倒计时组件。 */
    @NonNull
    public final GearCountDownView countDownView;

    @NonNull
    public final ImageView iconLeft;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final ImageView iconRight;

    @NonNull
    public final ImageView iconBadge;

    @NonNull
    public final LinearLayout priceLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView tagText;

    @NonNull
    public final TextView originalPriceText;

    @NonNull
    public final TextView priceUnitText;

    @NonNull
    public final RollingTextView priceText;

    @NonNull
    public final TextView descText;

    /**
     * Six parameters are `TextView`s and three are `ImageView`s, so swapped arguments still
     * compile. `bind` must pass them in exactly this order.
     */
    private WidgetVipGearViewBinding(@NonNull View rootView, @NonNull ConstraintLayout container,
            @NonNull GearCountDownView countDownView, @NonNull ImageView iconLeft,
            @NonNull ShapeableImageView avatarImage, @NonNull ImageView iconRight, @NonNull ImageView iconBadge,
            @NonNull LinearLayout priceLayout, @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView tagText, @NonNull TextView originalPriceText, @NonNull TextView priceUnitText,
            @NonNull RollingTextView priceText, @NonNull TextView descText) {
        this.rootView = rootView;
        this.container = container;
        this.countDownView = countDownView;
        this.iconLeft = iconLeft;
        this.avatarImage = avatarImage;
        this.iconRight = iconRight;
        this.iconBadge = iconBadge;
        this.priceLayout = priceLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.tagText = tagText;
        this.originalPriceText = originalPriceText;
        this.priceUnitText = priceUnitText;
        this.priceText = priceText;
        this.descText = descText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Resolves the children in a fixed order and stops at the first one not found. If both
     * `iconLeft` and `descText` were absent, the message would name only `iconLeft`. A view found
     * under an id but of another type fails its cast with `ClassCastException` instead.
     */
    @NonNull
    public static WidgetVipGearViewBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup, so each `missingId` call reports the id of the
        // lookup that just failed.
        int id;
        id = ViewIds.container;
        // `findChildViewById` looks through the children of `rootView`, not `rootView` itself. A
        // `rootView` that is not a `ViewGroup` yields null here, and the first check throws.
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.countDownView;
        // `GearCountDownView` is a custom widget class, so the layout must declare that exact
        // class (or a subclass) under this id for the cast to pass.
        GearCountDownView countDownView = (GearCountDownView) ViewBindings.findChildViewById(rootView, id);
        if (countDownView == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.iconLeft;
        ImageView iconLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconLeft == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.avatarImage;
        ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatarImage == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.iconRight;
        ImageView iconRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconRight == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.iconBadge;
        ImageView iconBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconBadge == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.priceLayout;
        LinearLayout priceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (priceLayout == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.subtitleText;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.tagText;
        TextView tagText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tagText == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.originalPriceText;
        TextView originalPriceText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (originalPriceText == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.priceUnitText;
        TextView priceUnitText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (priceUnitText == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.priceText;
        // The price is a `RollingTextView` from an external library rather than a plain
        // `TextView`, so the layout entry must use that class.
        RollingTextView priceText = (RollingTextView) ViewBindings.findChildViewById(rootView, id);
        if (priceText == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.descText;
        TextView descText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (descText == null) {
            throw missingId(rootView, id);
        }

        // Argument order must match the constructor's parameter order, since same-typed views
        // would silently swap.
        return new WidgetVipGearViewBinding(rootView, container, countDownView, iconLeft, avatarImage, iconRight,
                iconBadge, priceLayout, titleText, subtitleText, tagText, originalPriceText, priceUnitText, priceText,
                descText);
    }

    /**
     * The two-argument `LayoutInflater.inflate` attaches the layout to a non-null parent. The
     * method then binds against that parent, so the views are found among its children and the
     * returned root is the parent.
     */
    @NonNull
    public static WidgetVipGearViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // `@NonNull` is not enforced at runtime. This check makes a null parent fail with a named
        // exception before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The returned view is ignored. Later lookups run over all of parent's children, including
        // any that were there before this call.
        inflater.inflate(LayoutIds.widgetVipGearView, parent);
        return bind(parent);
    }

    /**
     * Builds the exception instead of throwing it, so `bind` can write `throw missingId(...)` and
     * each branch visibly ends. `getResourceName` gives the full "package:type/entry" name for the
     * message.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
