/*
 * Wraps an inflated item layout whose ConstraintLayout root holds one OtherBookView, found once in
 * bind and kept in a final field. inflate creates the tree from
 * ResourceRefSlots.bookDetailOtherItem, attaches it to the parent only when asked, and passes the
 * root to bind. bind throws if the OtherBookView is absent.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.OtherBookView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookDetailOtherItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final OtherBookView otherBookView;

    private BookDetailOtherItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull OtherBookView otherBookView) {
        this.rootView = rootView;
        this.otherBookView = otherBookView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookDetailOtherItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
        // root is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailOtherItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root LayoutParams of the parent's
        // type. If attachToParent is true and parent is null, addView throws.
        View root = inflater.inflate(ResourceRefSlots.bookDetailOtherItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailOtherItemBinding bind(@NonNull View rootView) {
        int id = ResourceIdSlots.otherBookView;
        OtherBookView otherBookView = ViewBindings.findChildViewById(rootView, id);
        // With a single required view there is no labeled block, and the error is raised inline
        // using the ID just tried.
        if (otherBookView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new BookDetailOtherItemBinding((ConstraintLayout) rootView, otherBookView);
    }
}
