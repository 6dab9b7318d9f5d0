/*
 * Gives typed access to the six child views of the store toolbar layout, whose root is a
 * ConstraintLayout. Both inflate methods build the view tree and pass it to bind, and bind can
 * also be called directly on a tree inflated elsewhere. bind finds the children by id in a fixed
 * order and builds the binding only when all of them are present. The first missing child ends the
 * search and is reported by its resource name in a NullPointerException, so a built binding never
 * holds a null view.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

/**
 * Every field is final and is set once by the private constructor, which only bind calls.
 */
public final class StoreLayoutToolBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound to the child with id toolbar_icon.
     */
    @NonNull
    public final ImageView back;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Bound to the child with id magic_indicator.
     */
    @NonNull
    public final MagicIndicator tab;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View dividerView;

    private StoreLayoutToolBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull ConstraintLayout container, @NonNull MagicIndicator tab, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View dividerView) {
        this.rootView = rootView;
        this.back = back;
        this.container = container;
        this.tab = tab;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreLayoutToolBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreLayoutToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The parent is passed even when not attaching so the inflater can build the root's layout
        // params from it; the view is added only in the branch below.
        View root = inflater.inflate(LayoutIds.store_layout_tool_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreLayoutToolBarBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // Each step stores its id before searching. For example, if toolbar_icon and
        // toolbar_container are found but magic_indicator is not, id holds ViewIds.magic_indicator
        // when the block is left, and the title, subtitle and divider are never looked up.
        missingId: {
            id = ViewIds.toolbar_icon;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = ViewIds.toolbar_container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.magic_indicator;
            MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
            if (tab == null) {
                break missingId;
            }

            id = ViewIds.toolbar_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.toolbar_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.toolbar_divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root type fails here
            // with ClassCastException, after all six children were found.
            return new StoreLayoutToolBarBinding((ConstraintLayout) rootView, back, container,
                tab, titleText, subtitleText, dividerView);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
