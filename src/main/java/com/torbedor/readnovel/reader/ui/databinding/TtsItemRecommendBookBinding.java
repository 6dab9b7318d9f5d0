/*
 * Gives typed access to the child views of the recommended-book list item. Both inflate methods
 * create the layout from ResourceRefSlots.ttsItemRecommendBook and pass its root to bind. bind
 * looks up each required child by ID in a fixed order and throws on the first one that is absent;
 * it can also be applied to a view inflated elsewhere. The private constructor only stores what
 * bind found, so every public field is non-null once an instance exists, and the instance never
 * re-queries the tree.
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
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsItemRecommendBookBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object bind was given, cast to ConstraintLayout.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final BookLabelView bookLabel;

    /**
     * Holds the view bind found under ResourceIdSlots.bookCover.
     */
    @NonNull
    public final ShapeableImageView ivCover;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @NonNull
    public final LinearLayout tagLayout;

    /**
     * Holds the TextView bind found under ResourceIdSlots.bookInfoText.
     */
    @NonNull
    public final TextView titleText;

    private TtsItemRecommendBookBinding(
            @NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull BookLabelView bookLabel,
            @NonNull ShapeableImageView coverImage,
            @NonNull ImageView iconImage,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @NonNull LinearLayout tagLayout,
            @NonNull TextView titleText
    ) {
        this.rootView = rootView;
        this.bookLabel = bookLabel;
        this.ivCover = coverImage;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.tagLayout = tagLayout;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsItemRecommendBookBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsItemRecommendBookBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is given only so layout params are generated for it, while attaching is left
        // to the explicit addView below; a true attachToParent therefore needs a non-null parent.
        View root = inflater.inflate(ResourceRefSlots.ttsItemRecommendBook, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TtsItemRecommendBookBinding bind(@NonNull View rootView) {
        int viewId;

        // Lookups run in the constructor's argument order, and viewId always holds the ID being
        // checked so the exception can name it.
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

        viewId = ResourceIdSlots.bookContentLayout;
        androidx.constraintlayout.widget.ConstraintLayout contentLayout =
                ViewBindings.findChildViewById(rootView, viewId);
        if (contentLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.bookTagLayout;
        LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (tagLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.bookInfoText;
        TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
        if (titleText == null) {
            throw missingView(rootView, viewId);
        }

        // The cast throws ClassCastException when bind receives a root that is not a
        // ConstraintLayout, and only after every child lookup has passed.
        return new TtsItemRecommendBookBinding(
                (androidx.constraintlayout.widget.ConstraintLayout) rootView,
                bookLabel,
                coverImage,
                iconImage,
                contentLayout,
                tagLayout,
                titleText
        );
    }

    /**
     * Returns rather than throws the exception, so each call site reads as a throw statement that
     * the compiler treats as ending the branch. getResourceName turns the int ID into its
     * package:type/entry form for the message.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
