/*
 * Binds the expanded claim-rewards notification layout, whose root is a LinearLayout, using the
 * same three IDs as the collapsed binding. bind looks up title, icon and amount in order and
 * throws on the first one missing. Otherwise the private constructor stores the views in final
 * fields.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutNotificationClaimRewardsExpandedBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleView;
    public final ImageView iconView;
    public final TextView amountView;

    private LayoutNotificationClaimRewardsExpandedBinding(LinearLayout rootView, TextView titleView, ImageView iconView, TextView amountView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.amountView = amountView;
    }

    @NonNull
    public static LayoutNotificationClaimRewardsExpandedBinding bind(@NonNull View rootView) {
        // Each step overwrites id before its lookup, so the exception always names the view that
        // failed; for example, a missing amount gives the claimAmount resource name.
        int id = PushViewIds.claimTitle;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = PushViewIds.claimIcon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = PushViewIds.claimAmount;
                TextView amountView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (amountView != null) {
                    // Only a LinearLayout root passes this cast; a RelativeLayout root, which the
                    // collapsed binding expects, throws ClassCastException here.
                    return new LayoutNotificationClaimRewardsExpandedBinding((LinearLayout) rootView, titleView, iconView, amountView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutNotificationClaimRewardsExpandedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and attachToParent false, so nothing is attached.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static LayoutNotificationClaimRewardsExpandedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null or addView below throws.
        View view = layoutInflater.inflate(PushLayoutIds.layoutNotificationClaimRewardsExpanded, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
