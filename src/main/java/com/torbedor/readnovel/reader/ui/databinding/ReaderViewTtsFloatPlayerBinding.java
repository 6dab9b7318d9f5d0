/*
 * Binds the floating TTS player layout, a LinearLayout root with six required children, using the
 * same pattern: inflate builds the tree and calls bind, and bind checks six ids in order and
 * throws on the first one missing. The constructor's parameter names follow the ids, while the
 * public fields carry different names, so the constructor is the one place where each id is
 * matched to its field.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.eva.readUI.ui.view.FloatPlayerRingView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ReaderViewTtsFloatPlayerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Receives the coverFrame argument, the view under ResourceIdSlots.ttsCoverFrame.
     */
    @NonNull
    public final FrameLayout layoutTtsFloatPlayButton;

    /**
     * Receives the progressRing argument, the last lookup, under ResourceIdSlots.ttsProgressRing.
     */
    @NonNull
    public final FloatPlayerRingView viewTtsFloatPlayRing;

    @NonNull
    public final ShapeableImageView ivTtsFloatCover;

    @NonNull
    public final ImageView ivTtsFloatClose;

    @NonNull
    public final ImageView ivTtsFloatPlayIcon;

    /**
     * Receives the pauseIcon argument, looked up from ResourceIdSlots.ttsPauseIcon.
     */
    @NonNull
    public final ImageView ivTtsFloatLoading;

    /**
     * The argument order matches the lookup order in bind. Three of the parameters are ImageViews,
     * so reordering arguments in the call still compiles but swaps views between fields.
     */
    private ReaderViewTtsFloatPlayerBinding(@NonNull LinearLayout rootLayout,
            @NonNull ImageView playIcon, @NonNull ShapeableImageView coverImage,
            @NonNull ImageView pauseIcon, @NonNull ImageView closeIcon, @NonNull FrameLayout coverFrame,
            @NonNull FloatPlayerRingView progressRing) {
        this.rootLayout = rootLayout;
        this.ivTtsFloatPlayIcon = playIcon;
        this.ivTtsFloatCover = coverImage;
        this.ivTtsFloatLoading = pauseIcon;
        this.ivTtsFloatClose = closeIcon;
        this.layoutTtsFloatPlayButton = coverFrame;
        this.viewTtsFloatPlayRing = progressRing;
    }

    @NonNull
    public static ReaderViewTtsFloatPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderViewTtsFloatPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceRefSlots.readerViewTtsFloatPlayer, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ReaderViewTtsFloatPlayerBinding bind(@NonNull View rootView) {
        int slotIndex = ResourceIdSlots.ttsPlayIcon;
        // findChildViewById is generic, so the assignment itself casts the result; a view of the
        // wrong class under the id throws ClassCastException.
        ImageView playIcon = ViewBindings.findChildViewById(rootView, slotIndex);
        if (playIcon != null) {
            slotIndex = ResourceIdSlots.ttsCoverImage;
            ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, slotIndex);
            if (coverImage != null) {
                slotIndex = ResourceIdSlots.ttsPauseIcon;
                ImageView pauseIcon = ViewBindings.findChildViewById(rootView, slotIndex);
                if (pauseIcon != null) {
                    slotIndex = ResourceIdSlots.ttsCloseIcon;
                    ImageView closeIcon = ViewBindings.findChildViewById(rootView, slotIndex);
                    if (closeIcon != null) {
                        slotIndex = ResourceIdSlots.ttsCoverFrame;
                        FrameLayout coverFrame = ViewBindings.findChildViewById(rootView, slotIndex);
                        if (coverFrame != null) {
                            slotIndex = ResourceIdSlots.ttsProgressRing;
                            FloatPlayerRingView progressRing = ViewBindings.findChildViewById(rootView, slotIndex);
                            if (progressRing != null) {
                                // The root is cast to LinearLayout only after all six children
                                // were found.
                                return new ReaderViewTtsFloatPlayerBinding((LinearLayout) rootView, playIcon, coverImage,
                                        pauseIcon, closeIcon, coverFrame, progressRing);
                            }
                        }
                    }
                }
            }
        }
        // slotIndex still holds the id whose lookup returned null. For example, a missing close
        // icon leaves it at ResourceIdSlots.ttsCloseIcon, and that name goes into the message.
        String missingId = rootView.getResources().getResourceName(slotIndex);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the root as a LinearLayout, narrowing ViewBinding's View type.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
