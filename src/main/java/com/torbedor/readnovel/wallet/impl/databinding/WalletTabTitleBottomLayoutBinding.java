/*
 * Wraps a LinearLayout inflated from LayoutResourceIds.walletTabTitleBottomLayout and exposes its
 * single required TextView, titleText, found under ViewIds.tabTitle.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class WalletTabTitleBottomLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    private WalletTabTitleBottomLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletTabTitleBottomLayoutBinding bind(@NonNull View rootView) {
        // With one lookup there is no labeled block: a null result throws at once, with the
        // resource name of ViewIds.tabTitle after the fixed prefix.
        int id = ViewIds.tabTitle;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }
        // Reached only when titleText was found; the root must be a LinearLayout, or this cast
        // throws ClassCastException.
        return new WalletTabTitleBottomLayoutBinding((LinearLayout) rootView, titleText);
    }

    @NonNull
    public static WalletTabTitleBottomLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true for attachToParent calls addView on parent directly, so it requires a non-null
     * parent; bind runs only after attaching.
     */
    @NonNull
    public static WalletTabTitleBottomLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here, so the returned root is the layout's own LinearLayout
        // rather than the parent.
        View rootView = inflater
                .inflate(LayoutResourceIds.walletTabTitleBottomLayout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
