/*
 * Turns the pop_title_white layout into typed references for an ImageView and a TextView under a
 * FrameLayout root. It uses the same two lookups as PopTitleBinding, pop_back_icon then
 * toolbar_title, with no divider. bind throws a NullPointerException naming the first id not
 * found, and containerLayout is the root itself.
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

public final class PopTitleWhiteBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    /**
     * iconView and titleView differ in type from the FrameLayout slots, so only rootView and
     * containerLayout could be swapped unnoticed, and bind passes the root to both anyway.
     */
    private PopTitleWhiteBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView iconView,
            @NonNull FrameLayout containerLayout,
            @NonNull TextView titleView
    ) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopTitleWhiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopTitleWhiteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false keeps root as the inflated view for the FrameLayout cast in bind; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(LayoutIds.pop_title_white, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopTitleWhiteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IntegerIds.pop_back_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // Placed after the first lookup, so a root of another class throws ClassCastException
            // only if pop_back_icon was found.
            FrameLayout rootLayout = (FrameLayout) rootView;
            id = IntegerIds.toolbar_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new PopTitleWhiteBinding(rootLayout, iconView, rootLayout, titleView);
        }

        // id still holds the constant whose lookup broke out, so the message names that missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
