/*
 * Collects typed references to the thirteen required children of a recharge gear layout: a
 * ConstraintLayout container, a GearCountDownView, three images, three LinearLayouts, four text
 * views and a plain divider View. bind fetches each one by ID in a fixed sequence, reusing one
 * viewId variable so that the first failed lookup is reported by resource name in a
 * NullPointerException. Reaching the constructor means every lookup succeeded. inflate attaches
 * the layout to a given parent and then binds that parent, so getRoot returns the parent. Nothing
 * is cached between calls, and each bind builds a fresh binding from the current view tree.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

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

import com.torbedor.readnovel.vip.widget.GearCountDownView;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WidgetRechargeNewGearBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final GearCountDownView countDownView;

    /**
     * Typed as plain View, so a view of any class carrying the gearDividerView ID satisfies the
     * lookup.
     */
    @NonNull
    public final View dividerView;

    /**
     * Filled from the gearFirstLayout ID, the first of the three LinearLayout lookups in bind.
     */
    @NonNull
    public final LinearLayout llTagContainer;

    @NonNull
    public final ImageView iconBadge;

    @NonNull
    public final ImageView iconEnd;

    @NonNull
    public final ImageView iconStart;

    /**
     * Filled from the gearPriceText ID.
     */
    @NonNull
    public final TextView tvBonus;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Private; only bind calls it, and only after every argument has been found non-null, in the
     * same order as the lookups.
     */
    private WidgetRechargeNewGearBinding(@NonNull View rootView, @NonNull ConstraintLayout containerLayout, @NonNull GearCountDownView countDownView, @NonNull ImageView iconStart, @NonNull ImageView iconEnd, @NonNull ImageView iconBadge, @NonNull LinearLayout llTagContainer, @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout, @NonNull TextView tvBonus, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView discountText, @NonNull View dividerView) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.countDownView = countDownView;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.iconBadge = iconBadge;
        this.llTagContainer = llTagContainer;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.tvBonus = tvBonus;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.discountText = discountText;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetRechargeNewGearBinding bind(@NonNull View rootView) {
        // Lookups run in constructor-argument order, and viewId is updated before each one. A
        // layout missing both gearIconEnd and gearDiscountText therefore reports only gearIconEnd,
        // the earlier of the two.
        int viewId = ViewIds.gearContainerLayout;
        missingId: {
            ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (containerLayout == null) {
                break missingId;

            }
            viewId = ViewIds.gearCountDownView;
            // The cast to GearCountDownView is implied by the assignment, so a view with this ID
            // but another class would fail with a cast error rather than the missing-view message.
            GearCountDownView countDownView = ViewBindings.findChildViewById(rootView, viewId);
            if (countDownView == null) {
                break missingId;

            }
            viewId = ViewIds.gearIconStart;
            ImageView iconStart = ViewBindings.findChildViewById(rootView, viewId);
            if (iconStart == null) {
                break missingId;

            }
            viewId = ViewIds.gearIconEnd;
            ImageView iconEnd = ViewBindings.findChildViewById(rootView, viewId);
            if (iconEnd == null) {
                break missingId;

            }
            viewId = ViewIds.gearIconBadge;
            ImageView iconBadge = ViewBindings.findChildViewById(rootView, viewId);
            if (iconBadge == null) {
                break missingId;

            }
            viewId = ViewIds.gearFirstLayout;
            LinearLayout llTagContainer = ViewBindings.findChildViewById(rootView, viewId);
            if (llTagContainer == null) {
                break missingId;

            }
            viewId = ViewIds.gearSecondLayout;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (secondLayout == null) {
                break missingId;

            }
            viewId = ViewIds.gearThirdLayout;
            LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (thirdLayout == null) {
                break missingId;

            }
            viewId = ViewIds.gearPriceText;
            TextView tvBonus = ViewBindings.findChildViewById(rootView, viewId);
            if (tvBonus == null) {
                break missingId;

            }
            viewId = ViewIds.gearTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
            if (titleText == null) {
                break missingId;

            }
            viewId = ViewIds.gearSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, viewId);
            if (subtitleText == null) {
                break missingId;

            }
            viewId = ViewIds.gearDiscountText;
            TextView discountText = ViewBindings.findChildViewById(rootView, viewId);
            if (discountText == null) {
                break missingId;

            }
            viewId = ViewIds.gearDividerView;
            // This is the last lookup, and the only one whose success returns from the block
            // instead of continuing to the next ID.
            View dividerView = ViewBindings.findChildViewById(rootView, viewId);
            if (dividerView != null) {
                return new WidgetRechargeNewGearBinding(rootView, containerLayout, countDownView, iconStart, iconEnd, iconBadge, llTagContainer, secondLayout, thirdLayout, tvBonus, titleText, subtitleText, discountText, dividerView);
            }
        }
        // Reached only when a lookup returned null, with viewId left at that lookup's ID.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WidgetRechargeNewGearBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Guards at run time despite the annotation, so a null parent fails here before inflation.
        if (parent == null) {
            throw new NullPointerException("parent");

        }
        // Attaches the inflated layout to parent, which is why bind is given parent and getRoot
        // later returns it.
        inflater.inflate(LayoutIds.widgetRechargeNewGear, parent);
        return bind(parent);
    }
}
