/*
 * Binds a catalog dialog whose FrameLayout root holds two nested chapter-menu layouts and a
 * LinearLayout panel. bind finds each piece below the root in a fixed order and wraps the two menu
 * views in their own binding classes. It keeps the root as both rootView and overlay. Inflation
 * goes through ResourceRefSlots.ttsDialogCatalog and ends in bind.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsDialogCatalogBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final MenuBookChapBinding chapterBinding;
    public final MenuShortbookChapBinding shortbookChapterBinding;
    public final LinearLayout catalogPanel;
    public final FrameLayout overlay;

    private TtsDialogCatalogBinding(FrameLayout fl, MenuBookChapBinding bookChap, MenuShortbookChapBinding shortbookChap,
            LinearLayout ll, FrameLayout root) {
        this.rootView = fl;
        this.chapterBinding = bookChap;
        this.shortbookChapterBinding = shortbookChap;
        this.catalogPanel = ll;
        // overlay receives the root itself, so it is the same object as rootView.
        this.overlay = root;
    }

    @NonNull
    public static TtsDialogCatalogBinding bind(@NonNull View view) {
        int i = ResourceIdSlots.menuBookChap;
        // findChildViewById searches only the subtrees of the root's children, so an id on the
        // root itself is not matched, and a root that is not a ViewGroup makes this lookup return
        // null.
        View bookChapView = ViewBindings.findChildViewById(view, i);
        if (bookChapView != null) {
            MenuBookChapBinding bookChap = MenuBookChapBinding.bind(bookChapView);
            int i2 = ResourceIdSlots.menuShortbookChap;
            View shortbookChapView = ViewBindings.findChildViewById(view, i2);
            if (shortbookChapView != null) {
                MenuShortbookChapBinding shortbookChap = MenuShortbookChapBinding.bind(shortbookChapView);
                int i3 = ResourceIdSlots.catalogLayout;
                LinearLayout cl = (LinearLayout) ViewBindings.findChildViewById(view, i3);
                if (cl != null) {
                    return new TtsDialogCatalogBinding((FrameLayout) view, bookChap, shortbookChap, cl, (FrameLayout) view);
                }
                // Here i starts at the first id and moves to a later slot only on these
                // fall-through paths, so the throw names the first view missing. For example, if
                // both menus are found but catalogLayout is not, i becomes i3 and the message
                // names that id.
                i = i3;
            } else {
                i = i2;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static TtsDialogCatalogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TtsDialogCatalogBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(ResourceRefSlots.ttsDialogCatalog, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
