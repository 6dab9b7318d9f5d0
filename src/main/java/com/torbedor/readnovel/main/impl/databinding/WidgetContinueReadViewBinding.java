/*
 * Binds a layout that is inflated directly into a caller-supplied parent, so the parent itself
 * becomes the binding's root. inflate requires a non-null parent, inflates the layout into it with
 * attachment, then calls bind on the parent. bind looks up eight required descendants in a fixed
 * order and builds the binding only if every one is found; otherwise it throws an exception naming
 * the first missing id. getRoot returns whatever view was passed to bind, typed only as View
 * because the root is never cast.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class WidgetContinueReadViewBinding implements ViewBinding {
    /**
     * Plain View because bind never casts it; after inflate it is the parent passed in, not a view
     * created from the layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final BookLabelView labelView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final ShapeableImageView bookCover;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView progressText;

    private WidgetContinueReadViewBinding(
            @NonNull View rootView,
            @NonNull View placeholderView,
            @NonNull BookLabelView labelView,
            @NonNull ImageView coverImage,
            @NonNull ConstraintLayout infoLayout,
            @NonNull ShapeableImageView bookCover,
            @NonNull TextView titleText,
            @NonNull TextView authorText,
            @NonNull TextView progressText
    ) {
        this.rootView = rootView;
        this.placeholderView = placeholderView;
        this.labelView = labelView;
        this.coverImage = coverImage;
        this.infoLayout = infoLayout;
        this.bookCover = bookCover;
        this.titleText = titleText;
        this.authorText = authorText;
        this.progressText = progressText;
    }

    @NonNull
    public static WidgetContinueReadViewBinding bind(@NonNull View rootView) {
        // viewId is updated before each lookup so that, on the first null, it still holds the id
        // that failed for the exception message.
        int viewId = ViewIds.viewIdLowerA;
        // A null here skips all remaining lookups and drops to the throw with viewId still set to
        // this id.
        View placeholderView = ViewBindings.findChildViewById(rootView, viewId);
        if (placeholderView != null) {
            viewId = ViewIds.viewIdLowerL;
            // The result type is inferred from the variable, so a view with this id but of another
            // class fails with ClassCastException rather than being reported missing.
            BookLabelView labelView = ViewBindings.findChildViewById(rootView, viewId);
            if (labelView != null) {
                viewId = ViewIds.viewIdLowerN;
                ImageView coverImage = ViewBindings.findChildViewById(rootView, viewId);
                if (coverImage != null) {
                    viewId = ViewIds.viewIdB;
                    ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, viewId);
                    if (infoLayout != null) {
                        viewId = ViewIds.viewIdM;
                        ShapeableImageView bookCover =
                                ViewBindings.findChildViewById(rootView, viewId);
                        if (bookCover != null) {
                            viewId = ViewIds.viewIdQ;
                            TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
                            if (titleText != null) {
                                viewId = ViewIds.viewIdR;
                                TextView authorText = ViewBindings.findChildViewById(rootView, viewId);
                                if (authorText != null) {
                                    viewId = ViewIds.viewIdS;
                                    TextView progressText = ViewBindings.findChildViewById(rootView, viewId);
                                    if (progressText != null) {
                                        // Reached only when all eight lookups returned non-null;
                                        // rootView is stored as given.
                                        return new WidgetContinueReadViewBinding(
                                                rootView,
                                                placeholderView,
                                                labelView,
                                                coverImage,
                                                infoLayout,
                                                bookCover,
                                                titleText,
                                                authorText,
                                                progressText
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: if the first three lookups succeed and infoLayout is null, viewId is
        // ViewIds.viewIdB and the message names that resource.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(viewId)
        );
    }

    /**
     * Unlike the bindings with an attachToParent flag, this offers no parent-less overload: the
     * layout is always added to parent.
     */
    @NonNull
    public static WidgetContinueReadViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Checked explicitly because the layout has to be inflated into, and then bound from, a
        // real parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the new views to parent; its return value is unused
        // because bind searches from parent.
        inflater.inflate(LayoutIds.layoutIdK, parent);
        // The binding's root is parent itself, so getRoot returns the caller's view group rather
        // than a view built from the layout.
        return bind(parent);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
