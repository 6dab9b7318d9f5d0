/*
 * Binds six required children of a ConstraintLayout-rooted layout: one LinearLayout and five
 * TextViews. bind uses the same ids and field names as WidgetVipOrderGearItem1Binding, except that
 * it has no lookup for idSlotV3. So a view that satisfies that binding also satisfies this one.
 * inflate creates the view from a fixed layout resource without attaching it and adds it to a
 * parent only on request. It then passes the root to bind, which fails on the first missing id.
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

public final class WidgetVipOrderGearItem2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final LinearLayout layout;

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

    private WidgetVipOrderGearItem2Binding(@NonNull ConstraintLayout root,
                                           @NonNull LinearLayout layout, @NonNull TextView firstText,
                                           @NonNull TextView secondText, @NonNull TextView thirdText,
                                           @NonNull TextView fourthText, @NonNull TextView fifthText) {
        this.root = root;
        this.layout = layout;
        // Positional mapping: firstText becomes tvDiscount, secondText tvChapterCount, thirdText
        // tvCurrentPrice, fourthText tvCurrentPriceUnit and fifthText tvOriginalPrice.
        this.tvDiscount = firstText;
        this.tvChapterCount = secondText;
        this.tvCurrentPrice = thirdText;
        this.tvCurrentPriceUnit = fourthText;
        this.tvOriginalPrice = fifthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WidgetVipOrderGearItem2Binding bind(@NonNull View view) {
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            // Order sets which id is reported: if layout is found but idSlotSmallJ7 is missing,
            // viewId stays idSlotSmallJ7 and none of the four later ids are checked.
            viewId = ResourceIdSlots.idSlotSmallF4;
            LinearLayout layout = ViewBindings.findChildViewById(view, viewId);
            if (layout == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallJ7;
            TextView firstText = ViewBindings.findChildViewById(view, viewId);
            if (firstText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallO7;
            TextView secondText = ViewBindings.findChildViewById(view, viewId);
            if (secondText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallP7;
            TextView thirdText = ViewBindings.findChildViewById(view, viewId);
            if (thirdText == null) {
                break missingId;
            }

            // idSlotJ7 is a different constant from idSlotSmallJ7 above, so fourthText and
            // firstText are separate children.
            viewId = ResourceIdSlots.idSlotJ7;
            TextView fourthText = ViewBindings.findChildViewById(view, viewId);
            if (fourthText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotY7;
            TextView fifthText = ViewBindings.findChildViewById(view, viewId);
            if (fifthText == null) {
                break missingId;
            }

            // The root is cast only here, after all six lookups pass; a root that is not a
            // ConstraintLayout then throws ClassCastException.
            return new WidgetVipOrderGearItem2Binding((ConstraintLayout) view, layout, firstText,
                    secondText, thirdText, fourthText, fifthText);
        }

        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetVipOrderGearItem2Binding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params for the root here; attachToRoot false keeps the
        // returned view as the inflated root.
        View root = inflater.inflate(ResourceRefSlots.resRefM0, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetVipOrderGearItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflater creates no layout params for the root.
        return inflate(inflater, null, false);
    }
}
