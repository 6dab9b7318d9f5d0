/*
 * Gives typed access to the seventeen child views of an inflated book-detail layout whose root is
 * a ConstraintLayout. inflate builds the view tree from ResourceRefSlots.bookDetailNewLayout,
 * attaches it to a parent only when asked, and hands the root to bind. bind looks up each child by
 * its ResourceIdSlots ID and stops at the first one that is absent. When every lookup succeeds, it
 * passes the views to the private constructor, which stores them in final fields. Callers then
 * read these fields instead of searching the tree again.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.BubbleBadgeView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

/**
 * Instances come only from bind, because the constructor is private. Once an instance exists,
 * every field is final and non-null.
 */
public final class BookDetailNewLayoutBinding implements ViewBinding {
    /**
     * Holds the view that bind received, cast to ConstraintLayout. getRoot returns it so the
     * caller can place the whole tree in a window or container.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled in bind from the view with ID ResourceIdSlots.bottomFrame.
     */
    @NonNull
    public final FrameLayout btnAddShelf;

    @NonNull
    public final ImageView back;

    @NonNull
    public final LinearLayout bookInfoLayout;

    @NonNull
    public final BubbleBadgeView badgeView;

    @NonNull
    public final FrameLayout layoutContent;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final FrameLayout coverFrame;

    @NonNull
    public final TextView footerText;

    /**
     * Filled in bind from the view with ID ResourceIdSlots.headerLayout.
     */
    @NonNull
    public final ConstraintLayout layoutTtsEntry;

    @NonNull
    public final BallProgressBar loadingBar;

    /**
     * Filled in bind from the view with ID ResourceIdSlots.titleText.
     */
    @NonNull
    public final TextView btnContinueRead;

    /**
     * Filled in bind from the view with ID ResourceIdSlots.moreImage.
     */
    @NonNull
    public final ImageView welfare;

    @NonNull
    public final FrameLayout progressFrame;

    @NonNull
    public final FrameLayout rankFrame;

    /**
     * Typed as plain View, so a view of any class under this ID is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final TextView statusText;

    /**
     * Parameters follow the lookup order in bind, not the field order. Several parameters share a
     * type (five FrameLayouts, four ImageViews, three TextViews), so swapped arguments would still
     * compile.
     */
    private BookDetailNewLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView back, @NonNull LinearLayout bookInfoLayout,
            @NonNull FrameLayout coverFrame, @NonNull ImageView coverImage,
            @NonNull TextView btnContinueRead, @NonNull BubbleBadgeView badgeView,
            @NonNull FrameLayout rankFrame, @NonNull ImageView shareImage,
            @NonNull ImageView welfare, @NonNull ConstraintLayout layoutTtsEntry,
            @NonNull FrameLayout progressFrame, @NonNull FrameLayout layoutContent,
            @NonNull BallProgressBar loadingBar, @NonNull TextView statusText,
            @NonNull View divider, @NonNull TextView footerText,
            @NonNull FrameLayout btnAddShelf) {
        this.rootView = rootView;
        this.btnAddShelf = btnAddShelf;
        this.back = back;
        this.bookInfoLayout = bookInfoLayout;
        this.badgeView = badgeView;
        this.layoutContent = layoutContent;
        this.coverImage = coverImage;
        this.coverFrame = coverFrame;
        this.footerText = footerText;
        this.layoutTtsEntry = layoutTtsEntry;
        this.loadingBar = loadingBar;
        this.btnContinueRead = btnContinueRead;
        this.welfare = welfare;
        this.progressFrame = progressFrame;
        this.rankFrame = rankFrame;
        this.divider = divider;
        this.shareImage = shareImage;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no parent to build
     * LayoutParams from and are dropped. The root gets LayoutParams only when it is later added to
     * a container.
     */
    @NonNull
    public static BookDetailNewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailNewLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build LayoutParams that match
        // the parent's type without attaching yet. Attaching is done separately below.
        View root = inflater.inflate(ResourceRefSlots.bookDetailNewLayout, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // The new root itself goes to bind, and it must be a ConstraintLayout for the cast there
        // to succeed.
        return bind(root);
    }

    @NonNull
    public static BookDetailNewLayoutBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the ID of the first view
        // that was not found.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path below. The block
        // returns only if all seventeen lookups succeed.
        missingId: {
            id = ResourceIdSlots.backImage;
            // findChildViewById searches the children of rootView and returns null when the ID is
            // absent. Its generic result is cast to the declared type at this call, so a view of
            // another class under this ID fails with ClassCastException.
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = ResourceIdSlots.bookInfoLayout;
            LinearLayout bookInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (bookInfoLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.coverFrame;
            FrameLayout coverFrame = ViewBindings.findChildViewById(rootView, id);
            if (coverFrame == null) {
                break missingId;
            }

            id = ResourceIdSlots.coverImage;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.titleText;
            TextView btnContinueRead = ViewBindings.findChildViewById(rootView, id);
            if (btnContinueRead == null) {
                break missingId;
            }

            id = ResourceIdSlots.badgeView;
            BubbleBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = ResourceIdSlots.rankFrame;
            FrameLayout rankFrame = ViewBindings.findChildViewById(rootView, id);
            if (rankFrame == null) {
                break missingId;
            }

            id = ResourceIdSlots.shareImage;
            ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
            if (shareImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.moreImage;
            ImageView welfare = ViewBindings.findChildViewById(rootView, id);
            if (welfare == null) {
                break missingId;
            }

            id = ResourceIdSlots.headerLayout;
            ConstraintLayout layoutTtsEntry = ViewBindings.findChildViewById(rootView, id);
            if (layoutTtsEntry == null) {
                break missingId;
            }

            id = ResourceIdSlots.progressFrame;
            FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
            if (progressFrame == null) {
                break missingId;
            }

            id = ResourceIdSlots.contentFrame;
            FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = ResourceIdSlots.loadingBar;
            BallProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = ResourceIdSlots.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIdSlots.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIdSlots.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = ResourceIdSlots.bottomFrame;
            FrameLayout btnAddShelf = ViewBindings.findChildViewById(rootView, id);
            if (btnAddShelf == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, for
            // example when bind is handed a view from another layout.
            return new BookDetailNewLayoutBinding((ConstraintLayout) rootView, back,
                    bookInfoLayout, coverFrame, coverImage, btnContinueRead, badgeView, rankFrame,
                    shareImage, welfare, layoutTtsEntry, progressFrame, layoutContent, loadingBar,
                    statusText, divider, footerText, btnAddShelf);
        }
        // getResourceName turns the numeric ID into its full resource name, so the message names
        // the missing view instead of giving a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view fails here, at bind time, instead of later when a field is first
        // used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
