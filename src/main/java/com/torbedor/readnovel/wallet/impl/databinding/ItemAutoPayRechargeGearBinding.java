/*
 * Binds the auto-pay recharge gear row layout to an icon, a title and a description view. The two
 * inflate overloads build the tree from the layout resource and both end in bind. bind looks each
 * child up by ID in order and builds the immutable holder only when all three are present.
 * Otherwise it throws a NullPointerException naming the ID that failed.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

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

import com.torbedor.readnovel.wallet.impl.ViewIds;
import app.resources.LayoutIds;

public final class ItemAutoPayRechargeGearBinding implements ViewBinding {
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView descriptionView;

    private ItemAutoPayRechargeGearBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull ImageView iconView,
                                           @NonNull TextView titleView,
                                           @NonNull TextView descriptionView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }

    /**
     * Holds the view passed to bind, cast to ConstraintLayout. getRoot returns this same instance,
     * so callers add or measure this view rather than any child.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutoPayRechargeGearBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: with no parent and attached false, the view is neither attached nor
        // given layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutoPayRechargeGearBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attached) {
        // The parent, when given, only shapes layout parameters here. The explicit addView below
        // is the only place the view is attached, and it requires a non-null parent.
        View view = inflater.inflate(LayoutIds
                        .itemAutoPayRechargeGear,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemAutoPayRechargeGearBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so when a child is missing, the code after the nested
        // checks reports exactly that ID. If all three are found, the constructor runs and the
        // throw is never reached.
        int id = ViewIds
                .rechargeGearIcon;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds
                    .rechargeGearTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = ViewIds
                        .rechargeGearDescription;
                TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
                if (descriptionView != null) {
                    return new ItemAutoPayRechargeGearBinding(
                            (ConstraintLayout) rootView, iconView, titleView, descriptionView);
                }
            }
        }
        // Falls through here from whichever check first failed. The name comes from the last value
        // assigned to id.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
