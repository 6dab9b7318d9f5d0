/*
 * Wraps the inflated VIP avatar-frame layout and gives callers typed references to nine of its
 * child views. These include a ViewPager2 for the frame pages and plain View fields for the
 * status-bar spacer and the overlay. Callers use inflate, which builds the tree and delegates to
 * bind, or call bind directly on an already inflated root. bind resolves each child by id, stops
 * at the first missing one, and builds the immutable binding through the private constructor.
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
import androidx.viewpager2.widget.ViewPager2;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the VIP avatar-frame page: the worn frame, the frame pages and the wear button.
 */
public final class AccountFragmentVipAvatarBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts its argument to ConstraintLayout, so any other root class
     * throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Held as a plain View, so any view class under this id is accepted.
     */
    @NonNull
    public final View statusBarView;

    @NonNull
    public final ImageView ivVipAvatarClose;

    @NonNull
    public final ImageView ivVipAvatar;

    @NonNull
    public final ImageView ivVipAvatarDecoration;

    @NonNull
    public final ImageView firstBadgeImage;

    @NonNull
    public final TextView tvVipAvatar;

    /**
     * Only the pager view is bound here. Its adapter and pages are set up elsewhere, and a page
     * can have its own binding such as AccountFragmentVipAvatarGridBinding.
     */
    @NonNull
    public final ViewPager2 avatarPager;

    @NonNull
    public final View overlayView;

    @NonNull
    public final TextView infoText;

    /**
     * Four ImageView parameters sit next to each other and bind fills them by position. Swapping
     * two of them still compiles but mixes up, for example, the close icon and the avatar image.
     */
    private AccountFragmentVipAvatarBinding(@NonNull ConstraintLayout rootView, @NonNull View statusBarView, @NonNull ImageView ivVipAvatarClose, @NonNull ImageView ivVipAvatar, @NonNull ImageView ivVipAvatarDecoration, @NonNull ImageView firstBadgeImage, @NonNull TextView tvVipAvatar, @NonNull ViewPager2 avatarPager, @NonNull View overlayView, @NonNull TextView infoText) {
        this.rootView = rootView;
        this.statusBarView = statusBarView;
        this.ivVipAvatarClose = ivVipAvatarClose;
        this.ivVipAvatar = ivVipAvatar;
        this.ivVipAvatarDecoration = ivVipAvatarDecoration;
        this.firstBadgeImage = firstBadgeImage;
        this.tvVipAvatar = tvVipAvatar;
        this.avatarPager = avatarPager;
        this.overlayView = overlayView;
        this.infoText = infoText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountFragmentVipAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root has no parent layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentVipAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is always false here. parent supplies only layout params, and the add is done
        // below when attachToParent is true.
        View root = inflater.inflate(LayoutIds.vipAvatar, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentVipAvatarBinding bind(@NonNull View rootView) {
        // Reassigned at each lookup so the exception can name the id whose lookup just failed.
        int id;
        // findChildViewById searches below rootView only. A View-typed lookup like this one
        // accepts any class, while the typed ones below throw ClassCastException on a class
        // mismatch.
        View statusBarView = ViewBindings.findChildViewById(rootView, id = ViewIds.statusBarView);
        if (statusBarView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivVipAvatarClose = ViewBindings.findChildViewById(rootView, id = ViewIds.ivVipAvatarClose);
        if (ivVipAvatarClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivVipAvatar = ViewBindings.findChildViewById(rootView, id = ViewIds.ivVipAvatar);
        if (ivVipAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivVipAvatarDecoration = ViewBindings.findChildViewById(rootView, id = ViewIds.ivVipAvatarDecoration);
        if (ivVipAvatarDecoration == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView firstBadgeImage = ViewBindings.findChildViewById(rootView, id = ViewIds.firstBadgeImage);
        if (firstBadgeImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvVipAvatar = ViewBindings.findChildViewById(rootView, id = ViewIds.tvVipAvatar);
        if (tvVipAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Lookups run in field order, so when several views are missing only the first in this
        // sequence is reported.
        ViewPager2 avatarPager = ViewBindings.findChildViewById(rootView, id = ViewIds.avatarPager);
        if (avatarPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View overlayView = ViewBindings.findChildViewById(rootView, id = ViewIds.overlayView);
        if (overlayView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView infoText = ViewBindings.findChildViewById(rootView, id = ViewIds.infoText);
        if (infoText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Reached only after all nine lookups succeeded.
        return new AccountFragmentVipAvatarBinding((ConstraintLayout) rootView, statusBarView, ivVipAvatarClose, ivVipAvatar, ivVipAvatarDecoration, firstBadgeImage, tvVipAvatar, avatarPager, overlayView, infoText);
    }
}
