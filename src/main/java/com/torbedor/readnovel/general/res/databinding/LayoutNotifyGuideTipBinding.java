/*
 * Turns the layout_notify_guide_tip layout into typed references for two TextViews and two
 * ImageViews under a ConstraintLayout root. inflate creates the tree from
 * LayoutIds.layout_notify_guide_tip. bind looks up title, image_one, image_two and content in that
 * order, throwing a NullPointerException that names the first id not found. getRoot and
 * containerLayout return the same root.
 */
package com.torbedor.readnovel.general.res.databinding;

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

import app.resources.IntegerIds;
import app.resources.LayoutIds;

public final class LayoutNotifyGuideTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final ImageView secondImageView;

    /**
     * firstTextView holds the view under IntegerIds.title, and secondTextView the one under
     * IntegerIds.content.
     */
    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    /**
     * Parameters come in same-typed pairs (firstTextView and secondTextView, firstImageView and
     * secondImageView), so swapping either pair in bind compiles but crosses the views;
     * containerLayout takes the root again.
     */
    private LayoutNotifyGuideTipBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView firstTextView,
            @NonNull ConstraintLayout containerLayout,
            @NonNull ImageView firstImageView,
            @NonNull ImageView secondImageView,
            @NonNull TextView secondTextView
    ) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNotifyGuideTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNotifyGuideTipBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false keeps root as the inflated view that bind casts to ConstraintLayout;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.layout_notify_guide_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNotifyGuideTipBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IntegerIds.title;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            // The cast runs after the title lookup, so a root that is not a ConstraintLayout
            // throws ClassCastException only when title was found, and a missing title is reported
            // first.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = IntegerIds.image_one;
            ImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
            if (firstImageView == null) {
                break missingId;
            }

            id = IntegerIds.image_two;
            ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
            if (secondImageView == null) {
                break missingId;
            }

            id = IntegerIds.content;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            // rootLayout is passed for both rootView and containerLayout.
            return new LayoutNotifyGuideTipBinding(
                    rootLayout,
                    firstTextView,
                    rootLayout,
                    firstImageView,
                    secondImageView,
                    secondTextView
            );
        }

        // id holds the constant of the lookup that returned null, for example IntegerIds.image_two
        // if title and image_one were found but image_two was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
