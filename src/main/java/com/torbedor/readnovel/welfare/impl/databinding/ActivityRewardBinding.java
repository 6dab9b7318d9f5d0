/*
 * Wraps a reward layout whose root is a ConstraintLayout and exposes its one required FrameLayout
 * child as container. Both inflate overloads end in bind, which looks up the child by view ID. If
 * the child is absent, bind throws a NullPointerException naming the missing resource, so a
 * returned binding always holds non-null views.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class ActivityRewardBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityRewardBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityRewardBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityRewardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating with attachToRoot false still lets the parent supply layout params, and
        // attaching is done by hand below, so viewGroup must be non-null whenever z is true.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.activityReward, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityRewardBinding bind(@NonNull View view) {
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, WelfareViewIds.rewardContainer);
        if (frameLayout != null) {
            // The cast runs only after the child is found, so a root of another type raises
            // ClassCastException rather than the missing-view error.
            return new ActivityRewardBinding((ConstraintLayout) view, frameLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.rewardContainer)));
    }
}
