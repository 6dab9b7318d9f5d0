/*
 * Gives typed access to a FrameLayout-rooted layout and two of its descendants, a container frame
 * and an image. inflate inflates the layout without attaching it, adds it to a parent on request
 * and then calls bind. bind looks up both required ids in order and throws naming the first one
 * that is missing.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class RewardTabGuideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout guideContainer;

    @NonNull
    public final ImageView guideImage;

    private RewardTabGuideBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull FrameLayout guideContainer,
            @NonNull ImageView guideImage
    ) {
        this.rootLayout = rootLayout;
        this.guideContainer = guideContainer;
        this.guideImage = guideImage;
    }

    @NonNull
    public static RewardTabGuideBinding bind(@NonNull View rootView) {
        // viewId tracks the id currently being sought, so the exception below reports whichever of
        // the two lookups came back null.
        int viewId = ViewIds.viewIdLowerI;
        FrameLayout guideContainer = ViewBindings.findChildViewById(rootView, viewId);
        if (guideContainer != null) {
            viewId = ViewIds.viewIdLowerK;
            ImageView guideImage = ViewBindings.findChildViewById(rootView, viewId);
            if (guideImage != null) {
                // The root is cast to FrameLayout only here, after both children are found, so a
                // root of another type fails with ClassCastException instead of the missing-view
                // error.
                return new RewardTabGuideBinding((FrameLayout) rootView, guideContainer, guideImage);
            }
        }

        // Example: if guideContainer is found but guideImage is null, viewId is
        // ViewIds.viewIdLowerK and the message names that resource.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(viewId)
        );
    }

    @NonNull
    public static RewardTabGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RewardTabGuideBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates against parent so layout params match its type, but never attaches here;
        // attachment waits for the flag below.
        View rootView = inflater.inflate(LayoutIds.layoutIdI, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
