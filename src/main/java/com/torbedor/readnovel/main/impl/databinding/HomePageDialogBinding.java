/*
 * Binds the home page dialog layout to its ConstraintLayout root, a close icon and a background
 * image. inflate loads layoutHomePageDialog and passes the root to bind. bind finds the close icon
 * first, then the background image, and throws a NullPointerException with the resource name of
 * the first one missing.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class HomePageDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backgroundImage;

    /**
     * The child under homeCloseIcon must be an AppCompatImageView or a subclass, or the assignment
     * in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatImageView closeIcon;

    /**
     * Constructor arguments follow lookup order: close icon first, then background image.
     */
    private HomePageDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView closeIcon, @NonNull ImageView backgroundImage) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.closeIcon = closeIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomePageDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomePageDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, the root is added to parent before binding, so parent must
        // be non-null in that case.
        View root = inflater.inflate(LayoutIds.layoutHomePageDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomePageDialogBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id kept for the error message.
        int id;
        missingId: {
            id = ViewIds.homeCloseIcon;
            AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            // Reached only when the close icon exists, so if both children are missing the message
            // names homeCloseIcon.
            id = ViewIds.homeBgImage;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            return new HomePageDialogBinding((ConstraintLayout) rootView, closeIcon,
                    backgroundImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
