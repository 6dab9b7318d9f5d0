/*
 * Binds the wallet screen layout, whose root is a LinearLayout. inflate builds
 * LayoutResourceIds.walletFragment, and bind resolves fourteen child views by id and exposes them
 * as final fields for the screen code to fill in. Lookups run one after another and stop at the
 * first absent id, which is then reported in a NullPointerException, so a binding only exists when
 * every child was found. Several fields carry names that differ from their view ids:
 * bonusContainer comes from walletHeaderLayout, coinContainer from walletBalanceLayout and
 * pointContainer from walletWithdrawLayout. When editing the layout, search by id rather than by
 * field name.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.LimitChronometer;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

public final class WalletFragmentBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; it is the view handed to bind, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout coinContainer;

    @NonNull
    public final AppCompatTextView balanceText;

    /**
     * Filled from the view with id tvCountDown, the last lookup in bind.
     */
    @NonNull
    public final LimitChronometer tvCountDown;

    /**
     * The generic lookup casts the found view to the declared type, so the layout must hold a
     * TextView or a subclass under walletDetailText.
     */
    @NonNull
    public final TextView detailText;

    @NonNull
    public final LinearLayout bonusContainer;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final LinearLayout btnTopUp;

    @NonNull
    public final AppCompatTextView rechargeText;

    @NonNull
    public final MagicIndicator tab;

    @NonNull
    public final AppCompatTextView pointsText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final LinearLayout pointContainer;

    @NonNull
    public final AppCompatTextView withdrawText;

    /**
     * Parameters are in lookup order, not field order. Many share the type AppCompatTextView or
     * LinearLayout, so swapping two arguments in bind would still compile yet wire the wrong views
     * to the fields.
     */
    private WalletFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bonusContainer,
            @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
            @NonNull TextView detailText, @NonNull LinearLayout coinContainer,
            @NonNull AppCompatTextView balanceText, @NonNull AppCompatTextView pointsText,
            @NonNull FrameLayout progressContainer, @NonNull LinearLayout btnTopUp,
            @NonNull LinearLayout pointContainer, @NonNull AppCompatTextView rechargeText,
            @NonNull AppCompatTextView withdrawText, @NonNull MagicIndicator tab,
            @NonNull LimitChronometer tvCountDown) {
        this.rootView = rootView;
        this.bonusContainer = bonusContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.coinContainer = coinContainer;
        this.balanceText = balanceText;
        this.pointsText = pointsText;
        this.progressContainer = progressContainer;
        this.btnTopUp = btnTopUp;
        this.pointContainer = pointContainer;
        this.rechargeText = rechargeText;
        this.withdrawText = withdrawText;
        this.tab = tab;
        this.tvCountDown = tvCountDown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the call return the layout root itself, which bind
        // casts. parent only supplies layout params here, and it must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(LayoutResourceIds.walletFragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WalletFragmentBinding bind(@NonNull View view) {
        int id;
        // A failed lookup breaks out of this block with id still set to the view that was not
        // found. Lookups after it are never attempted, so only the first gap in this order is
        // reported.
        missingId: {
            id = ViewIds.walletHeaderLayout;
            LinearLayout bonusContainer = ViewBindings.findChildViewById(view, id);
            if (bonusContainer == null) {
                break missingId;
            }
            id = ViewIds.walletTitleText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.walletSubtitleText;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.walletDetailText;
            TextView detailText = ViewBindings.findChildViewById(view, id);
            if (detailText == null) {
                break missingId;
            }
            id = ViewIds.walletBalanceLayout;
            LinearLayout coinContainer = ViewBindings.findChildViewById(view, id);
            if (coinContainer == null) {
                break missingId;
            }
            id = ViewIds.walletBalanceText;
            AppCompatTextView balanceText = ViewBindings.findChildViewById(view, id);
            if (balanceText == null) {
                break missingId;
            }

            id = ViewIds.walletPointsText;
            AppCompatTextView pointsText = ViewBindings.findChildViewById(view, id);
            if (pointsText == null) {
                break missingId;
            }
            id = ViewIds.walletProgressContainer;
            FrameLayout progressContainer = ViewBindings.findChildViewById(view, id);
            if (progressContainer == null) {
                break missingId;
            }
            id = ViewIds.btnTopUp;
            LinearLayout btnTopUp = ViewBindings.findChildViewById(view, id);
            if (btnTopUp == null) {
                break missingId;
            }

            id = ViewIds.walletWithdrawLayout;
            LinearLayout pointContainer = ViewBindings.findChildViewById(view, id);
            if (pointContainer == null) {
                break missingId;
            }
            id = ViewIds.walletRechargeText;
            AppCompatTextView rechargeText = ViewBindings.findChildViewById(view, id);
            if (rechargeText == null) {
                break missingId;
            }
            id = ViewIds.walletWithdrawText;
            AppCompatTextView withdrawText = ViewBindings.findChildViewById(view, id);
            if (withdrawText == null) {
                break missingId;
            }
            id = ViewIds.walletTabIndicator;
            MagicIndicator tab = ViewBindings.findChildViewById(view, id);
            if (tab == null) {
                break missingId;
            }

            // Read into a local named timer but stored in tvCountDown. Because this lookup comes
            // last, a layout missing only this id still fails, after the thirteen earlier lookups
            // succeed.
            id = ViewIds.tvCountDown;
            LimitChronometer timer = ViewBindings.findChildViewById(view, id);
            if (timer == null) {
                break missingId;
            }

            // Arguments must match the constructor's parameter order exactly. The cast assumes the
            // layout root is a LinearLayout and throws ClassCastException otherwise.
            return new WalletFragmentBinding((LinearLayout) view, bonusContainer, titleText,
                    subtitleText, detailText, coinContainer, balanceText, pointsText,
                    progressContainer, btnTopUp, pointContainer, rechargeText, withdrawText,
                    tab, timer);
        }
        // Converts the numeric id of the missing view into its resource name so the exception
        // names it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
