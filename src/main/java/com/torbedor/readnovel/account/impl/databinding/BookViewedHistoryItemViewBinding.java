/*
 * Turns the book-history row layout into typed references: inflate builds the view tree from
 * LayoutIds.bookViewedHistoryItemView and hands its root to bind, which looks up each required
 * child by its ViewIds entry and passes all eight to the private constructor. Callers either
 * inflate a fresh row or bind an existing root, then read the public final fields and use getRoot
 * as the row's top view. Each binding holds only the views found under its own root.
 */
package com.torbedor.readnovel.account.impl.databinding;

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
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for one viewed book: cover, names, last read, and add, listen and delete.
 */
public final class BookViewedHistoryItemViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bookCover;

    @NonNull
    public final BookLabelView labelView;

    @NonNull
    public final TextView authorView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final ImageView addBookShelf;

    @NonNull
    public final View layoutTtsEntry;

    @NonNull
    public final View deleteBook;

    /**
     * Only bind calls this, and only after every lookup has returned non-null, so no field of a
     * built binding is null.
     */
    private BookViewedHistoryItemViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bookCover, @NonNull BookLabelView labelView, @NonNull TextView authorView, @NonNull TextView titleView, @NonNull TextView statusView, @NonNull ImageView addBookShelf, @NonNull View layoutTtsEntry, @NonNull View deleteBook) {
        this.rootView = rootView;
        this.bookCover = bookCover;
        this.labelView = labelView;
        this.authorView = authorView;
        this.titleView = titleView;
        this.statusView = statusView;
        this.addBookShelf = addBookShelf;
        this.layoutTtsEntry = layoutTtsEntry;
        this.deleteBook = deleteBook;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookViewedHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookViewedHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false even when a parent is given: the parent still supplies
        // layout params for the root, and the call returns the row's own root rather than the
        // parent, which is what bind must receive.
        View root = inflater.inflate(LayoutIds.bookViewedHistoryItemView, parent, false);
        // When attachToParent is true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static BookViewedHistoryItemViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a miss can be reported by name; the checks run in
        // field order, so if both labelView and statusView are absent, only labelView's id is
        // reported.
        ImageView bookCover = ViewBindings.findChildViewById(rootView, id = ViewIds.bookCover);
        if (bookCover == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        BookLabelView labelView = ViewBindings.findChildViewById(rootView, id = ViewIds.labelView);
        if (labelView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView authorView = ViewBindings.findChildViewById(rootView, id = ViewIds.authorView);
        if (authorView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView titleView = ViewBindings.findChildViewById(rootView, id = ViewIds.titleView);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView statusView = ViewBindings.findChildViewById(rootView, id = ViewIds.statusView);
        if (statusView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView addBookShelf = ViewBindings.findChildViewById(rootView, id = ViewIds.addBookShelf);
        if (addBookShelf == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View layoutTtsEntry = ViewBindings.findChildViewById(rootView, id = ViewIds.layoutTtsEntry);
        if (layoutTtsEntry == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View deleteBook = ViewBindings.findChildViewById(rootView, id = ViewIds.deleteBook);
        if (deleteBook == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast assumes the layout's root is a ConstraintLayout, and it is reached only once
        // all eight children were found.
        return new BookViewedHistoryItemViewBinding((ConstraintLayout) rootView, bookCover, labelView, authorView, titleView, statusView, addBookShelf, layoutTtsEntry, deleteBook);
    }
}
