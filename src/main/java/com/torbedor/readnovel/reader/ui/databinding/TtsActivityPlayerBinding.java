/*
 * Wraps a layout whose root is one FrameLayout and exposes that root twice: as the private
 * rootView returned by getRoot and as the public container field. Both inflate overloads inflate
 * ResourceRefSlots.ttsActivityPlayer and pass the result to bind, which does no child lookups and
 * only casts the view.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsActivityPlayerBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Same object as rootView, because bind passes the single cast view for both constructor
     * parameters.
     */
    public final FrameLayout container;

    private TtsActivityPlayerBinding(FrameLayout frameLayout, FrameLayout frameLayout2) {
        this.rootView = frameLayout;
        this.container = frameLayout2;
    }

    @NonNull
    public static TtsActivityPlayerBinding bind(@NonNull View view) {
        // A null view is the only case checked here; a root that is not a FrameLayout fails at the
        // cast below with ClassCastException.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout fl = (FrameLayout) view;
        return new TtsActivityPlayerBinding(fl, fl);
    }

    @NonNull
    public static TtsActivityPlayerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TtsActivityPlayerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(ResourceRefSlots.ttsActivityPlayer, viewGroup, false);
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
