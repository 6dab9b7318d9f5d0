/*
 * Binds the store layout that shows a placeholder view and a RecommendBookView under a
 * ConstraintLayout root. Both inflate methods end in bind, which requires both children and throws
 * a NullPointerException naming the first id it cannot find.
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
import com.torbedor.readnovel.book.store.impl.view.RecommendBookView;

public final class StoreMightLikeBookBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound to the child with id placeholder_view.
     */
    @NonNull
    public final View placeholderView;

    @NonNull
    public final RecommendBookView recommendBookView;

    private StoreMightLikeBookBinding(@NonNull ConstraintLayout rootView, @NonNull View placeholderView, @NonNull RecommendBookView recommendBookView) {
        this.rootView = rootView;
        this.placeholderView = placeholderView;
        this.recommendBookView = recommendBookView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreMightLikeBookBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root's own layout params are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreMightLikeBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The parent only supplies layout params here; the view is added to it only when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.store_might_like_book, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreMightLikeBookBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // The children are searched in order, placeholder first. For example, if placeholder_view
        // is missing, id still holds ViewIds.placeholder_view when the block is left, and
        // recommend_book_view is never looked up.
        missingId: {
            id = ViewIds.placeholder_view;
            View placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }

            id = ViewIds.recommend_book_view;
            RecommendBookView recommendBookView = ViewBindings.findChildViewById(rootView, id);
            if (recommendBookView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new StoreMightLikeBookBinding((ConstraintLayout) rootView, placeholderView, recommendBookView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
