/*
 * Turns the pop_title layout into typed references for an ImageView, a TextView and a plain View
 * under a FrameLayout root. inflate creates the tree, and bind looks up pop_back_icon,
 * toolbar_title and title_divider_line in that order, throwing a NullPointerException that names
 * the first id not found.
 */
package com.torbedor.readnovel.general.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IntegerIds;
import app.resources.LayoutIds;

public final class PopTitleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final TextView title;

    /**
     * close receives the constructor's iconView parameter and title its titleView parameter, so
     * parameter and field names differ here.
     */
    @NonNull
    public final ImageView close;

    /**
     * Typed as plain View, so whatever class sits under title_divider_line satisfies the
     * assignment in bind.
     */
    @NonNull
    public final View dividerView;

    /**
     * Parameter order is root, icon, container, title, divider; bind must pass arguments in this
     * order, with rootLayout in both the first and third slots.
     */
    private PopTitleBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView iconView,
            @NonNull FrameLayout containerLayout,
            @NonNull TextView titleView,
            @NonNull View dividerView
    ) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.title = titleView;
        this.close = iconView;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopTitleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false keeps root as the inflated view that bind casts to FrameLayout;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.pop_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopTitleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IntegerIds.pop_back_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // The cast falls after the first lookup, so a root that is not a FrameLayout surfaces
            // as ClassCastException only once pop_back_icon has been found.
            FrameLayout rootLayout = (FrameLayout) rootView;
            id = IntegerIds.toolbar_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = IntegerIds.title_divider_line;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            return new PopTitleBinding(rootLayout, iconView, rootLayout, titleView, dividerView);
        }

        // id names whichever of the three lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
