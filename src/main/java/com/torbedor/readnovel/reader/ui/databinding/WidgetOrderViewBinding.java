/*
 * Collects five required child views of a layout into typed public fields, for a layout inflated
 * straight into a caller's parent. inflate attaches the layout's views to that parent and hands
 * the same parent to bind. bind looks each child up by id in a fixed order and returns a binding
 * only when all five exist. The parent itself becomes the root that getRoot returns.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.fee.OrderBottomInfoView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class WidgetOrderViewBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final OrderBottomInfoView bottomInfoView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView tvOrderViewBtn;

    @NonNull
    public final TextView thirdText;

    private WidgetOrderViewBinding(@NonNull View root, @NonNull OrderBottomInfoView bottomInfoView,
                                   @NonNull ImageView imageView, @NonNull TextView firstText, @NonNull TextView secondText,
                                   @NonNull TextView thirdText) {
        this.root = root;
        this.bottomInfoView = bottomInfoView;
        this.imageView = imageView;
        this.firstText = firstText;
        // The view found under idSlotW7 arrives as secondText but is stored as tvOrderViewBtn.
        this.tvOrderViewBtn = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static WidgetOrderViewBinding bind(@NonNull View rootView) {
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            // Lookups stop at the first miss: with bottomInfoView found but imageView absent,
            // viewId is left at idSlotSmallF3 and only that id is reported.
            viewId = ResourceIdSlots.idSlotB0;
            // The result type is inferred from this local, so a child with this id but an
            // unrelated class fails here with ClassCastException, not with null.
            OrderBottomInfoView bottomInfoView = ViewBindings.findChildViewById(rootView, viewId);
            if (bottomInfoView == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallF3;
            ImageView imageView = ViewBindings.findChildViewById(rootView, viewId);
            if (imageView == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotV7;
            TextView firstText = ViewBindings.findChildViewById(rootView, viewId);
            if (firstText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotW7;
            TextView secondText = ViewBindings.findChildViewById(rootView, viewId);
            if (secondText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotX7;
            TextView thirdText = ViewBindings.findChildViewById(rootView, viewId);
            if (thirdText == null) {
                break missingId;
            }

            // rootView is kept without a cast, so any View type is accepted as the root.
            return new WidgetOrderViewBinding(rootView, bottomInfoView, imageView,
                    firstText, secondText, thirdText);
        }

        throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetOrderViewBinding inflate(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent) {
        // Enforces at run time what @NonNull only declares, failing with message "parent" before
        // any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the new views to parent, which is why bind searches
        // parent itself rather than a separate inflated root.
        inflater.inflate(ResourceRefSlots.resRefH0, parent);
        return bind(parent);
    }
}
