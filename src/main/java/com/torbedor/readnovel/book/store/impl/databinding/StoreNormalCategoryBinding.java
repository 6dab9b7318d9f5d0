/*
 * Binds the store category layout, a CategoryBookGroupView and a StoreBottomRefreshView under a
 * ConstraintLayout root. Each inflate path ends in bind, which looks up the group first and then
 * the refresh view. The binding is returned only if both are found; otherwise the first absent id
 * is named in a NullPointerException.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.CategoryBookGroupView;
import com.torbedor.readnovel.book.store.impl.view.StoreBottomRefreshView;

public final class StoreNormalCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CategoryBookGroupView categoryBookGroup;

    /**
     * Bound to the child with id category_bottom_refresh.
     */
    @NonNull
    public final StoreBottomRefreshView bottomRefreshView;

    private StoreNormalCategoryBinding(@NonNull ConstraintLayout rootView,
        @NonNull CategoryBookGroupView categoryBookGroup, @NonNull StoreBottomRefreshView bottomRefreshView) {
        this.rootView = rootView;
        this.categoryBookGroup = categoryBookGroup;
        this.bottomRefreshView = bottomRefreshView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreNormalCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreNormalCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The parent gives the root its layout params; the view joins the parent only when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.store_normal_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreNormalCategoryBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // If category_book_group is present but category_bottom_refresh is not, id holds
        // ViewIds.category_bottom_refresh when the block is left, and that name goes into the
        // error.
        missingId: {
            id = ViewIds.category_book_group;
            CategoryBookGroupView categoryBookGroup = ViewBindings.findChildViewById(rootView, id);
            if (categoryBookGroup == null) {
                break missingId;
            }

            id = ViewIds.category_bottom_refresh;
            StoreBottomRefreshView bottomRefreshView = ViewBindings.findChildViewById(rootView, id);
            if (bottomRefreshView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // both children were found.
            return new StoreNormalCategoryBinding((ConstraintLayout) rootView, categoryBookGroup,
                bottomRefreshView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
