/*
 * Binds a layout that is inflated directly into a parent supplied by the caller, so the parent
 * itself becomes the root. bind finds one LinearLayout by ResourceIdSlots.tagListLayout among the
 * parent's children and throws if it is absent. Callers reach the tag container through the field.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookDetailTagListBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout tagListLayout;

    private BookDetailTagListBinding(@NonNull View rootView,
            @NonNull LinearLayout tagListLayout) {
        this.rootView = rootView;
        this.tagListLayout = tagListLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BookDetailTagListBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The @NonNull annotation is not enforced at run time, so a null parent is rejected here
        // with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Because parent is non-null, this two-argument call attaches the inflated content to it.
        inflater.inflate(ResourceRefSlots.bookDetailTagList, parent);
        return bind(parent);
    }

    @NonNull
    public static BookDetailTagListBinding bind(@NonNull View rootView) {
        int id = ResourceIdSlots.tagListLayout;
        LinearLayout tagListLayout = ViewBindings.findChildViewById(rootView, id);
        if (tagListLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView is stored uncast as plain View, so any parent type is accepted.
        return new BookDetailTagListBinding(rootView, tagListLayout);
    }
}
