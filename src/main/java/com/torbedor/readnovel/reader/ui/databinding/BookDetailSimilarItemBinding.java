/*
 * Wraps an inflated item layout whose ConstraintLayout root holds one SimilarBookView, found once
 * in bind and kept in a final field. inflate creates the tree from
 * ResourceRefSlots.bookDetailSimilarItem, attaches it to the parent only when asked, and passes
 * the root to bind. bind throws if the SimilarBookView is absent.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.SimilarBookView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookDetailSimilarItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimilarBookView similarBookView;

    private BookDetailSimilarItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull SimilarBookView similarBookView) {
        this.rootView = rootView;
        this.similarBookView = similarBookView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookDetailSimilarItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
        // root is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailSimilarItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to shape the root's LayoutParams, and attaching is done below.
        // If attachToParent is true and parent is null, addView throws.
        View root = inflater.inflate(ResourceRefSlots.bookDetailSimilarItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailSimilarItemBinding bind(@NonNull View rootView) {
        int id = ResourceIdSlots.similarBookView;
        SimilarBookView similarBookView = ViewBindings.findChildViewById(rootView, id);
        // The error path runs inline and names the single required ID in the NullPointerException.
        if (similarBookView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new BookDetailSimilarItemBinding((ConstraintLayout) rootView, similarBookView);
    }
}
