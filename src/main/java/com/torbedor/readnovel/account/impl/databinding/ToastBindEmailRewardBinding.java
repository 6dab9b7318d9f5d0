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
 * Binding for a ConstraintLayout root with three required children.
 */
public final class ToastBindEmailRewardBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    /**
     * titleText and messageText are both TextView, so swapping them in the call from bind compiles
     * but fills the wrong fields.
     */
    private ToastBindEmailRewardBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull ImageView iconImage,
        @NonNull TextView titleText,
        @NonNull TextView messageText
    ) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ToastBindEmailRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastBindEmailRewardBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated unattached so the parent supplies layout params and the layout root is
        // returned. Passing attachToParent as true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.D, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToastBindEmailRewardBinding bind(@NonNull View root) {
        int id;
        // Leaves the block with the id of the first missing child view.
        missingId: {
            id = ViewIds.k0;
            ImageView iconImage = ViewBindings.findChildViewById(root, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.s2;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.t2;
            TextView messageText = ViewBindings.findChildViewById(root, id);
            if (messageText == null) {
                break missingId;
            }

            return new ToastBindEmailRewardBinding((ConstraintLayout) root, iconImage, titleText, messageText);
        }
        // Reached only through a break, with the id of the view that was not found.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
