/*
 * Wraps a LinearLayout inflated from LayoutResourceIds.walletTabCoinsUsedFragment that exposes no
 * child views, so bind only checks and casts the root.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class WalletTabCoinsUsedFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private WalletTabCoinsUsedFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No children are looked up, so bind succeeds for any LinearLayout whatever its contents; a
     * root of another type throws ClassCastException.
     */
    @NonNull
    public static WalletTabCoinsUsedFragmentBinding bind(@NonNull View rootView) {
        // A null rootView throws here with the message rootView instead of a missing-id message,
        // since no id is involved.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new WalletTabCoinsUsedFragmentBinding((LinearLayout) rootView);
    }

    @NonNull
    public static WalletTabCoinsUsedFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletTabCoinsUsedFragmentBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the LinearLayout itself comes back; parent still supplies its
        // layout params.
        View rootView = inflater
                .inflate(LayoutResourceIds.walletTabCoinsUsedFragment, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
