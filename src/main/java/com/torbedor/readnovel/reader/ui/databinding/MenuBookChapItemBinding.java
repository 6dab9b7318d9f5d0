/*
 * Wraps one chapter list row: inflate builds the layout from ResourceRefSlots.resRefT, and bind
 * finds the row's three descendant views (titleText, iconImage, loadingAnimation) and requires the
 * root to be a LinearLayout. A missing view ends in a NullPointerException naming its id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * UI binding for an individual row in the chapter list.
 */
public final class MenuBookChapItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    private MenuBookChapItemBinding(@NonNull LinearLayout root,
            @NonNull TextView titleText,
            @NonNull ImageView iconImage,
            @NonNull LottieAnimationView loadingAnimation) {
        this.root = root;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.loadingAnimation = loadingAnimation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MenuBookChapItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBookChapItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params to the row root; attaching happens in addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(ResourceRefSlots.resRefT, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches descendants only, in the order titleText, iconImage, loadingAnimation, and throws
     * for the first one missing; the root cast runs only after all three are found.
     */
    @NonNull
    public static MenuBookChapItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ResourceIdSlots.idSlotZ0;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotN4;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotN5;
            LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }

            return new MenuBookChapItemBinding((LinearLayout) rootView, titleText, iconImage, loadingAnimation);
        }
        // id still holds the id of the lookup that failed, for example idSlotN4 when titleText was
        // found but iconImage was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
