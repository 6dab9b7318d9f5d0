/*
 * Gives typed access to an icon, a content container, title and summary texts and a divider inside
 * a LinearLayout root. inflate builds ResourceRefSlots.viewExpandText and passes the result to
 * bind. bind finds each of the five children by ID in a fixed order. The first absent one ends
 * binding with a NullPointerException naming that ID, and no partial binding is returned.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ViewExpandTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView summaryText;

    /**
     * Typed as plain View, so any view class under ResourceIdSlots.expandDivider satisfies the
     * lookup.
     */
    @NonNull
    public final View dividerView;

    private ViewExpandTextBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @NonNull TextView titleText,
            @NonNull TextView summaryText,
            @NonNull View dividerView
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.dividerView = dividerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewExpandTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent or attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewExpandTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // false keeps the inflater from attaching; the parent still supplies layout params, and
        // addView attaches only when asked.
        View root = inflater.inflate(ResourceRefSlots.viewExpandText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ViewExpandTextBinding bind(@NonNull View rootView) {
        int viewId;

        viewId = ResourceIdSlots.expandIcon;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, viewId);
        if (iconImage == null) {
            throw missingView(rootView, viewId);
        }

        // Uses the fully qualified ConstraintLayout name because that class is not imported here;
        // the element under this ID must be a ConstraintLayout.
        viewId = ResourceIdSlots.expandContentLayout;
        androidx.constraintlayout.widget.ConstraintLayout contentLayout =
                ViewBindings.findChildViewById(rootView, viewId);
        if (contentLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.expandTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
        if (titleText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.expandSummaryText;
        TextView summaryText = ViewBindings.findChildViewById(rootView, viewId);
        if (summaryText == null) {
            throw missingView(rootView, viewId);
        }

        // This is the last lookup, so reaching the constructor call means all five children were
        // found.
        viewId = ResourceIdSlots.expandDivider;
        View dividerView = ViewBindings.findChildViewById(rootView, viewId);
        if (dividerView == null) {
            throw missingView(rootView, viewId);
        }

        // Only the root cast can still fail after the lookups, if the view given to bind is not a
        // LinearLayout.
        return new ViewExpandTextBinding(
                (LinearLayout) rootView,
                iconImage,
                contentLayout,
                titleText,
                summaryText,
                dividerView
        );
    }

    /**
     * Returns the exception for bind to throw, with the resource name of the missing ID in its
     * message.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
