/*
 * Binds the wallet navigator layout: a ScrollView root wrapping a menu LinearLayout and a content
 * LinearLayout. bind looks up the menu first, then the content, and reports the first missing id
 * in a NullPointerException.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletNavigatorLayoutBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout menuLayout;

    /**
     * Refers to the root itself, so getRoot and scrollView return the same ScrollView.
     */
    @NonNull
    public final ScrollView scrollView;

    private WalletNavigatorLayoutBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout menuLayout, @NonNull ScrollView scrollView,
            @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.menuLayout = menuLayout;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletNavigatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletNavigatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutResourceIds.walletNavigatorLayout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WalletNavigatorLayoutBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.navigatorMenuLayout;
            LinearLayout menuLayout = ViewBindings.findChildViewById(view, id);
            if (menuLayout == null) {
                break missingId;
            }

            // The cast runs only after the menu lookup succeeds. A missing menu is therefore
            // reported before a root of the wrong type is noticed.
            ScrollView scrollView = (ScrollView) view;

            id = ViewIds.navigatorContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            // scrollView fills both the root parameter and the scrollView parameter.
            return new WalletNavigatorLayoutBinding(scrollView, menuLayout, scrollView,
                    contentLayout);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
