/*
 * Wraps a tag layout whose ConstraintLayout root holds one TextView, found once in bind and kept
 * in a final field. inflate creates the tree from ResourceRefSlots.bookNormalTagLayout, attaches
 * it to the parent only when asked, and passes the root to bind. bind throws a
 * NullPointerException that names the ID if the TextView is absent.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookNormalTagLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tagText;

    private BookNormalTagLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tagText) {
        this.rootView = rootView;
        this.tagText = tagText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookNormalTagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
        // root is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookNormalTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's LayoutParams here. If attachToParent is true and
        // parent is null, addView throws.
        View root = inflater.inflate(ResourceRefSlots.bookNormalTagLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookNormalTagLayoutBinding bind(@NonNull View rootView) {
        int id = ResourceIdSlots.tagText;
        TextView tagText = ViewBindings.findChildViewById(rootView, id);
        // findChildViewById returns null when no child has this ID, and that null is turned into
        // an error at bind time.
        if (tagText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new BookNormalTagLayoutBinding((ConstraintLayout) rootView, tagText);
    }
}
