/*
 * Binds the review dialog layout: a ConstraintLayout root with six required children, namely an
 * ImageView icon, a ShapeableImageView avatar, and TextViews for name, time, content and like
 * count. inflate loads layoutDialogReview and hands the root to bind. bind looks up the six
 * children one by one and builds the binding only if every lookup succeeds; otherwise it throws
 * with the resource name of the first id not found. The fields are final and set once, so a
 * binding keeps pointing at the views of the layout it was made from.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class DialogReviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView reviewIcon;

    @NonNull
    public final ShapeableImageView reviewAvatar;

    @NonNull
    public final TextView reviewName;

    @NonNull
    public final TextView reviewTime;

    @NonNull
    public final TextView reviewContent;

    @NonNull
    public final TextView reviewLikeCount;

    /**
     * The constructor is private, so a binding can only come from bind, which has already checked
     * every argument against null.
     */
    private DialogReviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView reviewIcon,
            @NonNull ShapeableImageView reviewAvatar, @NonNull TextView reviewName,
            @NonNull TextView reviewTime, @NonNull TextView reviewContent,
            @NonNull TextView reviewLikeCount) {
        this.rootView = rootView;
        this.reviewIcon = reviewIcon;
        this.reviewAvatar = reviewAvatar;
        this.reviewName = reviewName;
        this.reviewTime = reviewTime;
        this.reviewContent = reviewContent;
        this.reviewLikeCount = reviewLikeCount;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate(inflater) arrives here with a null parent and attachToParent false. A non-null
        // parent only supplies layout params unless attachToParent is true, in which case the root
        // is added to it before binding.
        View root = inflater.inflate(LayoutIds.layoutDialogReview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogReviewBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id kept for the error message.
        int id;
        missingId: {
            // Lookups follow the field order. For a layout lacking both reviewTime and
            // reviewContent, the block stops at reviewTime and the message names it.
            id = ViewIds.reviewIcon;
            ImageView reviewIcon = ViewBindings.findChildViewById(rootView, id);
            if (reviewIcon == null) {
                break missingId;
            }

            id = ViewIds.reviewAvatar;
            // findChildViewById is generic, and the cast happens at this assignment. A child with
            // the right id but another class therefore fails with ClassCastException rather than
            // the missing-view error.
            ShapeableImageView reviewAvatar = ViewBindings.findChildViewById(rootView, id);
            if (reviewAvatar == null) {
                break missingId;
            }

            id = ViewIds.reviewName;
            TextView reviewName = ViewBindings.findChildViewById(rootView, id);
            if (reviewName == null) {
                break missingId;
            }

            id = ViewIds.reviewTime;
            TextView reviewTime = ViewBindings.findChildViewById(rootView, id);
            if (reviewTime == null) {
                break missingId;
            }

            id = ViewIds.reviewContent;
            TextView reviewContent = ViewBindings.findChildViewById(rootView, id);
            if (reviewContent == null) {
                break missingId;
            }

            id = ViewIds.reviewLikeCount;
            TextView reviewLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (reviewLikeCount == null) {
                break missingId;
            }

            // Reaching this line means all six lookups returned a view.
            return new DialogReviewBinding((ConstraintLayout) rootView, reviewIcon, reviewAvatar,
                    reviewName, reviewTime, reviewContent, reviewLikeCount);
        }
        // id still holds the value set just before the failing lookup, which is why each step
        // assigns id before calling findChildViewById.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
