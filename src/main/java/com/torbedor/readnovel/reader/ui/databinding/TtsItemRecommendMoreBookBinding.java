/*
 * Gives typed access to the child views of the larger recommended-book item, which adds a flow of
 * tags, an author line and an info line to the cover and label of the simpler item. inflate
 * creates ResourceRefSlots.ttsItemRecommendMoreBook and calls bind. bind resolves eight required
 * children in order and stops at the first missing one. bookLabel, bookCover, bookIcon and
 * bookInfoText are the same ID constants TtsItemRecommendBookBinding resolves, so changing one of
 * them affects both bindings.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsItemRecommendMoreBookBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final BookLabelView bookLabel;

    @NonNull
    public final ShapeableImageView ivCover;

    /**
     * Filled from the view found under ResourceIdSlots.bookIcon.
     */
    @NonNull
    public final ImageView ivTtsEntry;

    /**
     * Holds the LinearLayout found under ResourceIdSlots.moreBookTagLayout.
     */
    @NonNull
    public final LinearLayout layoutScore;

    @NonNull
    public final FlowLayout layoutTags;

    /**
     * Holds the TextView found under ResourceIdSlots.moreBookTitleText.
     */
    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView infoText;

    /**
     * Parameter names follow the lookup variables in bind, while the fields they fill carry
     * different names; the assignment order below is the only mapping between them.
     */
    private TtsItemRecommendMoreBookBinding(
            @NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull BookLabelView bookLabel,
            @NonNull ShapeableImageView coverImage,
            @NonNull ImageView iconImage,
            @NonNull LinearLayout tagLayout,
            @NonNull FlowLayout flowLayout,
            @NonNull TextView titleText,
            @NonNull TextView authorText,
            @NonNull TextView infoText
    ) {
        this.rootView = rootView;
        this.bookLabel = bookLabel;
        this.ivCover = coverImage;
        this.ivTtsEntry = iconImage;
        this.layoutScore = tagLayout;
        this.layoutTags = flowLayout;
        this.tvDesc = titleText;
        this.authorText = authorText;
        this.infoText = infoText;
    }

    @NonNull
    @Override
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsItemRecommendMoreBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsItemRecommendMoreBookBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attach set to false lets the inflater build layout params for that
        // container; attaching happens only through addView, which needs a non-null parent.
        View root = inflater.inflate(ResourceRefSlots.ttsItemRecommendMoreBook, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TtsItemRecommendMoreBookBinding bind(@NonNull View rootView) {
        int viewId;

        viewId = ResourceIdSlots.bookLabel;
        BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, viewId);
        if (bookLabel == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.bookCover;
        ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, viewId);
        if (coverImage == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.bookIcon;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, viewId);
        if (iconImage == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.moreBookTagLayout;
        LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (tagLayout == null) {
            throw missingView(rootView, viewId);
        }

        // FlowLayout is a project view class, so the ID must point at an element of that type, or
        // assigning the generic lookup's result fails with ClassCastException.
        viewId = ResourceIdSlots.moreBookFlowLayout;
        FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (flowLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.moreBookTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
        if (titleText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.moreBookAuthorText;
        TextView authorText = ViewBindings.findChildViewById(rootView, viewId);
        if (authorText == null) {
            throw missingView(rootView, viewId);
        }

        // Shares the bookInfoText ID with the simpler item, where the same ID fills titleText.
        viewId = ResourceIdSlots.bookInfoText;
        TextView infoText = ViewBindings.findChildViewById(rootView, viewId);
        if (infoText == null) {
            throw missingView(rootView, viewId);
        }

        // Argument order must match the constructor's parameters; swapping two TextViews here
        // would compile and bind the wrong views.
        return new TtsItemRecommendMoreBookBinding(
                (androidx.constraintlayout.widget.ConstraintLayout) rootView,
                bookLabel,
                coverImage,
                iconImage,
                tagLayout,
                flowLayout,
                titleText,
                authorText,
                infoText
        );
    }

    /**
     * Names the missing ID through the root's Resources and leaves the throw to the caller, the
     * same as in the other bindings.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
