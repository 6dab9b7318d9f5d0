/*
 * Binds the short book browser layout, whose root is a FrameLayout, to a small set of typed
 * fields. It reuses the contentLayout, firstImage and overlayLayout id slots, the same slots the
 * book browser binding uses. Inflation follows the same pattern: inflate without attaching,
 * optionally add to parent, then bind the root.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ReaderActivityShortBookBrowserBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout book;

    @NonNull
    public final ImageView icBack;

    /**
     * Set to the root view in bind, so it is the same object that getRoot returns.
     */
    @NonNull
    public final FrameLayout firstFrame;

    @NonNull
    public final FrameLayout secondFrame;

    private ReaderActivityShortBookBrowserBinding(@NonNull FrameLayout rootLayout,
            @NonNull FrameLayout book, @NonNull ImageView icBack,
            @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame) {
        this.rootLayout = rootLayout;
        this.book = book;
        this.icBack = icBack;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ReaderActivityShortBookBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderActivityShortBookBrowserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached here; parent, if given, only supplies layout parameters. A null parent with
        // attachToParent set to true fails at addView.
        View root = inflater.inflate(ResourceRefSlots.readerActivityShortBookBrowser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Field names do not follow the ids: book comes from contentLayout, icBack from
     * firstImage and secondFrame from overlayLayout.
     */
    @NonNull
    public static ReaderActivityShortBookBrowserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIdSlots.contentLayout;
            FrameLayout book = ViewBindings.findChildViewById(rootView, id);
            if (book == null) {
                break missingId;
            }

            id = ResourceIdSlots.firstImage;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a root that is not a FrameLayout throws
            // ClassCastException once the first two lookups have succeeded.
            FrameLayout rootLayout = (FrameLayout) rootView;

            id = ResourceIdSlots.overlayLayout;
            FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
            if (secondFrame == null) {
                break missingId;
            }

            // rootLayout is passed twice, filling both the root and firstFrame.
            return new ReaderActivityShortBookBrowserBinding(rootLayout, book, icBack, rootLayout, secondFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
