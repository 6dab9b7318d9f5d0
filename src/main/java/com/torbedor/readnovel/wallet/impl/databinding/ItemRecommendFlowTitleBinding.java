/*
 * Binds the recommendation flow title row: a ConstraintLayout root holding a LinearLayout and a
 * TextView. inflate builds the tree from the layout resource and hands it to bind. bind finds the
 * layout by its own ID and the text through the shared titleText ID, then wraps both with the
 * root. If either is absent, it throws a NullPointerException naming that ID.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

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

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutIds;

public final class ItemRecommendFlowTitleBinding implements ViewBinding {
    /**
     * Container found by the recommendTitleLayout ID; the binding does not resolve any of its
     * other children.
     */
    @NonNull
    public final LinearLayout titleLayout;

    /**
     * Resolved through titleText, the ID that the change-book card and recommend flow bindings
     * also use for their own text views.
     */
    @NonNull
    public final TextView titleView;

    private ItemRecommendFlowTitleBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull LinearLayout titleLayout,
                                          @NonNull TextView titleView) {
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.titleView = titleView;
    }

    /**
     * Root cast to ConstraintLayout in bind and returned unchanged by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendFlowTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to provide layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendFlowTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attached) {
        // The parent is used for layout parameters only. The view is added below only when
        // attached is true, and that requires a non-null parent.
        View view = inflater.inflate(LayoutIds
                        .itemRecommendFlowTitle,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemRecommendFlowTitleBinding bind(@NonNull View rootView) {
        // The layout is searched first. If it is missing, the titleText lookup never runs and the
        // error names recommendTitleLayout.
        int id = ViewIds
                .recommendTitleLayout;
        LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
        if (titleLayout != null) {
            id = ViewIds
                    .titleText;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                return new ItemRecommendFlowTitleBinding(
                        (ConstraintLayout) rootView, titleLayout, titleView);
            }
        }
        // id holds the ID of whichever of the two lookups failed, and its resource name forms the
        // message.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
