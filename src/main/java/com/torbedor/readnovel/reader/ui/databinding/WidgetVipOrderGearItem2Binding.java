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

/**
 * Binding over a ConstraintLayout root with six required children. Its ids are
 * WidgetVipOrderGearItem1Binding's without idSlotV3, with idSlotSmallF4 bound as layout.
 */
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
                                           @NonNull LinearLayout layout, @NonNull TextView tvDiscount,
                                           @NonNull TextView tvChapterCount, @NonNull TextView tvCurrentPrice,
                                           @NonNull TextView tvCurrentPriceUnit, @NonNull TextView tvOriginalPrice) {
        this.root = root;
        this.layout = layout;
        this.tvDiscount = tvDiscount;
        this.tvChapterCount = tvChapterCount;
        this.tvCurrentPrice = tvCurrentPrice;
        this.tvCurrentPriceUnit = tvCurrentPriceUnit;
        this.tvOriginalPrice = tvOriginalPrice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WidgetVipOrderGearItem2Binding bind(@NonNull View view) {
        // Set before each lookup, so the exception reports the first child found missing, in field
        // order.
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            viewId = ResourceIdSlots.idSlotSmallF4;
            // The result type is inferred from the local variable, so a view under this id of
            // another class throws ClassCastException rather than giving null.
            LinearLayout layout = ViewBindings.findChildViewById(view, viewId);
            if (layout == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallJ7;
            TextView tvDiscount = ViewBindings.findChildViewById(view, viewId);
            if (tvDiscount == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallO7;
            TextView tvChapterCount = ViewBindings.findChildViewById(view, viewId);
            if (tvChapterCount == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallP7;
            TextView tvCurrentPrice = ViewBindings.findChildViewById(view, viewId);
            if (tvCurrentPrice == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotJ7;
            TextView tvCurrentPriceUnit = ViewBindings.findChildViewById(view, viewId);
            if (tvCurrentPriceUnit == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotY7;
            TextView tvOriginalPrice = ViewBindings.findChildViewById(view, viewId);
            if (tvOriginalPrice == null) {
                break missingId;
            }

            // Throws ClassCastException unless the passed root is a ConstraintLayout.
            return new WidgetVipOrderGearItem2Binding((ConstraintLayout) view, layout, tvDiscount,
                    tvChapterCount, tvCurrentPrice, tvCurrentPriceUnit, tvOriginalPrice);
        }

        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetVipOrderGearItem2Binding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params without attaching. The view is attached below only on
        // request.
        View root = inflater.inflate(ResourceRefSlots.resRefM0, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetVipOrderGearItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes from the XML are dropped.
        return inflate(inflater, null, false);
    }
}
