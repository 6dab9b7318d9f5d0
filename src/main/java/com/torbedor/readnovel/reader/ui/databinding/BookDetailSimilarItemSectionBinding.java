/*
 * Binds a section layout whose ConstraintLayout root holds a SimilarBookGroupView and a title
 * TextView. inflate creates the tree from ResourceRefSlots.bookDetailSimilarItemSection, attaches
 * it to the parent only when asked, and passes the root to bind. bind looks up both views, throws
 * at the first absent one, and otherwise stores them in final fields.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.SimilarBookGroupView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookDetailSimilarItemSectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimilarBookGroupView similarBookGroupView;

    /**
     * Filled in bind from the view with ID ResourceIdSlots.similarSectionTitleText.
     */
    @NonNull
    public final TextView titleText;

    private BookDetailSimilarItemSectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull SimilarBookGroupView similarBookGroupView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.similarBookGroupView = similarBookGroupView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookDetailSimilarItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailSimilarItemSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's LayoutParams here. If attachToParent is true and
        // parent is null, addView throws.
        View root = inflater.inflate(ResourceRefSlots.bookDetailSimilarItemSection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailSimilarItemSectionBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks to the error path, and id still holds the ID that was not found.
        // For example, if the group view exists but the title does not, the message names
        // similarSectionTitleText.
        missingId: {
            id = ResourceIdSlots.similarBookGroupView;
            SimilarBookGroupView similarBookGroupView = ViewBindings.findChildViewById(rootView, id);
            if (similarBookGroupView == null) {
                break missingId;
            }

            id = ResourceIdSlots.similarSectionTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new BookDetailSimilarItemSectionBinding((ConstraintLayout) rootView, similarBookGroupView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
