/*
 * Wraps the LayoutIds.toastBindEmailReward layout: one ImageView and two TextViews under a
 * ConstraintLayout root, located by bind and stored by the private constructor. Both inflate
 * overloads finish by calling bind on the newly inflated root.
 */
package com.torbedor.readnovel.account.impl.databinding;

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
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the bind-email reward toast: the bonus and the points.
 */
public final class ToastBindEmailRewardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    private ToastBindEmailRewardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToastBindEmailRewardBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the root is not added anywhere and is
        // inflated without a parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastBindEmailRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets parent shape the root's layout params while the return
        // value stays the inflated root, which bind needs. With true, inflate would return parent
        // instead.
        View root = inflater.inflate(LayoutIds.toastBindEmailReward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static ToastBindEmailRewardBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order. When iconImage is present but titleText is absent, the
        // second check throws and messageText is never looked up.
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id = ViewIds.iconImage);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView messageText = ViewBindings.findChildViewById(rootView, id = ViewIds.messageText);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root cast is the last step, so a root that is not a ConstraintLayout is reported
        // only after all three children were found.
        return new ToastBindEmailRewardBinding((ConstraintLayout) rootView, iconImage, titleText, messageText);
    }
}
