/*
 * Wraps an inflated activityRenewal layout so callers reach its FrameLayout child through a field
 * instead of an id lookup. Both inflate overloads load the layout detached, optionally add it to a
 * parent, and then pass the new view to bind. bind can also be called directly on a view that is
 * already inflated.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * Binding for layout activityRenewal. Its root must be a ConstraintLayout, and the one required
 * child under it is the FrameLayout held as container.
 */
public final class ActivityRenewalBinding implements ViewBinding {
    /**
     * container is the only child this binding exposes; any other view in the layout is reachable
     * only through getRoot().
     */
    public final FrameLayout container;
    private final ConstraintLayout rootView;

    private ActivityRenewalBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout) {
        this.rootView = constraintLayout;
        this.container = frameLayout;
    }

    @NonNull
    public static ActivityRenewalBinding bind(@NonNull View view) {
        int i = ViewIds.activityRenewalContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            // The root is cast only after the child is found, so a root of the wrong type throws
            // ClassCastException rather than the missing-view exception.
            return new ActivityRenewalBinding((ConstraintLayout) view, frameLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityRenewalBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityRenewalBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that inflate returns the layout's own root rather than the
        // parent, which bind needs; the parent only supplies layout params.
        View inflate = layoutInflater.inflate(LayoutResourceIds.activityRenewal, viewGroup, false);
        if (z) {
            // With z true, viewGroup must be non-null or addView throws NullPointerException.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
