/*
 * Gathers the six child views of one layout into a binding whose fields are final and non-null.
 * Either inflate overload builds the view tree and hands it to bind, which finds each child by id
 * in turn, throws on the first one missing, and passes the results to the private constructor. Two
 * of the fields use custom view classes, so the layout must declare those exact types under their
 * ids for bind to succeed.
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
import com.torbedor.base.view.VipGradientBorderTextView;
import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the Me tab VIP card: title, deadline, action and the unsubscribed label.
 */
public final class MineItemViewVipBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to ConstraintLayout, and is exposed only through
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView badgeImage;

    /**
     * Declared as VipGradientTextView, so bind requires the view under this id to be that class or
     * a subclass.
     */
    @NonNull
    public final VipGradientTextView gradientVipText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final VipGradientBorderTextView borderedVipText;

    /**
     * Private, so bind is the only path that creates a binding and every argument has passed its
     * null check.
     */
    private MineItemViewVipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage, @NonNull ImageView badgeImage, @NonNull VipGradientTextView gradientVipText, @NonNull TextView secondText, @NonNull TextView firstText, @NonNull VipGradientBorderTextView borderedVipText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.gradientVipText = gradientVipText;
        this.secondText = secondText;
        this.firstText = firstText;
        this.borderedVipText = borderedVipText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root is inflated with no parent and not attached; the caller must add it to a container
     * itself.
     */
    @NonNull
    public static MineItemViewVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent to the inflater but never letting it attach keeps the parent's layout
     * params on the root while leaving attachment to the explicit addView below. That call needs
     * parent to be non-null whenever attachToParent is true.
     */
    @NonNull
    public static MineItemViewVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mine_item_view_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemViewVipBinding bind(@NonNull View rootView) {
        // Each lookup writes its id here first, so the message always names the one view that was
        // not found.
        int id;
        ImageView avatarImage = ViewBindings.findChildViewById(rootView, id = ViewIds.avatarImage);
        if (avatarImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView badgeImage = ViewBindings.findChildViewById(rootView, id = ViewIds.badgeImage);
        if (badgeImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        VipGradientTextView gradientVipText = ViewBindings.findChildViewById(rootView, id = ViewIds.gradientVipText);
        if (gradientVipText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView secondText = ViewBindings.findChildViewById(rootView, id = ViewIds.secondText);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView firstText = ViewBindings.findChildViewById(rootView, id = ViewIds.firstText);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // A view under this id of another class fails with ClassCastException at this assignment,
        // because the generic lookup's cast lands here.
        VipGradientBorderTextView borderedVipText = ViewBindings.findChildViewById(rootView, id = ViewIds.borderedVipText);
        if (borderedVipText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast only after all six children are found, so a missing child is reported
        // ahead of a root of the wrong type.
        return new MineItemViewVipBinding((ConstraintLayout) rootView, avatarImage, badgeImage, gradientVipText, secondText, firstText, borderedVipText);
    }
}
