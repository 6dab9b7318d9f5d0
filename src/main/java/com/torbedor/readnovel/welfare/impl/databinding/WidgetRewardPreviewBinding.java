/*
 * Binds the reward preview widget, a layout with only a RelativeLayout root and no child views:
 * inflate loads the layout, and bind wraps the root so getRoot can return it.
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

public final class WidgetRewardPreviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private WidgetRewardPreviewBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetRewardPreviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WidgetRewardPreviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated detached so the parent only supplies layout params; when z is true viewGroup
        // must be non-null for the explicit addView.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.widgetRewardPreview, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static WidgetRewardPreviewBinding bind(@NonNull View view) {
        // The null check is the only validation: a null view throws with message rootView, and a
        // root of another type fails the RelativeLayout cast.
        if (view != null) {
            return new WidgetRewardPreviewBinding((RelativeLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
