/*
 * Binds the auto-pay user row layout to an avatar image and a name text. inflate builds the tree
 * from the layout resource and passes it to bind. bind finds the two children by ID and wraps them
 * with the ConstraintLayout root. A missing child results in a NullPointerException naming its ID.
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

public final class ItemAutoPayUserBinding implements ViewBinding {
    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final TextView nameView;

    private ItemAutoPayUserBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ImageView avatarView,
                                   @NonNull TextView nameView) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.nameView = nameView;
    }

    /**
     * Root returned by getRoot. It is the same object that was passed to bind, after a cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutoPayUserBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the view comes back detached and without parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutoPayUserBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attached) {
        // The parent contributes layout parameters only. When attached is true, the view is added
        // by the call below, so parent must then be non-null.
        View view = inflater.inflate(LayoutIds
                        .itemAutoPayUser,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemAutoPayUserBinding bind(@NonNull View rootView) {
        // The avatar is searched first. If it is missing, id still holds the avatar ID and the
        // name lookup is skipped.
        int id = ViewIds
                .autoPayUserAvatar;
        ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
        if (avatarView != null) {
            id = ViewIds
                    .autoPayUserName;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView != null) {
                return new ItemAutoPayUserBinding(
                        (ConstraintLayout) rootView, avatarView, nameView);
            }
        }
        // id holds either the avatar ID or the name ID, whichever lookup returned null first.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
