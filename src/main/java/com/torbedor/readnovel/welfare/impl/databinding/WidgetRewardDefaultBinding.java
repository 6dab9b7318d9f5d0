/*
 * Binds the default reward widget, whose layout has no required child views: both inflate
 * overloads load the layout, and bind wraps the root RelativeLayout, exposing it as both rootView
 * and contentLayout.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;

public final class WidgetRewardDefaultBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    private final RelativeLayout rootView;

    private WidgetRewardDefaultBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetRewardDefaultBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WidgetRewardDefaultBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent only lends layout params; a true z attaches explicitly and needs a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.widgetRewardDefault, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static WidgetRewardDefaultBinding bind(@NonNull View view) {
        // With no children to look up, the only check is the view itself: a null view throws
        // NullPointerException with message rootView, and a view that is not a RelativeLayout
        // throws ClassCastException.
        if (view != null) {
            return new WidgetRewardDefaultBinding((RelativeLayout) view, (RelativeLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
