/*
 * Binds the reward book widget: a RelativeLayout root, also exposed as bookLayout, with a cover
 * image and name and price texts. inflate loads the layout and passes it to bind, which checks
 * cover, name and price in that order. bind throws a NullPointerException naming the first missing
 * view, so a returned binding has every view set.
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

public final class WidgetRewardBookBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout bookLayout;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView priceText;
    @NonNull
    private final RelativeLayout rootView;

    /**
     * coverImage comes before bookLayout in the parameter list, and bind fills bookLayout with the
     * root itself.
     */
    private WidgetRewardBookBinding(@NonNull RelativeLayout rootView, @NonNull ImageView coverImage, @NonNull RelativeLayout bookLayout, @NonNull TextView nameText, @NonNull TextView priceText) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.bookLayout = bookLayout;
        this.nameText = nameText;
        this.priceText = priceText;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetRewardBookBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WidgetRewardBookBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent only supplies layout params; when z is true the view is attached explicitly,
        // which requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.widgetRewardBook, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static WidgetRewardBookBinding bind(@NonNull View view) {
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, WelfareViewIds.bookCover);
        if (imageView != null) {
            // The cast is placed after the cover check, so a missing cover is reported before a
            // wrong root type; a layout lacking both bookCover and bookName reports bookCover.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.bookName);
            if (textView != null) {
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.bookPrice);
                if (textView2 != null) {
                    // relativeLayout is passed as both rootView and bookLayout, so the two fields
                    // always refer to the same view.
                    return new WidgetRewardBookBinding(relativeLayout, imageView, relativeLayout, textView, textView2);
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.bookPrice)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.bookName)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.bookCover)));
    }
}
