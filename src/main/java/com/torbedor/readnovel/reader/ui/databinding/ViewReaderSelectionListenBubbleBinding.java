/*
 * Gives typed access to the text-selection listen bubble: two arrow views, an icon, a content row
 * and a text label under a LinearLayout root. inflate builds
 * ResourceRefSlots.viewReaderSelectionListenBubble and calls bind. bind resolves the five children
 * by ID in order and throws on the first missing one. The icon and text use the entryIcon and
 * entryText IDs that ViewReaderChapterEndEntryBinding also resolves, so those constants serve both
 * layouts.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.highlight.ReaderSelectionBubbleArrowView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ViewReaderSelectionListenBubbleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from the view bind found under ResourceIdSlots.bubbleStartArrow, passed in as
     * startArrow.
     */
    @NonNull
    public final ReaderSelectionBubbleArrowView arrowTop;

    /**
     * Filled from ResourceIdSlots.bubbleEndArrow through the endArrow parameter.
     */
    @NonNull
    public final ReaderSelectionBubbleArrowView arrowBottom;

    @NonNull
    public final ImageView iconImage;

    /**
     * Holds the LinearLayout found under ResourceIdSlots.bubbleContentLayout.
     */
    @NonNull
    public final LinearLayout layoutBubbleContent;

    @NonNull
    public final TextView textView;

    private ViewReaderSelectionListenBubbleBinding(
            @NonNull LinearLayout rootView,
            @NonNull ReaderSelectionBubbleArrowView startArrow,
            @NonNull ReaderSelectionBubbleArrowView endArrow,
            @NonNull ImageView iconImage,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView textView
    ) {
        this.rootView = rootView;
        this.arrowTop = startArrow;
        this.arrowBottom = endArrow;
        this.iconImage = iconImage;
        this.layoutBubbleContent = contentLayout;
        this.textView = textView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewReaderSelectionListenBubbleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewReaderSelectionListenBubbleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params here; attaching is done by addView below and
        // needs a non-null parent.
        View root = inflater.inflate(ResourceRefSlots.viewReaderSelectionListenBubble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ViewReaderSelectionListenBubbleBinding bind(@NonNull View rootView) {
        int viewId;

        // Both arrows are ReaderSelectionBubbleArrowView, a project class, so the elements under
        // these two IDs must be of that type for the generic lookups to assign.
        viewId = ResourceIdSlots.bubbleStartArrow;
        ReaderSelectionBubbleArrowView startArrow = ViewBindings.findChildViewById(rootView, viewId);
        if (startArrow == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.bubbleEndArrow;
        ReaderSelectionBubbleArrowView endArrow = ViewBindings.findChildViewById(rootView, viewId);
        if (endArrow == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryIcon;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, viewId);
        if (iconImage == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.bubbleContentLayout;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (contentLayout == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.entryText;
        TextView textView = ViewBindings.findChildViewById(rootView, viewId);
        if (textView == null) {
            throw missingView(rootView, viewId);
        }

        // The LinearLayout cast is the last check and fails if bind was handed a different root
        // type.
        return new ViewReaderSelectionListenBubbleBinding(
                (LinearLayout) rootView,
                startArrow,
                endArrow,
                iconImage,
                contentLayout,
                textView
        );
    }

    /**
     * Returns the exception for the caller to throw, naming the missing ID through
     * getResourceName.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
