/*
 * Turns the general_layout_go_top layout into typed references. inflate creates the tree, and bind
 * finds two children by IntegerIds constant, throwing a NullPointerException that names the first
 * id it cannot find. The FrameLayout root is reachable both through getRoot and through the
 * containerLayout field.
 */
package com.torbedor.readnovel.general.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.IntegerIds;
import app.resources.LayoutIds;

public final class GeneralLayoutGoTopBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Always the same FrameLayout as rootView, since bind passes its root for both parameters.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final FrameLayout goTopLayout;

    @NonNull
    public final TextView labelView;

    private GeneralLayoutGoTopBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout containerLayout,
            @NonNull FrameLayout goTopLayout,
            @NonNull TextView labelView
    ) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.goTopLayout = goTopLayout;
        this.labelView = labelView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GeneralLayoutGoTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GeneralLayoutGoTopBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with false and adding by hand keeps root as the inflated view for bind;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.general_layout_go_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GeneralLayoutGoTopBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IntegerIds.go_top_layout;
            FrameLayout goTopLayout = ViewBindings.findChildViewById(rootView, id);
            if (goTopLayout == null) {
                break missingId;
            }

            // The cast sits between the two lookups, so a root that is not a FrameLayout throws
            // ClassCastException after go_top_layout is found but before go_top_text is tried.
            FrameLayout rootLayout = (FrameLayout) rootView;
            id = IntegerIds.go_top_text;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            return new GeneralLayoutGoTopBinding(rootLayout, rootLayout, goTopLayout, labelView);
        }

        // Reached only through a break, with id naming whichever of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
