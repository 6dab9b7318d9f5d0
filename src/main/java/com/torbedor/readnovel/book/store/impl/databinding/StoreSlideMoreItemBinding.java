/*
 * Binds the store's slide-more item layout: a FrameLayout root with an icon and a text child. Both
 * inflate methods pass the inflated tree to bind. bind requires both children and exposes the root
 * a second time as itemContainer. A missing child makes it throw a NullPointerException naming
 * that child's id.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreSlideMoreItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView iconImage;

    /**
     * Holds the same object as the root, not a separate child.
     */
    @NonNull
    public final FrameLayout itemContainer;

    @NonNull
    public final TextView itemText;

    private StoreSlideMoreItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
        @NonNull FrameLayout itemContainer, @NonNull TextView itemText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.itemContainer = itemContainer;
        this.itemText = itemText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreSlideMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreSlideMoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The parent supplies layout params; the view is added to it only when attachToParent is
        // true.
        View root = inflater.inflate(LayoutIds.store_slide_more_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreSlideMoreItemBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // slide_more_icon is searched first, then the root is cast, then slide_more_text is
        // searched. If the icon is present but the text is missing, id holds
        // ViewIds.slide_more_text when the block is left.
        missingId: {
            id = ViewIds.slide_more_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The root view itself doubles as the item container.
            FrameLayout itemContainer = (FrameLayout) rootView;

            // This lookup runs only after the cast above has succeeded. A root that is not a
            // FrameLayout throws ClassCastException before the text is searched, so a missing text
            // would then go unreported.
            id = ViewIds.slide_more_text;
            TextView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            // The root is passed twice, so getRoot() and itemContainer both return that one
            // FrameLayout.
            return new StoreSlideMoreItemBinding((FrameLayout) rootView, iconImage, itemContainer,
                itemText);
        }
        // getResourceName gives the full resource name of whichever child was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
