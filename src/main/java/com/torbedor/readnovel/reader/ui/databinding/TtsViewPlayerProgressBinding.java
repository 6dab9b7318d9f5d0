/*
 * Gives typed access to the seek bar and three time labels of the player progress view, which sit
 * under a LinearLayout root. inflate creates ResourceRefSlots.ttsViewPlayerProgress and calls
 * bind. bind resolves the four children in order and throws on the first missing one, naming it.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.tts.player.view.NoRequestLayoutSeekBar;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsViewPlayerProgressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NoRequestLayoutSeekBar progressSeekBar;

    @NonNull
    public final TextView elapsedText;

    /**
     * Holds the TextView bind found under ResourceIdSlots.progressRemainingText, passed in as
     * remainingText.
     */
    @NonNull
    public final TextView tvSeekIndicator;

    @NonNull
    public final TextView totalText;

    private TtsViewPlayerProgressBinding(
            @NonNull LinearLayout rootView,
            @NonNull NoRequestLayoutSeekBar progressSeekBar,
            @NonNull TextView elapsedText,
            @NonNull TextView remainingText,
            @NonNull TextView totalText
    ) {
        this.rootView = rootView;
        this.progressSeekBar = progressSeekBar;
        this.elapsedText = elapsedText;
        this.tvSeekIndicator = remainingText;
        this.totalText = totalText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsViewPlayerProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so nothing is attached and the root gets no container-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsViewPlayerProgressBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToParent is honored by the addView below rather than by the inflater; a true value
        // with a null parent fails there.
        View root = inflater.inflate(ResourceRefSlots.ttsViewPlayerProgress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TtsViewPlayerProgressBinding bind(@NonNull View rootView) {
        int viewId;

        viewId = ResourceIdSlots.progressSeekBar;
        // NoRequestLayoutSeekBar is a project type, so the element under this ID must be of that
        // class for the generic lookup's result to assign.
        NoRequestLayoutSeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, viewId);
        if (progressSeekBar == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.progressElapsedText;
        TextView elapsedText = ViewBindings.findChildViewById(rootView, viewId);
        if (elapsedText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.progressRemainingText;
        TextView remainingText = ViewBindings.findChildViewById(rootView, viewId);
        if (remainingText == null) {
            throw missingView(rootView, viewId);
        }

        viewId = ResourceIdSlots.progressTotalText;
        TextView totalText = ViewBindings.findChildViewById(rootView, viewId);
        if (totalText == null) {
            throw missingView(rootView, viewId);
        }

        // Casting to LinearLayout fails with ClassCastException if bind is given any other root
        // type.
        return new TtsViewPlayerProgressBinding(
                (LinearLayout) rootView,
                progressSeekBar,
                elapsedText,
                remainingText,
                totalText
        );
    }

    /**
     * getResourceName can itself throw Resources.NotFoundException for an ID unknown to the root's
     * resources.
     */
    @NonNull
    private static NullPointerException missingView(@NonNull View rootView, int viewId) {
        String name = rootView.getResources().getResourceName(viewId);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
