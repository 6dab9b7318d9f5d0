/*
 * Binds a three-view layout that is inflated straight into a given parent, which then serves as
 * the binding's root. inflate checks parent for null, inflates the layout into it with attachment
 * and calls bind on the parent. bind looks up the three required ids in order and throws naming
 * the first one not found.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class WidgetHomeTabBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final View badgeView;

    private WidgetHomeTabBinding(
            @NonNull View rootView,
            @NonNull ImageView iconImage,
            @NonNull TextView labelText,
            @NonNull View badgeView
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.badgeView = badgeView;
    }

    @NonNull
    public static WidgetHomeTabBinding bind(@NonNull View rootView) {
        // viewId holds the id being sought. Example: if iconImage is found but labelText is null,
        // viewId is ViewIds.viewIdU when the exception is built.
        int viewId = ViewIds.viewIdLowerQ;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, viewId);
        if (iconImage != null) {
            viewId = ViewIds.viewIdU;
            TextView labelText = ViewBindings.findChildViewById(rootView, viewId);
            if (labelText != null) {
                viewId = ViewIds.viewIdLowerC0;
                View badgeView = ViewBindings.findChildViewById(rootView, viewId);
                if (badgeView != null) {
                    // rootView is stored without a cast, so any View can serve as the root.
                    return new WidgetHomeTabBinding(rootView, iconImage, labelText, badgeView);
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(viewId)
        );
    }

    @NonNull
    public static WidgetHomeTabBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Checked explicitly because both inflation and binding below need a real parent to work
        // on.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the inflated views to parent, so bind must search from parent rather than from
        // the inflater's return value.
        inflater.inflate(LayoutIds.layoutIdL, parent);
        return bind(parent);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
