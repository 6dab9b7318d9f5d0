/*
 * Binds the store "section refresh" layout, a TextView and an ImageView. inflate adds the layout's
 * views into a parent that the caller must supply. bind then treats that parent as the root: it
 * finds both children under it and throws a NullPointerException naming the first missing id.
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

public final class StoreSectionRefreshBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Bound to the child with id section_text, the same id that StoreSectionMoreBinding uses for
     * its text.
     */
    @NonNull
    public final TextView refreshText;

    @NonNull
    public final ImageView refreshIcon;

    private StoreSectionRefreshBinding(@NonNull View rootView, @NonNull TextView refreshText,
        @NonNull ImageView refreshIcon) {
        this.rootView = rootView;
        this.refreshText = refreshText;
        this.refreshIcon = refreshIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreSectionRefreshBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent fails here with the message "parent", before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // A two-argument inflate with a non-null parent attaches the inflated views to it, so the
        // parent becomes the root for bind.
        inflater.inflate(LayoutIds.store_section_refresh, parent);
        return bind(parent);
    }

    @NonNull
    public static StoreSectionRefreshBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // The text is searched before the icon. For example, if section_text is missing, id holds
        // ViewIds.section_text when the block is left and refresh_icon is never looked up.
        missingId: {
            id = ViewIds.section_text;
            TextView refreshText = ViewBindings.findChildViewById(rootView, id);
            if (refreshText == null) {
                break missingId;
            }

            id = ViewIds.refresh_icon;
            ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
            if (refreshIcon == null) {
                break missingId;
            }

            // No cast is applied, so the root may be any View.
            return new StoreSectionRefreshBinding(rootView, refreshText, refreshIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
