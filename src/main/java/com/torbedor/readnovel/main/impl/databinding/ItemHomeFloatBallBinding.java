/*
 * Wraps a layout whose root is itself an ImageView, so no child lookup happens: bind casts the
 * root and stores it as both rootView and ballImage. inflate loads layoutItemHomeFloatBall and
 * forwards the result to bind.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.main.impl.LayoutIds;

public final class ItemHomeFloatBallBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView ballImage;

    private ItemHomeFloatBallBinding(@NonNull ImageView rootView, @NonNull ImageView ballImage) {
        this.rootView = rootView;
        this.ballImage = ballImage;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeFloatBallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeFloatBallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.layoutItemHomeFloatBall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeFloatBallBinding bind(@NonNull View rootView) {
        // A null root is the only failure bind reports itself. A non-null view of another type
        // throws ClassCastException on the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ImageView ballImage = (ImageView) rootView;

        // Both fields get the same view, so ballImage and getRoot() return the same object.
        return new ItemHomeFloatBallBinding(ballImage, ballImage);
    }
}
