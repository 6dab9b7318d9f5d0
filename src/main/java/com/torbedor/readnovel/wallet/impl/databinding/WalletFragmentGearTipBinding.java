/*
 * Binds the gear tip layout, whose ConstraintLayout root holds an icon image, a LinearLayout and a
 * tip text. inflate builds LayoutResourceIds.walletFragmentGearTip and passes the root to bind.
 * bind casts the root once up front, then requires the three children in order, and throws with
 * the first missing id's resource name if one is absent.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletFragmentGearTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView: bind fills both from the single view it is given, so
     * containerLayout offers the root under a second name.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ImageView ivGearTip;

    @NonNull
    public final LinearLayout llGearTip;

    @NonNull
    public final TextView tipText;

    private WalletFragmentGearTipBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout containerLayout, @NonNull ImageView ivGearTip,
            @NonNull LinearLayout llGearTip, @NonNull TextView tipText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.ivGearTip = ivGearTip;
        this.llGearTip = llGearTip;
        this.tipText = tipText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletFragmentGearTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletFragmentGearTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutResourceIds.walletFragmentGearTip, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WalletFragmentGearTipBinding bind(@NonNull View view) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException even when all children exist.
        ConstraintLayout containerLayout = (ConstraintLayout) view;
        int id;
        // A failed lookup breaks out here, leaving id set to that view's id for the exception
        // message below.
        missingId: {
            id = ViewIds.gearTipIconImage;
            ImageView ivGearTip = ViewBindings.findChildViewById(view, id);
            if (ivGearTip == null) {
                break missingId;
            }

            id = ViewIds.gearTipLayout;
            LinearLayout llGearTip = ViewBindings.findChildViewById(view, id);
            if (llGearTip == null) {
                break missingId;
            }

            id = ViewIds.gearTipText;
            TextView tipText = ViewBindings.findChildViewById(view, id);
            if (tipText == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as containerLayout.
            return new WalletFragmentGearTipBinding((ConstraintLayout) view, containerLayout,
                    ivGearTip, llGearTip, tipText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
