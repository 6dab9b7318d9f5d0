/*
 * Binds the auto-pay header row layout to typed view references. inflate builds the view tree from
 * the layout resource and passes it to bind. bind finds the icon, title and description children
 * by ID and wraps them, together with the root, in a holder whose fields are set once in the
 * private constructor. Instances therefore come only from inflate or bind. If any child is absent,
 * binding stops with a NullPointerException that names the first missing ID.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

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

import com.torbedor.readnovel.wallet.impl.ViewIds;
import app.resources.LayoutIds;

public final class ItemAutoPayHeaderBinding implements ViewBinding {
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView descriptionView;

    private ItemAutoPayHeaderBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ImageView iconView,
                                     @NonNull TextView titleView,
                                     @NonNull TextView descriptionView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }

    /**
     * Root of the bound layout. bind casts the given view to ConstraintLayout, so a root of any
     * other type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutoPayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the layout root's own layout parameters are not applied and the
        // returned view is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutoPayHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attached) {
        // attachToRoot is false, so the parent only supplies layout parameters. Attaching is done
        // separately below, which means the parent must be non-null whenever attached is true.
        View view = inflater.inflate(LayoutIds
                        .itemAutoPayHeader,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemAutoPayHeaderBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order and id is reassigned before each one, so on failure it
        // still holds the ID that was not found. For example, with the icon present and the title
        // absent, the error names the title ID.
        int id = ViewIds
                .autoPayHeaderIcon;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds
                    .autoPayHeaderTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = ViewIds
                        .autoPayHeaderDescription;
                TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
                if (descriptionView != null) {
                    return new ItemAutoPayHeaderBinding(
                            (ConstraintLayout) rootView, iconView, titleView, descriptionView);
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the held numeric ID into
        // its resource name for the exception message.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
