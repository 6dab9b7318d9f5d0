/*
 * Binds the points countdown dialog layout: a ConstraintLayout root with a close image, a
 * LimitChronometer timer, an inner ConstraintLayout and five text views. inflate builds
 * LayoutResourceIds.walletPointsCountDownDialog and hands the root to bind. bind resolves the
 * eight children in a fixed order and constructs the binding only when all are present. The dialog
 * code then reads and updates the views through the public fields, and the binding stores nothing
 * besides these references.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.LimitChronometer;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WalletPointsCountDownDialogBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by the id pointsCountDownContainerLayout, so it is a descendant of the root rather
     * than the root itself.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView confirmText;

    @NonNull
    public final AppCompatImageView walletDialogClose;

    @NonNull
    public final LimitChronometer countdownTimer;

    /**
     * Filled from the view with id pointsCountDownHintText, which bind requests as a TextView.
     */
    @NonNull
    public final TextView walletDialogOk;

    @NonNull
    public final TextView pointsText;

    @NonNull
    public final TextView tipText;

    /**
     * Parameter order follows the lookup order in bind rather than the field declarations. The
     * three TextView and two AppCompatTextView parameters can be swapped without a compile error,
     * so keep call and signature aligned.
     */
    private WalletPointsCountDownDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView walletDialogClose, @NonNull LimitChronometer countdownTimer,
            @NonNull ConstraintLayout containerLayout, @NonNull AppCompatTextView titleText,
            @NonNull TextView pointsText, @NonNull AppCompatTextView confirmText,
            @NonNull TextView tipText, @NonNull TextView walletDialogOk) {
        this.rootView = rootView;
        this.walletDialogClose = walletDialogClose;
        this.countdownTimer = countdownTimer;
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.pointsText = pointsText;
        this.confirmText = confirmText;
        this.tipText = tipText;
        this.walletDialogOk = walletDialogOk;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletPointsCountDownDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletPointsCountDownDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the layout root, not parent, because attaching is done separately. A null parent
        // with attachToParent true makes addView throw NullPointerException.
        View view = inflater.inflate(LayoutResourceIds.walletPointsCountDownDialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WalletPointsCountDownDialogBinding bind(@NonNull View root) {
        int id;
        // Any null lookup breaks out of this block with id naming that view. Example: if
        // countdownTimer and tipText are both absent, the exception names pointsCountDownTimer,
        // since it is checked second and the block exits there.
        missingId: {
            id = ViewIds.pointsCountDownCloseImage;
            AppCompatImageView walletDialogClose = ViewBindings.findChildViewById(root, id);
            if (walletDialogClose == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownTimer;
            LimitChronometer countdownTimer = ViewBindings.findChildViewById(root, id);
            if (countdownTimer == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownContainerLayout;
            ConstraintLayout containerLayout = ViewBindings.findChildViewById(root, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownTitleText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownPointsText;
            TextView pointsText = ViewBindings.findChildViewById(root, id);
            if (pointsText == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownConfirmText;
            AppCompatTextView confirmText = ViewBindings.findChildViewById(root, id);
            if (confirmText == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownTipText;
            TextView tipText = ViewBindings.findChildViewById(root, id);
            if (tipText == null) {
                break missingId;
            }

            id = ViewIds.pointsCountDownHintText;
            TextView walletDialogOk = ViewBindings.findChildViewById(root, id);
            if (walletDialogOk == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the inflated layout's root is not a
            // ConstraintLayout.
            return new WalletPointsCountDownDialogBinding((ConstraintLayout) root, walletDialogClose,
                    countdownTimer, containerLayout, titleText, pointsText, confirmText, tipText,
                    walletDialogOk);
        }
        // Builds the exception text from the resource name of the id that failed.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
