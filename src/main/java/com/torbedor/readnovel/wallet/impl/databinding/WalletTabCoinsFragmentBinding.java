/*
 * Wraps a LinearLayout inflated from LayoutResourceIds.walletTabCoinsFragment that holds a content
 * FrameLayout and a MagicIndicator tab strip. bind finds them under ViewIds.tabContainer and
 * ViewIds.tabIndicator, and inflate hands the new tree to bind. If either child is absent, a
 * NullPointerException names the first one missing.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

public final class WalletTabCoinsFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Uses the same tabContainer id as the bonus and points bindings, so any of these classes can
     * bind a tree that has both ids under a LinearLayout root.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MagicIndicator tab;

    private WalletTabCoinsFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame,
            @NonNull MagicIndicator tab) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.tab = tab;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletTabCoinsFragmentBinding bind(@NonNull View rootView) {
        // Starting with the container id means that when both children are absent, the error names
        // tabContainer rather than tabIndicator.
        int id = ViewIds.tabContainer;
        // Any missing child view leaves this block and reports its id below.
        missingId: {
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
        if (contentFrame == null) {
            break missingId;
        }

        id = ViewIds.tabIndicator;
        MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
        if (tab == null) {
            break missingId;
        }

        // Reached only after both lookups succeed; a root that is not a LinearLayout throws
        // ClassCastException here.
        return new WalletTabCoinsFragmentBinding((LinearLayout) rootView, contentFrame, tab);
        }

        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingId2));
    }

    @NonNull
    public static WalletTabCoinsFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletTabCoinsFragmentBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflated LinearLayout itself is returned. parent
        // only supplies layout params unless attachToParent adds the view, which needs a non-null
        // parent.
        View rootView = inflater
                .inflate(LayoutResourceIds.walletTabCoinsFragment, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
