/*
 * Wraps the profile layout, whose root is a LinearLayout, with typed references to four children:
 * a photo, two text views and a nested ConstraintLayout. Inflating from
 * LayoutIds.accountFragmentProfile passes the root to bind, which resolves each child by its
 * ViewIds entry and throws on the first one missing. Only a complete lookup reaches the private
 * constructor.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the profile page: photo, nick, user id and the avatar-frame entry.
 */
public final class AccountFragmentProfileBinding implements ViewBinding {
    /**
     * A LinearLayout, so getRoot returns that type and bind casts the given root to it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView userPhoto;

    @NonNull
    public final TextView userNick;

    @NonNull
    public final TextView userId;

    /**
     * A ConstraintLayout nested inside the LinearLayout root and found like any other child.
     */
    @NonNull
    public final ConstraintLayout clProfileVipAvatar;

    private AccountFragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView userPhoto, @NonNull TextView userNick, @NonNull TextView userId, @NonNull ConstraintLayout clProfileVipAvatar) {
        this.rootView = rootView;
        this.userPhoto = userPhoto;
        this.userNick = userNick;
        this.userId = userId;
        this.clProfileVipAvatar = clProfileVipAvatar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent with no attach, so the root comes back detached and without container layout
     * params.
     */
    @NonNull
    public static AccountFragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attached by the inflater, so the call returns the layout root itself.
        View root = inflater.inflate(LayoutIds.accountFragmentProfile, parent, false);
        // A true attachToParent needs a non-null parent, or this throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentProfileBinding bind(@NonNull View rootView) {
        // Set by each lookup so that a thrown message names the view just searched for.
        int id;
        ImageView userPhoto = ViewBindings.findChildViewById(rootView, id = ViewIds.userPhoto);
        if (userPhoto == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView userNick = ViewBindings.findChildViewById(rootView, id = ViewIds.userNick);
        if (userNick == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView userId = ViewBindings.findChildViewById(rootView, id = ViewIds.userId);
        if (userId == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout clProfileVipAvatar = ViewBindings.findChildViewById(rootView, id = ViewIds.clProfileVipAvatar);
        if (clProfileVipAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Throws ClassCastException if rootView is not a LinearLayout, only after all four
        // children were found.
        return new AccountFragmentProfileBinding((LinearLayout) rootView, userPhoto, userNick, userId, clProfileVipAvatar);
    }
}
