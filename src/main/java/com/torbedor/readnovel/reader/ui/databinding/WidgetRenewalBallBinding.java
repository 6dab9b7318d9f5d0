/*
 * Binds five required children of a ConstraintLayout-rooted layout: a nested ConstraintLayout, two
 * ImageViews and two text views. inflate builds the view from a fixed layout resource without
 * attaching it and adds it to the parent only on request. It then passes the root to bind. bind
 * searches the children by id in a fixed order. It either builds the holder or throws with the
 * resource name of the first id it could not find.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class WidgetRenewalBallBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout clWidgetRenewalBall;

    @NonNull
    public final ImageView ivWidgetRenewalBall;

    @NonNull
    public final ImageView ivWidgetRenewalBallClose;

    @NonNull
    public final AppCompatTextView firstText;

    @NonNull
    public final TextView secondText;

    private WidgetRenewalBallBinding(@NonNull ConstraintLayout root,
                                     @NonNull ConstraintLayout container, @NonNull ImageView firstImage,
                                     @NonNull ImageView secondImage, @NonNull AppCompatTextView firstText,
                                     @NonNull TextView secondText) {
        this.root = root;
        // Parameters map by position: container goes to clWidgetRenewalBall, firstImage to
        // ivWidgetRenewalBall and secondImage to ivWidgetRenewalBallClose, matching the order in
        // which bind finds them.
        this.clWidgetRenewalBall = container;
        this.ivWidgetRenewalBall = firstImage;
        this.ivWidgetRenewalBallClose = secondImage;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WidgetRenewalBallBinding bind(@NonNull View view) {
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            // Example: with idSlotSmallL1 and idSlotL3 present but idSlotM3 absent, the break
            // leaves viewId at idSlotM3, and that name goes into the exception.
            viewId = ResourceIdSlots.idSlotSmallL1;
            ConstraintLayout container = ViewBindings.findChildViewById(view, viewId);
            if (container == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotL3;
            ImageView firstImage = ViewBindings.findChildViewById(view, viewId);
            if (firstImage == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotM3;
            ImageView secondImage = ViewBindings.findChildViewById(view, viewId);
            if (secondImage == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotP8;
            AppCompatTextView firstText = ViewBindings.findChildViewById(view, viewId);
            if (firstText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotQ8;
            // This local is a plain TextView while firstText is an AppCompatTextView, so any
            // TextView subclass is accepted at idSlotQ8.
            TextView secondText = ViewBindings.findChildViewById(view, viewId);
            if (secondText == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout happens only after all five children are found.
            return new WidgetRenewalBallBinding((ConstraintLayout) view, container, firstImage,
                    secondImage, firstText, secondText);
        }

        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetRenewalBallBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceRefSlots.resRefK0, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it. The root
        // is added after inflation, so bind still receives the root itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetRenewalBallBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no layout params are created for the root.
        return inflate(inflater, null, false);
    }
}
