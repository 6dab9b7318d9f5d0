/*
 * Gives typed access to a check box, five text views and an info row that are added straight into
 * a caller's container. Unlike the other bindings, inflate requires a parent and uses the
 * two-argument LayoutInflater.inflate, which attaches the layout to that parent. It then binds the
 * parent itself, so getRoot returns the caller's ViewGroup. bind resolves the seven children under
 * whatever root it gets and throws on the first missing one. It never casts the root, so any View
 * type is accepted.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class WidgetOrderBottomInfoBinding implements ViewBinding {
    /**
     * Holds whatever View bind received; after inflate it is the parent passed there, not a view
     * this layout created.
     */
    @NonNull
    private final View rootView;

    /**
     * Filled from the CheckBox found under ResourceIdSlots.orderCheckBox.
     */
    @NonNull
    public final CheckBox autoOrder;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView lastText;

    private WidgetOrderBottomInfoBinding(
            @NonNull View rootView,
            @NonNull CheckBox checkBox,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText,
            @NonNull LinearLayout infoLayout,
            @NonNull TextView lastText
    ) {
        this.rootView = rootView;
        this.autoOrder = checkBox;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.infoLayout = infoLayout;
        this.lastText = lastText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetOrderBottomInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Checked explicitly because the @NonNull annotation is not enforced at runtime; a null
        // parent would otherwise reach inflate with no container to attach to.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // With a non-null root, the two-argument inflate attaches the inflated views to parent.
        // Its return value is ignored because the children are then found under parent.
        inflater.inflate(ResourceRefSlots.widgetOrderBottomInfo, parent);
        return bind(parent);
    }

    /**
     * Each lookup searches below rootView, and the first absent ID ends binding with a
     * NullPointerException naming it.
     */
    @NonNull
    public static WidgetOrderBottomInfoBinding bind(@NonNull View rootView) {
        int viewId;

        viewId = ResourceIdSlots.orderCheckBox;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, viewId);
        if (checkBox == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.orderFirstText;
        TextView firstText = ViewBindings.findChildViewById(rootView, viewId);
        if (firstText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.orderSecondText;
        TextView secondText = ViewBindings.findChildViewById(rootView, viewId);
        if (secondText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.orderThirdText;
        TextView thirdText = ViewBindings.findChildViewById(rootView, viewId);
        if (thirdText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.orderFourthText;
        TextView fourthText = ViewBindings.findChildViewById(rootView, viewId);
        if (fourthText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.orderInfoLayout;
        LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (infoLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.orderLastText;
        TextView lastText = ViewBindings.findChildViewById(rootView, viewId);
        if (lastText == null) {
            throw missingView(rootView, viewId);
        }

        // rootView is stored uncast, matching the View type that getRoot declares.
        return new WidgetOrderBottomInfoBinding(
                rootView,
                checkBox,
                firstText,
                secondText,
                thirdText,
                fourthText,
                infoLayout,
                lastText
        );
    }

    /**
     * Returns, rather than throws, the exception, so each call site in bind ends in throw.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
