/*
 * Wraps an inflated activityVip layout so callers reach its single FrameLayout child as a field.
 * Each inflate overload loads the layout detached, adds it to a parent only when asked, and then
 * hands the view to bind. bind finds the child and builds the binding.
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
 * Binding for layout activityVip. It has the same shape as the renewal binding: a ConstraintLayout
 * root with one required FrameLayout child.
 */
public final class ActivityVipBinding implements ViewBinding {
    public final FrameLayout container;
    private final ConstraintLayout rootView;

    private ActivityVipBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout) {
        this.rootView = constraintLayout;
        this.container = frameLayout;
    }

    @NonNull
    public static ActivityVipBinding bind(@NonNull View view) {
        // Only one child is required. If the lookup returns null, i still holds
        // ViewIds.activityRenewalContainer, and its resource name goes into the exception message.
        int i = ViewIds.activityRenewalContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            return new ActivityVipBinding((ConstraintLayout) view, frameLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityVipBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout params from one and stays unattached until the
        // caller adds getRoot() to a view tree.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityVipBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that inflate returns the layout root and not the parent; that
        // root is what bind must receive.
        View inflate = layoutInflater.inflate(LayoutResourceIds.activityVip, viewGroup, false);
        if (z) {
            // A true z with a null viewGroup fails here with NullPointerException.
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
