/*
 * Binds the empty-state view: a RelativeLayout root with a title, a subtitle and an image. inflate
 * loads the layout resource and passes the result to bind, which fetches the three children by ID.
 * bind either returns a complete binding or throws a NullPointerException naming the first absent
 * child.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class EvaStateviewEmptyBinding implements ViewBinding {
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Parameter order (title, subtitle, image) differs from the field declaration order, and bind
     * passes its arguments in this parameter order.
     */
    private EvaStateviewEmptyBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ImageView emptyImage) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyImage = emptyImage;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EvaStateviewEmptyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static EvaStateviewEmptyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated detached so the parent's layout params apply; when z is true the view is added
        // by hand, so a null viewGroup is only allowed with z false.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.evaStateviewEmpty, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EvaStateviewEmptyBinding bind(@NonNull View view) {
        // stateTitle is the same ID EvaStateviewRetryBinding looks up, so both state layouts
        // expose their heading under one view ID.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.stateTitle);
        if (textView != null) {
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.stateSubtitle);
            if (textView2 != null) {
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, WelfareViewIds.emptyImage);
                if (imageView != null) {
                    // The RelativeLayout cast is reached only after all three views are found.
                    return new EvaStateviewEmptyBinding((RelativeLayout) view, textView, textView2, imageView);
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.emptyImage)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.stateSubtitle)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.stateTitle)));
    }
}
