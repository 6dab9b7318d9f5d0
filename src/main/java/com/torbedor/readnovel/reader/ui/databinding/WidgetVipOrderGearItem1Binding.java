/*
 * Binds seven required children of a ConstraintLayout-rooted layout: two LinearLayouts and five
 * TextViews. The TextViews are exposed under the discount, chapter count, current price, price
 * unit and original price fields. inflate builds the view from a fixed layout resource without
 * attaching it and adds it to a parent only on request. It then passes the root to bind, which
 * looks the children up by id in a fixed order and returns a binding only when all seven are
 * present.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class WidgetVipOrderGearItem1Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvChapterCount;

    @NonNull
    public final TextView tvCurrentPrice;

    @NonNull
    public final TextView tvCurrentPriceUnit;

    @NonNull
    public final TextView tvOriginalPrice;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    private WidgetVipOrderGearItem1Binding(@NonNull ConstraintLayout root,
                                           @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
                                           @NonNull TextView firstText, @NonNull TextView secondText,
                                           @NonNull TextView thirdText, @NonNull TextView fourthText,
                                           @NonNull TextView fifthText) {
        this.root = root;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        // The five TextView parameters map by position, firstText to tvDiscount through fifthText
        // to tvOriginalPrice, in the same order in which bind looks them up.
        this.tvDiscount = firstText;
        this.tvChapterCount = secondText;
        this.tvCurrentPrice = thirdText;
        this.tvCurrentPriceUnit = fourthText;
        this.tvOriginalPrice = fifthText;
    }

    @NonNull
    public static WidgetVipOrderGearItem1Binding bind(@NonNull View rootView) {
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            // Seven lookups run in sequence. If the first six succeed and idSlotY7 is absent,
            // viewId is idSlotY7 at the break and only that name is reported.
            viewId = ResourceIdSlots.idSlotV3;
            // The found view must be a LinearLayout; another class at this id fails with
            // ClassCastException at this assignment.
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (firstLayout == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallF4;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (secondLayout == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallJ7;
            TextView firstText = ViewBindings.findChildViewById(rootView, viewId);
            if (firstText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallO7;
            TextView secondText = ViewBindings.findChildViewById(rootView, viewId);
            if (secondText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallP7;
            TextView thirdText = ViewBindings.findChildViewById(rootView, viewId);
            if (thirdText == null) {
                break missingId;
            }

            // idSlotJ7 differs from the idSlotSmallJ7 used for firstText, so fourthText is a
            // separate child.
            viewId = ResourceIdSlots.idSlotJ7;
            TextView fourthText = ViewBindings.findChildViewById(rootView, viewId);
            if (fourthText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotY7;
            TextView fifthText = ViewBindings.findChildViewById(rootView, viewId);
            if (fifthText == null) {
                break missingId;
            }

            // rootView is cast only after every lookup succeeds, so a root of another class fails
            // with ClassCastException rather than the missing-view exception.
            return new WidgetVipOrderGearItem1Binding((ConstraintLayout) rootView, firstLayout,
                    secondLayout, firstText, secondText, thirdText, fourthText, fifthText);
        }

        throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetVipOrderGearItem1Binding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot false builds layout params for the root from
        // parent and returns the root itself, not parent.
        View root = inflater.inflate(ResourceRefSlots.resRefL0, parent, false);
        // A true attachToParent needs a non-null parent for addView. The root is added after
        // inflation, so bind still gets the root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetVipOrderGearItem1Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are created for the root during inflation.
        return inflate(inflater, null, false);
    }
}
