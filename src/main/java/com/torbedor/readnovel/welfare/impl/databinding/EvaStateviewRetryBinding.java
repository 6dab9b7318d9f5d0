/*
 * Binds the retry-state layout: a RelativeLayout root with a title text and a LinearLayout holding
 * an error image and retry text. inflate loads the layout and hands it to bind, which checks the
 * four children in order. bind returns a binding only when all four exist, and otherwise throws a
 * NullPointerException naming the first missing one.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class EvaStateviewRetryBinding implements ViewBinding {
    @NonNull
    public final ImageView errorImage;
    @NonNull
    public final LinearLayout retryLayout;
    @NonNull
    public final TextView retryText;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView titleText;

    /**
     * Parameters run title, retryLayout, errorImage, retryText, matching the lookup order in bind.
     */
    private EvaStateviewRetryBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText, @NonNull LinearLayout retryLayout, @NonNull ImageView errorImage, @NonNull TextView retryText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.retryLayout = retryLayout;
        this.errorImage = errorImage;
        this.retryText = retryText;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EvaStateviewRetryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static EvaStateviewRetryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent only supplies layout params; a true z attaches the view explicitly and so
        // needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.evaStateviewRetry, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EvaStateviewRetryBinding bind(@NonNull View view) {
        // Lookup order is title, retryLayout, retryImage, retryText, so a layout lacking both
        // retryImage and retryText reports retryImage; stateTitle is the same ID the empty-state
        // binding uses.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.stateTitle);
        if (textView != null) {
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, WelfareViewIds.retryLayout);
            if (linearLayout != null) {
                // The image and text are searched from the root, not from retryLayout, so they are
                // found wherever they sit below the root.
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, WelfareViewIds.retryImage);
                if (imageView != null) {
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.retryText);
                    if (textView2 != null) {
                        // The cast to RelativeLayout happens only here, after every child lookup
                        // has passed.
                        return new EvaStateviewRetryBinding((RelativeLayout) view, textView, linearLayout, imageView, textView2);
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.retryText)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.retryImage)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.retryLayout)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.stateTitle)));
    }
}
