/*
 * Binds the collapsed claim-rewards notification layout to a RelativeLayout root and three
 * required children. The fields titleView, iconView and amountView are filled from the claimTitle,
 * claimIcon and claimAmount IDs. The expanded binding looks up those same IDs under a LinearLayout
 * root.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutNotificationClaimRewardsCollapsedBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView titleView;
    public final ImageView iconView;
    public final TextView amountView;

    private LayoutNotificationClaimRewardsCollapsedBinding(RelativeLayout rootView, TextView titleView, ImageView iconView, TextView amountView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.amountView = amountView;
    }

    @NonNull
    public static LayoutNotificationClaimRewardsCollapsedBinding bind(@NonNull View rootView) {
        // Title, icon and amount are looked up in that order. If the title is missing, id still
        // holds claimTitle and the icon and amount are never looked up.
        int id = PushViewIds.claimTitle;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = PushViewIds.claimIcon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = PushViewIds.claimAmount;
                TextView amountView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (amountView != null) {
                    // A layout with any other root type than RelativeLayout throws
                    // ClassCastException here, even if all three children exist.
                    return new LayoutNotificationClaimRewardsCollapsedBinding((RelativeLayout) rootView, titleView, iconView, amountView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutNotificationClaimRewardsCollapsedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Same as the three-argument overload with no parent and no attaching.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static LayoutNotificationClaimRewardsCollapsedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the inflater never adds the view itself. Attachment happens
        // only through addView below, which needs a non-null parent.
        View view = layoutInflater.inflate(PushLayoutIds.layoutNotificationClaimRewardsCollapsed, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
