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

import com.torbedor.base.view.LimitChronometer;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding with 15 required children under a ConstraintLayout root. balanceCard and rechargeCard
 * are ConstraintLayouts too.
 */
public final class MineItemWalletBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final ConstraintLayout balanceCard;

    @NonNull
    public final ImageView bonusIcon;

    @NonNull
    public final TextView bonusText;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ImageView coinIcon;

    @NonNull
    public final TextView coinText;

    @NonNull
    public final LimitChronometer countdownTimer;

    @NonNull
    public final TextView expiryText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView infoIcon;

    @NonNull
    public final ConstraintLayout rechargeCard;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView walletIcon;

    /**
     * Only bind calls this, and the parameter order differs from the lookup order there. There are
     * six ImageView and six TextView parameters, plus the two ConstraintLayout cards. Swapping any
     * two of the same type compiles but binds the wrong views.
     */
    private MineItemWalletBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull ImageView arrowIcon,
        @NonNull TextView balanceText,
        @NonNull ConstraintLayout balanceCard,
        @NonNull ImageView bonusIcon,
        @NonNull TextView bonusText,
        @NonNull ImageView closeIcon,
        @NonNull ImageView coinIcon,
        @NonNull TextView coinText,
        @NonNull LimitChronometer countdownTimer,
        @NonNull TextView expiryText,
        @NonNull TextView hintText,
        @NonNull ImageView infoIcon,
        @NonNull ConstraintLayout rechargeCard,
        @NonNull TextView titleText,
        @NonNull ImageView walletIcon
    ) {
        this.rootLayout = rootLayout;
        this.arrowIcon = arrowIcon;
        this.balanceText = balanceText;
        this.balanceCard = balanceCard;
        this.bonusIcon = bonusIcon;
        this.bonusText = bonusText;
        this.closeIcon = closeIcon;
        this.coinIcon = coinIcon;
        this.coinText = coinText;
        this.countdownTimer = countdownTimer;
        this.expiryText = expiryText;
        this.hintText = hintText;
        this.infoIcon = infoIcon;
        this.rechargeCard = rechargeCard;
        this.titleText = titleText;
        this.walletIcon = walletIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MineItemWalletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemWalletBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated unattached so the parent supplies layout params while the layout root, not the
        // parent, is returned.
        View root = inflater.inflate(LayoutIds.B, parent, false);
        // attachToParent set to true with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineItemWalletBinding bind(@NonNull View root) {
        int id;
        // Leaves the block with the id of the first missing child view.
        missingId: {
            id = ViewIds.C;
            // A view with this id that is not a ConstraintLayout fails the cast on assignment with
            // ClassCastException, not the null check.
            ConstraintLayout balanceCard = ViewBindings.findChildViewById(root, id);
            if (balanceCard == null) {
                break missingId;
            }

            id = ViewIds.D;
            ConstraintLayout rechargeCard = ViewBindings.findChildViewById(root, id);
            if (rechargeCard == null) {
                break missingId;
            }

            id = ViewIds.S0;
            ImageView walletIcon = ViewBindings.findChildViewById(root, id);
            if (walletIcon == null) {
                break missingId;
            }

            id = ViewIds.T0;
            ImageView coinIcon = ViewBindings.findChildViewById(root, id);
            if (coinIcon == null) {
                break missingId;
            }

            id = ViewIds.U0;
            ImageView arrowIcon = ViewBindings.findChildViewById(root, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = ViewIds.V0;
            ImageView bonusIcon = ViewBindings.findChildViewById(root, id);
            if (bonusIcon == null) {
                break missingId;
            }

            id = ViewIds.W0;
            ImageView infoIcon = ViewBindings.findChildViewById(root, id);
            if (infoIcon == null) {
                break missingId;
            }

            id = ViewIds.X0;
            ImageView closeIcon = ViewBindings.findChildViewById(root, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = ViewIds.d3;
            TextView balanceText = ViewBindings.findChildViewById(root, id);
            if (balanceText == null) {
                break missingId;
            }

            id = ViewIds.e3;
            TextView coinText = ViewBindings.findChildViewById(root, id);
            if (coinText == null) {
                break missingId;
            }

            id = ViewIds.f3;
            TextView bonusText = ViewBindings.findChildViewById(root, id);
            if (bonusText == null) {
                break missingId;
            }

            id = ViewIds.g3;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.h3;
            LimitChronometer countdownTimer = ViewBindings.findChildViewById(root, id);
            if (countdownTimer == null) {
                break missingId;
            }

            id = ViewIds.i3;
            TextView expiryText = ViewBindings.findChildViewById(root, id);
            if (expiryText == null) {
                break missingId;
            }

            id = ViewIds.j3;
            TextView hintText = ViewBindings.findChildViewById(root, id);
            if (hintText == null) {
                break missingId;
            }

            // Reached only when all 15 lookups succeeded. The root itself must also be a
            // ConstraintLayout for the cast.
            return new MineItemWalletBinding(
                (ConstraintLayout) root,
                arrowIcon,
                balanceText,
                balanceCard,
                bonusIcon,
                bonusText,
                closeIcon,
                coinIcon,
                coinText,
                countdownTimer,
                expiryText,
                hintText,
                infoIcon,
                rechargeCard,
                titleText,
                walletIcon
            );
        }
        // Reached only through a break. The id still holds the failed lookup, so the message names
        // that view's full resource name.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
