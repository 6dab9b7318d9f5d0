/*
 * Binds a single speed-list item: a FrameLayout root with one required TextView under
 * ResourceIdSlots.speedText. bind performs that one lookup and either builds the binding or throws
 * naming the id. inflate uses ResourceRefSlots.ttsItemPlayerSpeed.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsItemPlayerSpeedBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView speedText;

    private TtsItemPlayerSpeedBinding(FrameLayout frameLayout, TextView textView) {
        this.rootView = frameLayout;
        this.speedText = textView;
    }

    @NonNull
    public static TtsItemPlayerSpeedBinding bind(@NonNull View view) {
        int i = ResourceIdSlots.speedText;
        // Only descendants of view are searched, so a speedText id on the root itself is not found
        // and bind throws.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            return new TtsItemPlayerSpeedBinding((FrameLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static TtsItemPlayerSpeedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TtsItemPlayerSpeedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is given for layout params only; the add below needs a non-null viewGroup
        // when attachToParent is true.
        View root = layoutInflater.inflate(ResourceRefSlots.ttsItemPlayerSpeed, viewGroup, false);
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
