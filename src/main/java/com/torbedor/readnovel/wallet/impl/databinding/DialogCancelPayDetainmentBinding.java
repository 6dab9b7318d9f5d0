/*
 * Binds the cancel-pay detainment dialog layout. inflate loads the layout detached, optionally
 * adds it to a parent, and then calls bind. bind checks ten children in a fixed chain and throws
 * NullPointerException with the resource name of the first one missing. On success the private
 * constructor stores the root and the ten children in public final fields.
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

/**
 * Binding for layout dialogCancelPayDetainment. The root must be a ConstraintLayout, and all ten
 * children are required: a nested ConstraintLayout, three ImageViews, a LinearLayout and five
 * TextViews.
 */
public final class DialogCancelPayDetainmentBinding implements ViewBinding {
    /**
     * The view under llDialogCancelPayDetainment must be a LinearLayout or a subclass, since bind
     * casts it to that type.
     */
    public final LinearLayout llDialogCancelPayDetainment;
    /**
     * container comes from cancelPayDetainmentContainer and is a nested ConstraintLayout, distinct
     * from rootView.
     */
    public final ConstraintLayout container;
    public final ImageView ivDialogCancelPayDetainmentClose;
    public final ImageView iconThree;
    public final ImageView ivDialogCancelPayDetainmentIcon;
    /**
     * The five TextView fields are declared in a different order from the constructor's
     * parameters. The constructor pairs them by name, so declaration order says nothing about
     * argument order.
     */
    public final TextView tvDialogCancelPayDetainmentTitle;
    public final TextView tvDialogCancelPayDetainmentPrice;
    public final TextView tvDialogCancelPayDetainmentCycle;
    public final TextView tvDialogCancelPayDetainmentDiscount;
    public final TextView tvDialogCancelPayDetainmentDesc;
    /**
     * Holds the view passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout rootView;

    /**
     * TextView arguments arrive in lookup order: Cycle, Desc, Discount, Price, Title. The
     * ImageViews arrive as Close, Icon, IconThree. Types repeat, so reordering either list here or
     * in bind silently swaps fields.
     */
    private DialogCancelPayDetainmentBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.rootView = constraintLayout;
        this.container = constraintLayout2;
        this.ivDialogCancelPayDetainmentClose = imageView;
        this.ivDialogCancelPayDetainmentIcon = imageView2;
        this.iconThree = imageView3;
        this.llDialogCancelPayDetainment = linearLayout;
        this.tvDialogCancelPayDetainmentCycle = textView;
        this.tvDialogCancelPayDetainmentDesc = textView2;
        this.tvDialogCancelPayDetainmentDiscount = textView3;
        this.tvDialogCancelPayDetainmentPrice = textView4;
        this.tvDialogCancelPayDetainmentTitle = textView5;
    }

    @NonNull
    public static DialogCancelPayDetainmentBinding bind(@NonNull View view) {
        // The nested container is looked up first, so a missing container is reported before any
        // icon, layout or text.
        int i = ViewIds.cancelPayDetainmentContainer;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            // The icons map in lookup order. The first two go to the fields named after their ids, and
            // cancelPayDetainmentIconThree goes to iconThree.
            i = ViewIds.ivDialogCancelPayDetainmentClose;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = ViewIds.ivDialogCancelPayDetainmentIcon;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView2 != null) {
                    i = ViewIds.cancelPayDetainmentIconThree;
                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView3 != null) {
                        i = ViewIds.llDialogCancelPayDetainment;
                        // llDialogCancelPayDetainment must be a LinearLayout. A view of another type under this id
                        // throws ClassCastException rather than the missing-view exception.
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout != null) {
                            // The five TextViews map in lookup order, from tvDialogCancelPayDetainmentCycle to
                            // tvDialogCancelPayDetainmentTitle, each to the field named after its id.
                            i = ViewIds.tvDialogCancelPayDetainmentCycle;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView != null) {
                                i = ViewIds.tvDialogCancelPayDetainmentDesc;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView2 != null) {
                                    i = ViewIds.tvDialogCancelPayDetainmentDiscount;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView3 != null) {
                                        i = ViewIds.tvDialogCancelPayDetainmentPrice;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView4 != null) {
                                            i = ViewIds.tvDialogCancelPayDetainmentTitle;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView5 != null) {
                                                // The root cast happens last, so a root that is not
                                                // a ConstraintLayout throws ClassCastException only
                                                // after all ten children were found.
                                                return new DialogCancelPayDetainmentBinding((ConstraintLayout) view, constraintLayout, imageView, imageView2, imageView3, linearLayout, textView, textView2, textView3, textView4, textView5);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i holds the failed lookup's id. For example, if every view up to
        // tvDialogCancelPayDetainmentDiscount is found but that one is missing, the message names
        // it, and Price and Title are never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DialogCancelPayDetainmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout params from one and stays detached until the
        // caller adds getRoot() somewhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogCancelPayDetainmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false because an attached inflate returns the parent, which bind would
        // then wrongly treat as the dialog root.
        View inflate = layoutInflater.inflate(LayoutResourceIds.dialogCancelPayDetainment, viewGroup, false);
        if (z) {
            // With z true, viewGroup must be non-null or addView throws NullPointerException. The
            // attach happens before bind, so a view can be attached even when binding then fails.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        // Always the ConstraintLayout from bind, never the parent given to inflate.
        return this.rootView;
    }
}
