/*
 * Binds the store "section more" layout, an arrow ImageView and a TextView. Unlike the other
 * bindings, inflate attaches the layout's views into a parent that the caller must supply. The
 * parent itself then becomes the root that bind searches and that getRoot returns.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreSectionMoreBinding implements ViewBinding {
    /**
     * Held as a plain View, since the root is whatever parent or view was passed in.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView arrowIcon;

    /**
     * Bound to the child with id section_text.
     */
    @NonNull
    public final TextView moreText;

    private StoreSectionMoreBinding(@NonNull View rootView, @NonNull ImageView arrowIcon,
        @NonNull TextView moreText) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.moreText = moreText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreSectionMoreBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent fails here with the message "parent", before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate with a non-null parent adds the inflated views to that parent,
        // so no separate root view is kept.
        inflater.inflate(LayoutIds.store_section_more, parent);
        // The children are searched under the parent, so it must contain arrow_icon and
        // section_text once this inflate is done.
        return bind(parent);
    }

    @NonNull
    public static StoreSectionMoreBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // arrow_icon is searched first. If it is present but section_text is missing, id holds
        // ViewIds.section_text when the block is left.
        missingId: {
            id = ViewIds.arrow_icon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = ViewIds.section_text;
            TextView moreText = ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            // There is no cast here, so any View type is accepted as the root.
            return new StoreSectionMoreBinding(rootView, arrowIcon, moreText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
