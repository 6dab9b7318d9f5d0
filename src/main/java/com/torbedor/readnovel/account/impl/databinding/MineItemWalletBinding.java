/*
 * Inflates or wraps the LayoutIds.mineItemWallet layout and exposes its root ConstraintLayout and
 * three TextView children, which bind finds by ViewIds constant before the private constructor
 * stores them.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the Me tab wallet card: coins and bonus.
 */
public final class MineItemWalletBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView bonusText;

    /**
     * Private, so bind is the only place that builds an instance, and it runs only after all three
     * lookups returned non-null views.
     */
    private MineItemWalletBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TextView balanceText, @NonNull TextView bonusText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.balanceText = balanceText;
        this.bonusText = bonusText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemWalletBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no container from which to generate layout
        // params, so the root comes back without params built from its layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout's own root
        // rather than parent. parent is still used to generate the root's layout params.
        View root = inflater.inflate(LayoutIds.mineItemWallet, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true; a null parent here throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemWalletBinding bind(@NonNull View rootView) {
        int id;
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView balanceText = ViewBindings.findChildViewById(rootView, id = ViewIds.balanceText);
        if (balanceText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView bonusText = ViewBindings.findChildViewById(rootView, id = ViewIds.bonusText);
        if (bonusText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast happens only after the lookups, so a root that is not a ConstraintLayout fails
        // with ClassCastException even when all three children are present.
        return new MineItemWalletBinding((ConstraintLayout) rootView, titleText, balanceText, bonusText);
    }
}
