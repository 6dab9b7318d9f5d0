/*
 * Binds a FrameLayout root that holds two required FrameLayout slots, through the same path as the
 * other bindings: inflate calls bind, and bind throws on the first missing id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Built only by bind, after both frames were found.
 */
public final class TestAdContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootFrame;

    @NonNull
    public final FrameLayout firstAdFrame;

    @NonNull
    public final FrameLayout secondAdFrame;

    private TestAdContainerBinding(@NonNull FrameLayout rootFrame, @NonNull FrameLayout firstAdFrame,
            @NonNull FrameLayout secondAdFrame) {
        this.rootFrame = rootFrame;
        this.firstAdFrame = firstAdFrame;
        this.secondAdFrame = secondAdFrame;
    }

    @NonNull
    public static TestAdContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static TestAdContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceRefSlots.testAdContainer, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static TestAdContainerBinding bind(@NonNull View rootView) {
        // The first frame is checked first, so when both are missing the message names
        // ResourceIdSlots.firstAdFrame.
        int slotIndex = ResourceIdSlots.firstAdFrame;
        FrameLayout firstAdFrame = ViewBindings.findChildViewById(rootView, slotIndex);
        if (firstAdFrame != null) {
            slotIndex = ResourceIdSlots.secondAdFrame;
            FrameLayout secondAdFrame = ViewBindings.findChildViewById(rootView, slotIndex);
            if (secondAdFrame != null) {
                // The root must be a FrameLayout, or this cast throws ClassCastException.
                return new TestAdContainerBinding((FrameLayout) rootView, firstAdFrame, secondAdFrame);
            }
        }
        // getResourceName gives the id's package:type/entry name, or throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(slotIndex);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }
}
