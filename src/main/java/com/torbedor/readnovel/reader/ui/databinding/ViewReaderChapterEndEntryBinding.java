/*
 * Gives typed access to the chapter-end entry view, which sits under a ConstraintLayout root. The
 * fields are two LinearLayouts named btnListen and btnAddShelf, a frame container, two icons, a
 * bottom row and three texts. inflate builds ResourceRefSlots.viewReaderChapterEndEntry and hands
 * it to bind. bind resolves nine children by ID in order and throws on the first missing one.
 * Unlike the other bindings, bind does not look up contentLayout but takes the root itself, so
 * contentLayout and getRoot() return the same object. The field names and the ID constants differ,
 * and only bind's assignment order links the two.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ViewReaderChapterEndEntryBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    /**
     * Holds the LinearLayout found under ResourceIdSlots.entryLeftLayout.
     */
    @NonNull
    public final LinearLayout btnListen;

    /**
     * Holds the LinearLayout found under ResourceIdSlots.entryRightLayout.
     */
    @NonNull
    public final LinearLayout btnAddShelf;

    @NonNull
    public final FrameLayout btnListenLayout;

    @NonNull
    public final ImageView leftIcon;

    /**
     * Filled from ResourceIdSlots.entryIcon, an ID that ViewReaderSelectionListenBubbleBinding
     * also resolves for its iconImage.
     */
    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * Same object as rootView, so changes made through either reference apply to the root.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Holds the TextView found under ResourceIdSlots.entryFooterText.
     */
    @NonNull
    public final TextView tvTtsNew;

    private ViewReaderChapterEndEntryBinding(
            @NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull LinearLayout btnListen,
            @NonNull LinearLayout btnAddShelf,
            @NonNull FrameLayout btnListenLayout,
            @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon,
            @NonNull LinearLayout bottomLayout,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView tvTtsNew
    ) {
        this.rootView = rootView;
        this.btnListen = btnListen;
        this.btnAddShelf = btnAddShelf;
        this.btnListenLayout = btnListenLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.bottomLayout = bottomLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.tvTtsNew = tvTtsNew;
    }

    @NonNull
    @Override
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewReaderChapterEndEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is left detached and without container-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewReaderChapterEndEntryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // Attachment is handled by the addView below, not by the inflater, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(ResourceRefSlots.viewReaderChapterEndEntry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ViewReaderChapterEndEntryBinding bind(@NonNull View rootView) {
        int viewId;

        // Lookups run in constructor order, so when several IDs are absent the exception names the
        // first one, entryLeftLayout.
        viewId = ResourceIdSlots.entryLeftLayout;
        LinearLayout btnListen = ViewBindings.findChildViewById(rootView, viewId);
        if (btnListen == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryRightLayout;
        LinearLayout btnAddShelf = ViewBindings.findChildViewById(rootView, viewId);
        if (btnAddShelf == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryFrameContainer;
        FrameLayout btnListenLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (btnListenLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryLeftIcon;
        ImageView leftIcon = ViewBindings.findChildViewById(rootView, viewId);
        if (leftIcon == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryIcon;
        ImageView rightIcon = ViewBindings.findChildViewById(rootView, viewId);
        if (rightIcon == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryBottomLayout;
        LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (bottomLayout == null) {
            throw missingView(rootView, viewId);
        }

        // Taken from the root rather than looked up, because ViewBindings.findChildViewById
        // searches only below the view it is given. If the root is not a ConstraintLayout, this
        // cast fails with ClassCastException before the remaining lookups.
        androidx.constraintlayout.widget.ConstraintLayout contentLayout =
                (androidx.constraintlayout.widget.ConstraintLayout) rootView;

        viewId = ResourceIdSlots.entryTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
        if (titleText == null) {
            throw missingView(rootView, viewId);
        }

        // entryText is also resolved by ViewReaderSelectionListenBubbleBinding, where it fills
        // textView.
        viewId = ResourceIdSlots.entryText;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, viewId);
        if (subtitleText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryFooterText;
        TextView tvTtsNew = ViewBindings.findChildViewById(rootView, viewId);
        if (tvTtsNew == null) {
            throw missingView(rootView, viewId);
        }

        // rootView is cast a second time here for the root field, giving the same instance as
        // contentLayout.
        return new ViewReaderChapterEndEntryBinding(
                (androidx.constraintlayout.widget.ConstraintLayout) rootView,
                btnListen,
                btnAddShelf,
                btnListenLayout,
                leftIcon,
                rightIcon,
                bottomLayout,
                contentLayout,
                titleText,
                subtitleText,
                tvTtsNew
        );
    }

    /**
     * Builds the NullPointerException for bind, naming the missing ID through getResourceName.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
