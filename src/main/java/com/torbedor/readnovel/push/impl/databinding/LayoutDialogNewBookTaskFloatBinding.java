/*
 * Binds the floating new-book task layout, a FrameLayout root that holds an icon, a container and
 * two text views. inflate loads the layout and passes the new view to bind. bind fetches the four
 * children in order and builds the binding only when all of them are present.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutDialogNewBookTaskFloatBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView floatIcon;
    public final LinearLayout floatContainer;
    public final TextView floatTitle;
    public final TextView floatSubtitle;

    private LayoutDialogNewBookTaskFloatBinding(FrameLayout rootView, ImageView floatIcon, LinearLayout floatContainer, TextView floatTitle, TextView floatSubtitle) {
        this.rootView = rootView;
        this.floatIcon = floatIcon;
        this.floatContainer = floatContainer;
        this.floatTitle = floatTitle;
        this.floatSubtitle = floatSubtitle;
    }

    @NonNull
    public static LayoutDialogNewBookTaskFloatBinding bind(@NonNull View rootView) {
        // Order is icon, container, title, subtitle. id always holds the ID last tried, so the
        // exception names the first missing view; for example, it names the container if only the
        // icon was found.
        int id = PushViewIds.floatIcon;
        ImageView floatIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (floatIcon != null) {
            id = PushViewIds.floatContainer;
            LinearLayout floatContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (floatContainer != null) {
                id = PushViewIds.floatTitle;
                TextView floatTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (floatTitle != null) {
                    id = PushViewIds.floatSubtitle;
                    TextView floatSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (floatSubtitle != null) {
                        // The root must be a FrameLayout; any other root type throws
                        // ClassCastException at this cast.
                        return new LayoutDialogNewBookTaskFloatBinding((FrameLayout) rootView, floatIcon, floatContainer, floatTitle, floatSubtitle);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutDialogNewBookTaskFloatBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root gets no parent-derived layout params and is not
        // attached anywhere.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static LayoutDialogNewBookTaskFloatBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The manual addView below is what attaches
        // the view, and it needs a non-null parent when attachToParent is true.
        View view = layoutInflater.inflate(PushLayoutIds.layoutDialogNewBookTaskFloat, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
