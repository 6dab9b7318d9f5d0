/*
 * Holds typed references to the Me tab's frame layout views. inflate loads
 * LayoutIds.accountMineFrameLayout and hands the root to bind, which finds the notification tip
 * view and wraps it in its own LayoutNotifyGuideTipBinding. The resulting binding exposes the root
 * as refreshContainer.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.general.res.databinding.LayoutNotifyGuideTipBinding;

/**
 * Binding for the Me tab: the list container and the notification banner over it.
 */
public final class AccountMineFrameLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout refreshContainer;

    @NonNull
    public final LayoutNotifyGuideTipBinding notifyGuideTip;

    /**
     * refreshContainer and rootView receive the same FrameLayout from bind.
     */
    private AccountMineFrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout refreshContainer, @NonNull LayoutNotifyGuideTipBinding notifyGuideTip) {
        this.rootView = rootView;
        this.refreshContainer = refreshContainer;
        this.notifyGuideTip = notifyGuideTip;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountMineFrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountMineFrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can build layout params for the root. Attaching is
        // done separately below.
        View root = inflater.inflate(LayoutIds.accountMineFrameLayout, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountMineFrameLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned inside the call so that the failure message below can name it.
        View notifyGuideTipView = ViewBindings.findChildViewById(rootView, id = ViewIds.notifyGuideTip);
        if (notifyGuideTipView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The tip is an included layout, so it gets its own binding rather than a plain view
        // field.
        LayoutNotifyGuideTipBinding notifyGuideTip = LayoutNotifyGuideTipBinding.bind(notifyGuideTipView);
        // The root itself is the refresh container, so it needs no lookup. Passing a root that is
        // not a FrameLayout throws ClassCastException here.
        return new AccountMineFrameLayoutBinding((FrameLayout) rootView, (FrameLayout) rootView, notifyGuideTip);
    }
}
