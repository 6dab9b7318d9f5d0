/*
 * Binds the pay options dialog layout: a LinearLayoutCompat root holding a RecyclerView of options
 * and an included title bar. bind finds the list, then finds the title bar's root view and wraps
 * it in PopTitleBinding. The title bar's children are therefore reached through titleBar rather
 * than by separate lookups here.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.general.res.databinding.PopTitleBinding;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletRechargeDialogFragmentPayOptionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final RecyclerView payOptionList;

    /**
     * Nested binding for the included title layout, built by bind from the view with id
     * payOptionsTitleBar.
     */
    @NonNull
    public final PopTitleBinding titleBar;

    private WalletRechargeDialogFragmentPayOptionsBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull RecyclerView payOptionList, @NonNull PopTitleBinding titleBar) {
        this.rootView = rootView;
        this.payOptionList = payOptionList;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletRechargeDialogFragmentPayOptionsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletRechargeDialogFragmentPayOptionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutResourceIds.walletRechargeDialogFragmentPayOptions, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WalletRechargeDialogFragmentPayOptionsBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = ViewIds.payOptionList;
            RecyclerView payOptionList = ViewBindings.findChildViewById(view, id);
            if (payOptionList == null) {
                break missingId;
            }

            id = ViewIds.payOptionsTitleBar;
            // Looked up as a plain View because it only serves as input to PopTitleBinding.bind.
            View titleView = ViewBindings.findChildViewById(view, id);
            if (titleView == null) {
                break missingId;
            }
            // Runs only after the null check, so PopTitleBinding.bind always receives a view. Any
            // exception it throws for its own children propagates out of this bind.
            PopTitleBinding titleBar = PopTitleBinding.bind(titleView);

            // The root cast throws ClassCastException if the layout root is not a
            // LinearLayoutCompat.
            return new WalletRechargeDialogFragmentPayOptionsBinding((LinearLayoutCompat) view,
                    payOptionList, titleBar);
        }
        // Names the missing view through its resource name before throwing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
