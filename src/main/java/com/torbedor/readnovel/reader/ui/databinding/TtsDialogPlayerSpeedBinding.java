/*
 * Binds a speed dialog layout: a FrameLayout root holding an image, a RecyclerView list and a text
 * view. bind looks the three up in that order and stops at the first one missing, throwing with
 * its resource name. The inflate overloads inflate ResourceRefSlots.ttsDialogPlayerSpeed and hand
 * the root to bind.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsDialogPlayerSpeedBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView speedDialogImage;
    public final RecyclerView speedList;
    public final TextView speedDialogText;

    private TtsDialogPlayerSpeedBinding(FrameLayout frameLayout, ImageView imageView, RecyclerView recyclerView, TextView textView) {
        this.rootView = frameLayout;
        this.speedDialogImage = imageView;
        this.speedList = recyclerView;
        this.speedDialogText = textView;
    }

    @NonNull
    public static TtsDialogPlayerSpeedBinding bind(@NonNull View view) {
        // i is overwritten before each lookup, so at the throw it holds the id that was not found.
        // If the image and list are present but speedDialogText is missing, the message names
        // speedDialogText.
        int i = ResourceIdSlots.speedDialogImage;
        // The cast runs before the null check, so a view with this id but another class throws
        // ClassCastException rather than the missing-view exception.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ResourceIdSlots.speedList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (recyclerView != null) {
                i = ResourceIdSlots.speedDialogText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    return new TtsDialogPlayerSpeedBinding((FrameLayout) view, imageView, recyclerView, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static TtsDialogPlayerSpeedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TtsDialogPlayerSpeedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params for the
        // root without adding it. The add below runs only when asked, and then needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(ResourceRefSlots.ttsDialogPlayerSpeed, viewGroup, false);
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
