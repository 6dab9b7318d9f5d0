/*
 * Binds the twelve child views of one layout to final public fields, with the ConstraintLayout
 * root kept private behind getRoot. Control always passes inflate, then bind, then the private
 * constructor: inflation produces the view tree, bind resolves and null-checks each child in field
 * order, and the constructor only stores what bind found. A missing view stops the chain with a
 * NullPointerException before any instance exists, so every field of a returned binding is
 * non-null.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Binding for the Me tab user card: avatar and frame, nick, user id, VIP label.
 */
public final class MineItemViewProfileBinding implements ViewBinding {
    /**
     * Set by bind to the view it received, cast to ConstraintLayout; callers get it back from
     * getRoot, not from a field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout found beneath the root by id, so it is a separate view from rootView even
     * though both share a type.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final ImageView ivAvatarDeco;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView name;

    @NonNull
    public final ImageView ivCopy;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final ImageView badgeTwo;

    @NonNull
    public final ImageView badgeFour;

    @NonNull
    public final FrameLayout flMineVipLabel;

    @NonNull
    public final ImageView badgeFive;

    @NonNull
    public final ImageView ivMineVipLabelShine;

    /**
     * Reached only from bind, whose null checks back up the NonNull mark on every parameter.
     */
    private MineItemViewProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout containerLayout, @NonNull ImageView avatar, @NonNull ImageView ivAvatarDeco, @NonNull TextView subtitleText, @NonNull TextView name, @NonNull ImageView ivCopy, @NonNull TextView extraText, @NonNull ImageView badgeTwo, @NonNull ImageView badgeFour, @NonNull FrameLayout flMineVipLabel, @NonNull ImageView badgeFive, @NonNull ImageView ivMineVipLabelShine) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.avatar = avatar;
        this.ivAvatarDeco = ivAvatarDeco;
        this.subtitleText = subtitleText;
        this.name = name;
        this.ivCopy = ivCopy;
        this.extraText = extraText;
        this.badgeTwo = badgeTwo;
        this.badgeFour = badgeFour;
        this.flMineVipLabel = flMineVipLabel;
        this.badgeFive = badgeFive;
        this.ivMineVipLabelShine = ivMineVipLabelShine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater cannot create layout params for the root, so any sizing the
     * caller needs must be applied after adding it somewhere.
     */
    @NonNull
    public static MineItemViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Giving the parent to the inflater while passing false lets the root's layout params match
     * that parent without attaching it; addView then attaches it when asked. With attachToParent
     * true and a null parent the addView call throws.
     */
    @NonNull
    public static MineItemViewProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mine_item_view_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemViewProfileBinding bind(@NonNull View rootView) {
        // Reassigned on every lookup so the exception message can turn the id that just failed
        // into its resource name.
        int id;
        ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.containerLayout);
        if (containerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView avatar = ViewBindings.findChildViewById(rootView, id = ViewIds.avatar);
        if (avatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivAvatarDeco = ViewBindings.findChildViewById(rootView, id = ViewIds.ivAvatarDeco);
        if (ivAvatarDeco == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id = ViewIds.subtitleText);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView name = ViewBindings.findChildViewById(rootView, id = ViewIds.name);
        if (name == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivCopy = ViewBindings.findChildViewById(rootView, id = ViewIds.ivCopy);
        if (ivCopy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView extraText = ViewBindings.findChildViewById(rootView, id = ViewIds.extraText);
        if (extraText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView badgeTwo = ViewBindings.findChildViewById(rootView, id = ViewIds.badgeTwo);
        if (badgeTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView badgeFour = ViewBindings.findChildViewById(rootView, id = ViewIds.badgeFour);
        if (badgeFour == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // findChildViewById is generic, so the declared type is only checked at this assignment: a
        // view of another class under this id throws ClassCastException here rather than reaching
        // the null check.
        FrameLayout flMineVipLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.flMineVipLabel);
        if (flMineVipLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView badgeFive = ViewBindings.findChildViewById(rootView, id = ViewIds.badgeFive);
        if (badgeFive == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivMineVipLabelShine = ViewBindings.findChildViewById(rootView, id = ViewIds.ivMineVipLabelShine);
        if (ivMineVipLabelShine == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Arguments follow the constructor's order exactly; the root cast happens last, once every
        // child has been found.
        return new MineItemViewProfileBinding((ConstraintLayout) rootView, containerLayout, avatar, ivAvatarDeco, subtitleText, name, ivCopy, extraText, badgeTwo, badgeFour, flMineVipLabel, badgeFive, ivMineVipLabelShine);
    }
}
