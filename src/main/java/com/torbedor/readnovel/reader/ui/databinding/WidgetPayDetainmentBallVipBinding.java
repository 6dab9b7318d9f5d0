/*
 * Binds four required children of a ConstraintLayout-rooted layout: two AppCompatTextViews, a
 * nested ConstraintLayout and an ImageView. The inflate overloads inflate one fixed layout
 * resource without attaching it and add it to a parent only when asked. They then pass the root to
 * bind, which checks the children in a fixed order and throws naming the first id not found.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class WidgetPayDetainmentBallVipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatTextView firstText;

    @NonNull
    public final AppCompatTextView secondText;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView iconImage;

    private WidgetPayDetainmentBallVipBinding(@NonNull ConstraintLayout root,
                                              @NonNull AppCompatTextView firstText, @NonNull AppCompatTextView secondText,
                                              @NonNull ConstraintLayout container, @NonNull ImageView iconImage) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.container = container;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WidgetPayDetainmentBallVipBinding bind(@NonNull View view) {
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            // If firstText is found but idSlotSmallX is missing, viewId still holds idSlotSmallX
            // at the break, so the exception names that id and the two later lookups never run.
            viewId = ResourceIdSlots.idSlotSmallV;
            AppCompatTextView firstText = ViewBindings.findChildViewById(view, viewId);
            if (firstText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallX;
            AppCompatTextView secondText = ViewBindings.findChildViewById(view, viewId);
            if (secondText == null) {
                break missingId;
            }

            // This ConstraintLayout is a descendant looked up by id and is kept in container,
            // separate from the root ConstraintLayout.
            viewId = ResourceIdSlots.idSlotSmallI1;
            ConstraintLayout container = ViewBindings.findChildViewById(view, viewId);
            if (container == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallK3;
            ImageView iconImage = ViewBindings.findChildViewById(view, viewId);
            if (iconImage == null) {
                break missingId;
            }

            // The cast comes after all lookups, so a root that is not a ConstraintLayout surfaces
            // as ClassCastException, not as a missing-view error.
            return new WidgetPayDetainmentBallVipBinding((ConstraintLayout) view, firstText,
                    secondText, container, iconImage);
        }

        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetPayDetainmentBallVipBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent while unattached gives the root layout params from parent and
        // leaves the choice of adding it to attachToParent.
        View root = inflater.inflate(ResourceRefSlots.resRefJ0, parent, false);
        // parent must be non-null here, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetPayDetainmentBallVipBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, no layout params are built for the root during inflation.
        return inflate(inflater, null, false);
    }
}
