/*
 * Binds the cashier layout, whose root must be a ConstraintLayout, to sixteen typed child
 * references. They are two check boxes, a pay container, a close image, amount, title and hint
 * texts, three payment icons, a LoadingImage, a method LinearLayout, a PayMethodListView, a
 * RecyclerView, and the confirmText and cancelText AppCompatTextViews. Unlike the other bindings
 * here, inflate creates a standalone layout root, optionally adds it to a parent, and binds that
 * new root rather than the parent. bind looks the children up in a fixed order and throws a
 * NullPointerException naming the first ID not found, so a returned binding has no null fields.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView;

public final class WidgetVipCashierViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final AppCompatTextView cancelText;

    @NonNull
    public final AppCompatTextView confirmText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView close;

    @NonNull
    public final LinearLayout methodLayout;

    @NonNull
    public final PayMethodListView payMethodList;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final CheckBox rememberCheckBox;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView wechatIcon;

    @NonNull
    public final ImageView alipayIcon;

    @NonNull
    public final ImageView unionIcon;

    @NonNull
    public final ConstraintLayout payContainer;

    @NonNull
    public final LoadingImage loadingImage;

    /**
     * Private; the first argument is the root already cast by bind, and the rest arrive in lookup
     * order.
     */
    private WidgetVipCashierViewBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox agreeCheckBox, @NonNull CheckBox rememberCheckBox, @NonNull ConstraintLayout payContainer, @NonNull ImageView close, @NonNull TextView amountText, @NonNull TextView titleText, @NonNull ImageView wechatIcon, @NonNull ImageView alipayIcon, @NonNull ImageView unionIcon, @NonNull LoadingImage loadingImage, @NonNull LinearLayout methodLayout, @NonNull PayMethodListView payMethodList, @NonNull RecyclerView recyclerView, @NonNull TextView hintText, @NonNull AppCompatTextView confirmText, @NonNull AppCompatTextView cancelText) {
        this.rootView = rootView;
        this.agreeCheckBox = agreeCheckBox;
        this.rememberCheckBox = rememberCheckBox;
        this.payContainer = payContainer;
        this.close = close;
        this.amountText = amountText;
        this.titleText = titleText;
        this.wechatIcon = wechatIcon;
        this.alipayIcon = alipayIcon;
        this.unionIcon = unionIcon;
        this.loadingImage = loadingImage;
        this.methodLayout = methodLayout;
        this.payMethodList = payMethodList;
        this.recyclerView = recyclerView;
        this.hintText = hintText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetVipCashierViewBinding bind(@NonNull View rootView) {
        // viewId keeps the ID last tried; e.g. if cashierLoadingImage is absent, every earlier
        // lookup has succeeded and the message names that ID.
        int viewId = ViewIds.cashierAgreeCheckBox;
        missingId: {
            CheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, viewId);
            if (agreeCheckBox == null) {
                break missingId;

            }
            viewId = ViewIds.cashierRememberCheckBox;
            CheckBox rememberCheckBox = ViewBindings.findChildViewById(rootView, viewId);
            if (rememberCheckBox == null) {
                break missingId;

            }
            viewId = ViewIds.cashierPayContainer;
            ConstraintLayout payContainer = ViewBindings.findChildViewById(rootView, viewId);
            if (payContainer == null) {
                break missingId;

            }
            viewId = ViewIds.cashierClose;
            ImageView close = ViewBindings.findChildViewById(rootView, viewId);
            if (close == null) {
                break missingId;

            }
            viewId = ViewIds.cashierAmountText;
            TextView amountText = ViewBindings.findChildViewById(rootView, viewId);
            if (amountText == null) {
                break missingId;

            }
            viewId = ViewIds.cashierTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
            if (titleText == null) {
                break missingId;

            }
            viewId = ViewIds.cashierWechatIcon;
            ImageView wechatIcon = ViewBindings.findChildViewById(rootView, viewId);
            if (wechatIcon == null) {
                break missingId;

            }
            viewId = ViewIds.cashierAlipayIcon;
            ImageView alipayIcon = ViewBindings.findChildViewById(rootView, viewId);
            if (alipayIcon == null) {
                break missingId;

            }
            viewId = ViewIds.cashierUnionIcon;
            ImageView unionIcon = ViewBindings.findChildViewById(rootView, viewId);
            if (unionIcon == null) {
                break missingId;

            }
            viewId = ViewIds.cashierLoadingImage;
            LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, viewId);
            if (loadingImage == null) {
                break missingId;

            }
            viewId = ViewIds.cashierMethodLayout;
            LinearLayout methodLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (methodLayout == null) {
                break missingId;

            }
            viewId = ViewIds.cashierPayMethodList;
            PayMethodListView payMethodList = ViewBindings.findChildViewById(rootView, viewId);
            if (payMethodList == null) {
                break missingId;

            }
            viewId = ViewIds.cashierRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, viewId);
            if (recyclerView == null) {
                break missingId;

            }
            viewId = ViewIds.cashierHintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, viewId);
            if (hintText == null) {
                break missingId;

            }
            viewId = ViewIds.cashierConfirmText;
            AppCompatTextView confirmText = ViewBindings.findChildViewById(rootView, viewId);
            if (confirmText == null) {
                break missingId;

            }
            viewId = ViewIds.cashierCancelText;
            AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, viewId);
            if (cancelText != null) {
                // The cast happens only after all sixteen lookups succeed, so a root that is not a
                // ConstraintLayout raises ClassCastException rather than the missing-view error.
                return new WidgetVipCashierViewBinding((ConstraintLayout) rootView, agreeCheckBox, rememberCheckBox, payContainer, close, amountText, titleText, wechatIcon, alipayIcon, unionIcon, loadingImage, methodLayout, payMethodList, recyclerView, hintText, confirmText, cancelText);
            }
        }
        // Reached only through a break, with viewId set to the lookup that returned null.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WidgetVipCashierViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a root with no parent and no parent-derived layout parameters; the caller must
        // add getRoot to a container itself.
        return WidgetVipCashierViewBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetVipCashierViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToViewGroup) {
        // attachToRoot is false even when a parent is given. The parent then only supplies layout
        // parameters, and inflate returns the layout's own root, which is added separately below.
        View view = inflater.inflate(LayoutIds.widgetVipCashierView, viewGroup, false);
        if (attachToViewGroup) {
            // This branch is the only place viewGroup is used after inflation, so a null viewGroup
            // is accepted when attachToViewGroup is false.
            viewGroup.addView(view);
        }
        // Binds the inflated view itself, so getRoot returns that view rather than viewGroup.
        return WidgetVipCashierViewBinding.bind(view);
    }
}
