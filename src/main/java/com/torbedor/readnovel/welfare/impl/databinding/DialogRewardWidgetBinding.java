/*
 * Binds the reward dialog widget layout: a ConstraintLayout root holding an icon image and four
 * text views for title, description, amount and action. inflate loads the layout resource,
 * optionally attaches it, then hands the view to bind. bind resolves each child by ID in a fixed
 * order and builds the binding only when all five exist. Callers reach the children through the
 * public fields and place the whole view via getRoot.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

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

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class DialogRewardWidgetBinding implements ViewBinding {
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView icon;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView titleText;

    private DialogRewardWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull TextView amountText, @NonNull TextView actionText) {
        this.rootView = rootView;
        this.icon = icon;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.amountText = amountText;
        this.actionText = actionText;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogRewardWidgetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogRewardWidgetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed only for layout params; attachment is explicit below, so a true z
        // with a null viewGroup fails at addView.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.dialogRewardWidget, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogRewardWidgetBinding bind(@NonNull View view) {
        // Lookups run icon, title, description, amount, action, and the first one missing decides
        // which resource name the exception reports, even if later ones are missing too; a layout
        // lacking both rewardTitle and rewardAction reports only rewardTitle.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, WelfareViewIds.rewardIcon);
        if (imageView != null) {
            TextView textView = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.rewardTitle);
            if (textView != null) {
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.rewardDescription);
                if (textView2 != null) {
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.rewardAmount);
                    if (textView3 != null) {
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.rewardAction);
                        if (textView4 != null) {
                            // The root is cast only here, after every child is found, so a root
                            // that is not a ConstraintLayout surfaces as ClassCastException only
                            // once all the children are present.
                            return new DialogRewardWidgetBinding((ConstraintLayout) view, imageView, textView, textView2, textView3, textView4);
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.rewardAction)));
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.rewardAmount)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.rewardDescription)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.rewardTitle)));
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message;
        // each throw here mirrors the nested check it closes.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.rewardIcon)));
    }
}
