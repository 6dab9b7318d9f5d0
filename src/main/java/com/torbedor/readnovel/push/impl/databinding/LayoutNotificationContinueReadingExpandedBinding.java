/*
 * Binds the expanded continue-reading notification layout, a LinearLayout root with five required
 * children. It reads the same title, icon, subtitle and detail IDs as the collapsed binding, plus
 * continueSummary, which it exposes as headerView. bind stops at the first missing view and
 * throws, so every public field is set when construction succeeds.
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

public final class LayoutNotificationContinueReadingExpandedBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleView;
    /**
     * Filled from the continueSummary ID.
     */
    public final TextView headerView;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView detailView;

    private LayoutNotificationContinueReadingExpandedBinding(LinearLayout rootView, TextView titleView, TextView headerView, ImageView iconView, TextView subtitleView, TextView detailView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.headerView = headerView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }

    @NonNull
    public static LayoutNotificationContinueReadingExpandedBinding bind(@NonNull View rootView) {
        // Order is title, summary, icon, subtitle, detail. In a layout that lacks only the
        // summary, the second lookup fails and the exception names continueSummary.
        int id = PushViewIds.continueTitle;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = PushViewIds.continueSummary;
            TextView headerView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerView != null) {
                id = PushViewIds.continueIcon;
                ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                    id = PushViewIds.continueSubtitle;
                    TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleView != null) {
                        id = PushViewIds.continueDetail;
                        TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (detailView != null) {
                            // The root must be a LinearLayout for this cast to succeed; otherwise
                            // ClassCastException is thrown after all five lookups have passed.
                            return new LayoutNotificationContinueReadingExpandedBinding((LinearLayout) rootView, titleView, headerView, iconView, subtitleView, detailView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutNotificationContinueReadingExpandedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and no attaching.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static LayoutNotificationContinueReadingExpandedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Attaching happens only through addView below and
        // needs a non-null parent.
        View view = layoutInflater.inflate(PushLayoutIds.layoutNotificationContinueReadingExpanded, parent, false);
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
