/*
 * Turns the native ad test layout, whose root is a NativeAdView from the Google Mobile Ads native
 * ad package, into seven typed child references. inflate builds the tree from
 * DebugLayoutIds.native_ad_test_layout and passes its root to bind. bind looks each child up by
 * DebugViewIds constant and throws a NullPointerException naming the first id it cannot find.
 */
package com.torbedor.readnovel.debug.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torbedor.readnovel.debug.impl.DebugLayoutIds;
import com.torbedor.readnovel.debug.impl.DebugViewIds;

/**
 * Only bind creates instances, so every field refers to a view that a lookup found.
 */
public final class NativeAdTestLayoutBinding implements ViewBinding {
    @NonNull
    private final NativeAdView rootView;

    @NonNull
    public final Button callToActionButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MediaView mediaView;

    @NonNull
    public final RatingBar ratingBar;

    /**
     * The three TextView fields map to ids by position in bind: firstTextView to ad_title,
     * secondTextView to ad_text, thirdTextView to ad_advertiser.
     */
    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    /**
     * Three parameters are TextView, so swapping them in bind's call compiles yet crosses their
     * views; bind passes arguments in this parameter order, not in its lookup order.
     */
    private NativeAdTestLayoutBinding(
            @NonNull NativeAdView rootView,
            @NonNull Button callToActionButton,
            @NonNull ImageView iconView,
            @NonNull MediaView mediaView,
            @NonNull RatingBar ratingBar,
            @NonNull TextView firstTextView,
            @NonNull TextView secondTextView,
            @NonNull TextView thirdTextView
    ) {
        this.rootView = rootView;
        this.callToActionButton = callToActionButton;
        this.iconView = iconView;
        this.mediaView = mediaView;
        this.ratingBar = ratingBar;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }

    /**
     * Returns the NativeAdView root directly, with no cast needed by callers.
     */
    @Override
    @NonNull
    public NativeAdView getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeAdTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdTestLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false returns the inflated root itself, which bind must receive to cast it to
        // NativeAdView; a true attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(DebugLayoutIds.native_ad_test_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeAdTestLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookup order differs from the constructor's order; when several children are
            // missing, the one earliest here, starting with ad_title, is the one reported.
            id = DebugViewIds.ad_title;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = DebugViewIds.ad_text;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = DebugViewIds.ad_call_to_action;
            Button callToActionButton = ViewBindings.findChildViewById(rootView, id);
            if (callToActionButton == null) {
                break missingId;
            }

            id = DebugViewIds.ad_app_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = DebugViewIds.ad_media;
            // The view under ad_media must be a MediaView or a subclass, or this assignment throws
            // ClassCastException.
            MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
            if (mediaView == null) {
                break missingId;
            }

            id = DebugViewIds.ad_stars;
            RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = DebugViewIds.ad_advertiser;
            TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
            if (thirdTextView == null) {
                break missingId;
            }

            // Because the root is cast only after all seven lookups, a root that is not a
            // NativeAdView fails here with ClassCastException.
            return new NativeAdTestLayoutBinding(
                    (NativeAdView) rootView,
                    callToActionButton,
                    iconView,
                    mediaView,
                    ratingBar,
                    firstTextView,
                    secondTextView,
                    thirdTextView
            );
        }

        // id still holds the constant whose lookup broke out of the block, so the message names
        // the view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
