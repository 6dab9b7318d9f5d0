/*
 * Resolves seven child views of one layout once and keeps them as final fields, with the
 * ConstraintLayout root behind getRoot. Inflation goes through inflate, which builds the tree and
 * always calls bind; bind searches the tree for each id in field order and throws a
 * NullPointerException naming the first one it cannot find. Only when all seven are found does the
 * private constructor run, so a returned binding never holds a null view.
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
 * Binding for one avatar frame: the frame, its name and its worn and VIP-only marks.
 */
public final class MineItemVipAvatarBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found beneath the root by id, so it is a different view from rootView even though both are
     * ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout clItemVipAvatar;

    @NonNull
    public final ImageView avatarOne;

    @NonNull
    public final ImageView ivItemVipAvatarMain;

    @NonNull
    public final ImageView avatarThree;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Typed as plain View, so any view class under this id satisfies bind.
     */
    @NonNull
    public final View infoRow;

    /**
     * Kept private so callers must go through bind, where each argument is checked before it is
     * stored.
     */
    private MineItemVipAvatarBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clItemVipAvatar, @NonNull ImageView avatarOne, @NonNull ImageView ivItemVipAvatarMain, @NonNull ImageView avatarThree, @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull View infoRow) {
        this.rootView = rootView;
        this.clItemVipAvatar = clItemVipAvatar;
        this.avatarOne = avatarOne;
        this.ivItemVipAvatarMain = ivItemVipAvatarMain;
        this.avatarThree = avatarThree;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.infoRow = infoRow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater gets no parent, so the root is built without parent layout params and is not
     * attached.
     */
    @NonNull
    public static MineItemVipAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is offered to the inflater only to size the root's layout params; attach stays
     * false so that addView below does the attaching. A true attachToParent with a null parent
     * throws at that call.
     */
    @NonNull
    public static MineItemVipAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mine_item_vip_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemVipAvatarBinding bind(@NonNull View rootView) {
        // Reassigned before each search, so the failure message names the id whose lookup just
        // returned null.
        int id;
        ConstraintLayout clItemVipAvatar = ViewBindings.findChildViewById(rootView, id = ViewIds.clItemVipAvatar);
        if (clItemVipAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView avatarOne = ViewBindings.findChildViewById(rootView, id = ViewIds.avatarOne);
        if (avatarOne == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivItemVipAvatarMain = ViewBindings.findChildViewById(rootView, id = ViewIds.ivItemVipAvatarMain);
        if (ivItemVipAvatarMain == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView avatarThree = ViewBindings.findChildViewById(rootView, id = ViewIds.avatarThree);
        if (avatarThree == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id = ViewIds.subtitleText);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Because the lookup is generic, a view of the wrong class under any of these ids fails
        // with ClassCastException at its assignment, not at the null check.
        View infoRow = ViewBindings.findChildViewById(rootView, id = ViewIds.infoRow);
        if (infoRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast after all seven children are found, so a missing view is reported
        // before a root that is not a ConstraintLayout.
        return new MineItemVipAvatarBinding((ConstraintLayout) rootView, clItemVipAvatar, avatarOne, ivItemVipAvatarMain, avatarThree, subtitleText, titleText, infoRow);
    }
}
