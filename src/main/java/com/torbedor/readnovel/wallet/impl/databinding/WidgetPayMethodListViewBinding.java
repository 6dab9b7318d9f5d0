/*
 * Holds typed references to the two required children of the pay-method list layout: a
 * RecyclerView and a CustomConstraintLayout. A caller either inflates the layout into an existing
 * parent through inflate, which then binds that parent, or passes an already built view to bind.
 * Both paths look up each child by ID under the given root. If a child is absent they throw a
 * NullPointerException naming the first missing ID, so a binding that is returned holds both
 * references.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout;

public final class WidgetPayMethodListViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final CustomConstraintLayout customConstraintLayout;

    private WidgetPayMethodListViewBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView, @NonNull CustomConstraintLayout customConstraintLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.customConstraintLayout = customConstraintLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetPayMethodListViewBinding bind(@NonNull View rootView) {
        // viewId holds the ID last looked up, so after a break the message names the view that was
        // missing; e.g. if the RecyclerView is found but the layout is not, payMethodListLayout is
        // reported.
        int viewId = ViewIds.payMethodRecyclerView;
        missingId: {
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, viewId);
            if (recyclerView == null) {
                break missingId;

            }
            viewId = ViewIds.payMethodListLayout;
            CustomConstraintLayout customConstraintLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (customConstraintLayout != null) {
                return new WidgetPayMethodListViewBinding(rootView, recyclerView, customConstraintLayout);
            }
        }
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WidgetPayMethodListViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");

        }
        // With a non-null root the inflater attaches the inflated layout to parent, which is why
        // bind searches from parent rather than from the returned view.
        inflater.inflate(LayoutIds.widgetPayMethodListView, parent);
        return bind(parent);
    }
}
