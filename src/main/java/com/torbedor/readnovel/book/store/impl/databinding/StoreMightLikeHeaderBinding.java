/*
 * Binds the store layout that holds a single header title TextView under a ConstraintLayout root.
 * The inflate methods pass the inflated tree to bind, which fails with a NullPointerException
 * naming header_title if that child is absent.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreMightLikeHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView headerTitle;

    private StoreMightLikeHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerTitle) {
        this.rootView = rootView;
        this.headerTitle = headerTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreMightLikeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreMightLikeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The parent, when given, only supplies layout params unless attachToParent asks for the
        // view to be added.
        View root = inflater.inflate(LayoutIds.store_might_like_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreMightLikeHeaderBinding bind(@NonNull View rootView) {
        // With one required child, a direct null check does the job of the labeled block in the
        // other bindings.
        int id = ViewIds.header_title;
        TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
        if (headerTitle == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new StoreMightLikeHeaderBinding((ConstraintLayout) rootView, headerTitle);
    }
}
