/*
 * Binds the collapsed continue-reading notification layout: a RelativeLayout root with a title, an
 * icon and two text views. bind resolves continueTitle, continueIcon, continueSubtitle and
 * continueDetail in that order and throws on the first one missing. The expanded binding uses the
 * same four IDs plus continueSummary.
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

public final class LayoutNotificationContinueReadingCollapsedBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView titleView;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView detailView;

    private LayoutNotificationContinueReadingCollapsedBinding(RelativeLayout rootView, TextView titleView, ImageView iconView, TextView subtitleView, TextView detailView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }

    @NonNull
    public static LayoutNotificationContinueReadingCollapsedBinding bind(@NonNull View rootView) {
        // id is updated before each lookup. If the title and icon are found but the subtitle is
        // not, the message names continueSubtitle and the detail is never checked.
        int id = PushViewIds.continueTitle;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = PushViewIds.continueIcon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = PushViewIds.continueSubtitle;
                TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleView != null) {
                    id = PushViewIds.continueDetail;
                    TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (detailView != null) {
                        // The root cast requires a RelativeLayout; any other root type throws
                        // ClassCastException even when all four children are present.
                        return new LayoutNotificationContinueReadingCollapsedBinding((RelativeLayout) rootView, titleView, iconView, subtitleView, detailView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutNotificationContinueReadingCollapsedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Shortcut with no parent, so the inflated root gets no parent layout params.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static LayoutNotificationContinueReadingCollapsedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view by hand only when asked, so a null parent with
        // attachToParent true throws at addView.
        View view = layoutInflater.inflate(PushLayoutIds.layoutNotificationContinueReadingCollapsed, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the view given to bind, which for inflate is the freshly inflated layout root.
        return rootView;
    }
}
