/*
 * Binds a catalog chapter row: a LinearLayout root holding a text view and an image. bind checks
 * chapterText, then chapterImage, and throws with the name of the first one missing. inflate uses
 * ResourceRefSlots.ttsItemCatalogChapter.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsItemCatalogChapterBinding implements ViewBinding {
    /**
     * Typed LinearLayout, so getRoot returns a LinearLayout, and a root of another class fails the
     * cast in bind.
     */
    private final LinearLayout rootView;
    public final TextView chapterText;
    public final ImageView chapterImage;

    private TtsItemCatalogChapterBinding(LinearLayout cl, TextView tv, ImageView iv) {
        this.rootView = cl;
        this.chapterText = tv;
        this.chapterImage = iv;
    }

    @NonNull
    public static TtsItemCatalogChapterBinding bind(@NonNull View view) {
        // If chapterText is present but chapterImage is not, i has already moved to chapterImage,
        // so the message names the image.
        int i = ResourceIdSlots.chapterText;
        TextView tv = (TextView) ViewBindings.findChildViewById(view, i);
        if (tv != null) {
            i = ResourceIdSlots.chapterImage;
            ImageView iv = (ImageView) ViewBindings.findChildViewById(view, i);
            if (iv != null) {
                return new TtsItemCatalogChapterBinding((LinearLayout) view, tv, iv);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static TtsItemCatalogChapterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TtsItemCatalogChapterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent true, viewGroup must be non-null. The root is added before bind
        // runs, so a missing child still throws after the add.
        View root = layoutInflater.inflate(ResourceRefSlots.ttsItemCatalogChapter, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
