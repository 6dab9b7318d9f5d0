/*
 * Gives typed access to the views of the book browser screen, whose root is a CatchExceptionFrame.
 * Either inflate overload creates the layout without attaching it, optionally adds it to a parent,
 * and passes the new root to bind. bind looks up eight child views by id in a fixed order and also
 * casts the root itself. It fails with a NullPointerException naming the first id it cannot find.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout;
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView;
import com.torbedor.readnovel.reader.ui.CatchExceptionFrame;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ReaderActivityBookBrowserBinding implements ViewBinding {
    @NonNull
    private final CatchExceptionFrame rootFrame;

    @NonNull
    public final FrameLayout contentLayout;

    /**
     * Holds the ViewStub found at bind time. A ViewStub removes itself from the hierarchy once
     * inflated, so this reference does not point at the inflated content.
     */
    @NonNull
    public final ViewStub stubView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TtsFloatPlayerView ttsPlayerView;

    /**
     * Filled from the root view itself in bind, so it is the same object as rootFrame and the
     * value getRoot returns.
     */
    @NonNull
    public final CatchExceptionFrame frameContainer;

    @NonNull
    public final FrameLayout overlayLayout;

    @NonNull
    public final DraggableFloatLayout floatLayout;

    private ReaderActivityBookBrowserBinding(@NonNull CatchExceptionFrame rootFrame,
            @NonNull FrameLayout contentLayout, @NonNull ViewStub stubView,
            @NonNull ImageView firstImage, @NonNull ImageView secondImage,
            @NonNull ImageView thirdImage, @NonNull TtsFloatPlayerView ttsPlayerView,
            @NonNull CatchExceptionFrame frameContainer, @NonNull FrameLayout overlayLayout,
            @NonNull DraggableFloatLayout floatLayout) {
        this.rootFrame = rootFrame;
        this.contentLayout = contentLayout;
        this.stubView = stubView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.ttsPlayerView = ttsPlayerView;
        this.frameContainer = frameContainer;
        this.overlayLayout = overlayLayout;
        this.floatLayout = floatLayout;
    }

    @Override
    @NonNull
    public CatchExceptionFrame getRoot() {
        return rootFrame;
    }

    /**
     * Shorthand for a detached view: no parent supplies layout parameters and nothing is attached.
     */
    @NonNull
    public static ReaderActivityBookBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderActivityBookBrowserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from attaching, so parent only supplies layout parameters
        // for the root. Attaching is done separately below, which keeps the returned view the
        // layout root rather than parent.
        View root = inflater.inflate(ResourceRefSlots.readerActivityBookBrowser, parent, false);
        // Setting attachToParent to true requires a non-null parent, because addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a CatchExceptionFrame. Child lookups run in declared order, and only the
     * first missing id is reported.
     */
    @NonNull
    public static ReaderActivityBookBrowserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIdSlots.contentLayout;
            FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.stubView;
            ViewStub stubView = ViewBindings.findChildViewById(rootView, id);
            if (stubView == null) {
                break missingId;
            }

            id = ResourceIdSlots.firstImage;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.secondImage;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.thirdImage;
            ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
            if (thirdImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.ttsPlayerView;
            TtsFloatPlayerView ttsPlayerView = ViewBindings.findChildViewById(rootView, id);
            if (ttsPlayerView == null) {
                break missingId;
            }

            // This field has no id lookup; the root is cast and reused instead. The cast comes
            // after the first six lookups, so a root of the wrong type with those views present
            // throws ClassCastException instead of the missing-view error.
            CatchExceptionFrame frameContainer = (CatchExceptionFrame) rootView;

            id = ResourceIdSlots.overlayLayout;
            FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.floatLayout;
            DraggableFloatLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
            if (floatLayout == null) {
                break missingId;
            }

            return new ReaderActivityBookBrowserBinding((CatchExceptionFrame) rootView, contentLayout, stubView, firstImage, secondImage, thirdImage, ttsPlayerView, frameContainer, overlayLayout, floatLayout);
        }
        // At this point id still holds the id of the lookup that failed, so the message names
        // exactly that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
