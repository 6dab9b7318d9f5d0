/*
 * Wraps the inflated fullscreen push layout and gives typed access to its LinearLayout root and
 * four required child views. Callers either hand an already inflated view to bind or call inflate,
 * which inflates the layout and then runs the same bind step. bind resolves every child up front
 * and fails at once if one is missing, so the public fields are never null once a binding exists.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class ActivityPushFullscreenBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView fullscreenImage;
    public final RelativeLayout fullscreenLayout;
    /**
     * Bound while it is still a ViewStub. An inflated ViewStub removes itself from the hierarchy,
     * so bind has to run before the stub is inflated or this lookup fails.
     */
    public final ViewStub fullscreenStub;

    public final ImageView btnClose;

    private ActivityPushFullscreenBinding(LinearLayout rootView, ImageView fullscreenImage, RelativeLayout fullscreenLayout, ViewStub fullscreenStub, ImageView btnClose) {
        this.rootView = rootView;
        this.fullscreenImage = fullscreenImage;
        this.fullscreenLayout = fullscreenLayout;
        this.fullscreenStub = fullscreenStub;
        this.btnClose = btnClose;
    }

    @NonNull
    public static ActivityPushFullscreenBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so on failure it holds the ID of the first missing
        // view. For example, if the image and the layout are found but the stub is not, the
        // exception names the stub's resource.
        int id = PushViewIds.fullscreenImage;
        ImageView fullscreenImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (fullscreenImage != null) {
            id = PushViewIds.fullscreenLayout;
            RelativeLayout fullscreenLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fullscreenLayout != null) {
                id = PushViewIds.fullscreenStub;
                ViewStub fullscreenStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
                if (fullscreenStub != null) {
                    id = PushViewIds.btnClose;
                    ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (btnClose != null) {
                        // The cast assumes the root is a LinearLayout; any other root type throws
                        // ClassCastException here instead of the NullPointerException below.
                        return new ActivityPushFullscreenBinding((LinearLayout) rootView, fullscreenImage, fullscreenLayout, fullscreenStub, btnClose);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityPushFullscreenBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityPushFullscreenBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so that the parent only supplies layout params. The view
        // is added by hand below only when attachToParent is true, and that case needs a non-null
        // parent.
        View view = layoutInflater.inflate(PushLayoutIds.activityPushFullscreen, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
