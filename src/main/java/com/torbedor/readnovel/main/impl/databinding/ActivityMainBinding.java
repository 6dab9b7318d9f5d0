/*
 * Turns the inflated main activity layout into an object holding typed references to its root and
 * four required children. Callers either use one of the two inflate methods, which load
 * layoutActivityMain and hand the result to bind, or call bind on a view they already have. bind
 * looks the children up in a fixed order and throws on the first one that is absent, so a returned
 * binding has every field set.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the same ConstraintLayout as rootView, because bind passes the cast root for both
     * constructor arguments.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout firstFrame;

    @NonNull
    public final View firstView;

    @NonNull
    public final FrameLayout secondFrame;

    @NonNull
    public final View secondView;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame,
            @NonNull ConstraintLayout contentLayout, @NonNull View firstView,
            @NonNull View secondView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstFrame = firstFrame;
        this.firstView = firstView;
        this.secondFrame = secondFrame;
        this.secondView = secondView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root gets no layout params from a container and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and attaching below keeps the returned root as the inflated layout
        // itself. When a parent is given, it still supplies layout params for the root.
        View root = inflater.inflate(LayoutIds.layoutActivityMain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id kept for the error message.
        int id;
        missingId: {
            // Children are checked in the order firstFrame, secondFrame, firstView, secondView. If
            // both frames are missing, the message names firstFrame.
            id = ViewIds.firstFrame;
            FrameLayout firstFrame = ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }

            id = ViewIds.secondFrame;
            FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
            if (secondFrame == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a ConstraintLayout
            // therefore throws ClassCastException here, after both frames were found, instead of
            // the missing-view error.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.firstView;
            View firstView = ViewBindings.findChildViewById(rootView, id);
            if (firstView == null) {
                break missingId;
            }

            id = ViewIds.secondView;
            View secondView = ViewBindings.findChildViewById(rootView, id);
            if (secondView == null) {
                break missingId;
            }

            return new ActivityMainBinding(contentLayout, firstFrame, secondFrame,
                    contentLayout, firstView, secondView);
        }
        // getResourceName gives the full package:type/entry name of the id, and throws
        // Resources.NotFoundException if the view's resources do not know that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
