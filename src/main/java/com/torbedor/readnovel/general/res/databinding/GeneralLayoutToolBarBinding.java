/*
 * Turns the general_layout_tool_bar layout into typed references. inflate creates the tree, and
 * bind finds three children by IntegerIds constant in the order back_icon, action_layout,
 * toolbar_title. It throws a NullPointerException that names the first one absent. The root
 * FrameLayout doubles as containerLayout.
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

public final class GeneralLayoutToolBarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout actionLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final TextView titleView;

    /**
     * actionLayout and containerLayout are both FrameLayout, so swapping them in bind's call
     * compiles yet hands the root out as actionLayout; keep the call in this parameter order.
     */
    private GeneralLayoutToolBarBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView iconView,
            @NonNull FrameLayout actionLayout,
            @NonNull FrameLayout containerLayout,
            @NonNull TextView titleView
    ) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.actionLayout = actionLayout;
        this.containerLayout = containerLayout;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GeneralLayoutToolBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GeneralLayoutToolBarBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false keeps root as the inflated view bind casts to FrameLayout; with
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(LayoutIds.general_layout_tool_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GeneralLayoutToolBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IntegerIds.back_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = IntegerIds.action_layout;
            FrameLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after back_icon and
            // action_layout were found and before toolbar_title is looked up.
            FrameLayout rootLayout = (FrameLayout) rootView;
            id = IntegerIds.toolbar_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // rootLayout fills both rootView and containerLayout, so those two fields are always
            // the same object.
            return new GeneralLayoutToolBarBinding(
                    rootLayout,
                    iconView,
                    actionLayout,
                    rootLayout,
                    titleView
            );
        }

        // id names the lookup that broke out of the block; getResourceName turns it into
        // package:type/entry text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
