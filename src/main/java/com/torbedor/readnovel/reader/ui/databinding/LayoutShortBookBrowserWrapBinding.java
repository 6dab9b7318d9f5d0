/*
 * Binds the wrapper layout of the short-book browser, which holds two LoadingImage views, a reload
 * TextView and an inner FrameLayout, to typed fields. The inflate overloads inflate the layout
 * resource from ResourceRefSlots and pass the result to bind, which checks seven required children
 * in a fixed order using the ids in ResourceIdSlots. Only when all seven are found is the root
 * cast to FrameLayout and the binding built; otherwise the resource name of the first missing
 * child is thrown in a NullPointerException.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;

public final class LayoutShortBookBrowserWrapBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LoadingImage firstLoadingImage;
    @NonNull
    public final LoadingImage secondLoadingImage;
    /**
     * Filled from the child at ResourceIdSlots.idBrowserWrapFrame, passed to the constructor as
     * innerFrameLayout.
     */
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final TextView textView;
    /**
     * Looked up with ResourceIdSlots.idBrowserWrapExtraText, the last child bind checks.
     */
    @NonNull
    public final TextView reload;

    /**
     * The root arrives as frameLayout and goes to rootView, while innerFrameLayout fills the
     * public frameLayout field, so the two parameters must not be swapped at the call site.
     */
    private LayoutShortBookBrowserWrapBinding(@NonNull FrameLayout frameLayout, @NonNull ImageView imageView,
            @NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull LoadingImage firstLoadingImage, @NonNull LoadingImage secondLoadingImage,
            @NonNull FrameLayout innerFrameLayout, @NonNull TextView reload) {
        this.rootView = frameLayout;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.textView = textView;
        this.firstLoadingImage = firstLoadingImage;
        this.secondLoadingImage = secondLoadingImage;
        this.frameLayout = innerFrameLayout;
        this.reload = reload;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortBookBrowserWrapBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no parent-derived LayoutParams and is not
        // attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutShortBookBrowserWrapBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is used only for LayoutParams; attachToRoot is false so the root is returned,
        // and attaching happens below on request.
        View view = layoutInflater.inflate(ResourceRefSlots.layoutShortBookBrowserWrap, viewGroup, false);
        if (attachToParent) {
            // Requires a non-null viewGroup whenever attachToParent is true.
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutShortBookBrowserWrapBinding bind(@NonNull View view) {
        // idImageView doubles as the error slot: each failure branch overwrites it with the id of
        // the child that was not found, and if this first lookup fails it already holds the right
        // id.
        int idImageView = ResourceIdSlots.idBrowserWrapImage;
        // findChildViewById returns null when no descendant of the root has the id, which routes
        // control to that lookup's else branch.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, idImageView);
        if (imageView != null) {
            int idLinearLayout = ResourceIdSlots.idBrowserWrapLinearLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, idLinearLayout);
            if (linearLayout != null) {
                int idTextView = ResourceIdSlots.idBrowserWrapText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, idTextView);
                if (textView != null) {
                    int idFirstLoadingImage = ResourceIdSlots.idBrowserWrapFirstLoading;
                    LoadingImage firstLoadingImage = (LoadingImage) ViewBindings.findChildViewById(view, idFirstLoadingImage);
                    if (firstLoadingImage != null) {
                        int idSecondLoadingImage = ResourceIdSlots.idBrowserWrapSecondLoading;
                        // Both LoadingImage lookups use separate ids and are checked separately,
                        // so either one alone can be the reported missing view.
                        LoadingImage secondLoadingImage = (LoadingImage) ViewBindings.findChildViewById(view, idSecondLoadingImage);
                        if (secondLoadingImage != null) {
                            int idFrameLayout = ResourceIdSlots.idBrowserWrapFrame;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, idFrameLayout);
                            if (frameLayout != null) {
                                int idExtraTextView = ResourceIdSlots.idBrowserWrapExtraText;
                                TextView reload = (TextView) ViewBindings.findChildViewById(view, idExtraTextView);
                                if (reload != null) {
                                    // Casting the root here means a root of another type throws
                                    // ClassCastException only after all seven children were found.
                                    return new LayoutShortBookBrowserWrapBinding((FrameLayout) view, imageView, linearLayout, textView,
                                            firstLoadingImage, secondLoadingImage, frameLayout, reload);
                                }
                                // reload was missing; for example a layout lacking only that
                                // TextView yields a message with the resource name for
                                // idBrowserWrapExtraText.
                                idImageView = idExtraTextView;
                            } else {
                                idImageView = idFrameLayout;
                            }
                        } else {
                            idImageView = idSecondLoadingImage;
                        }
                    } else {
                        idImageView = idFirstLoadingImage;
                    }
                } else {
                    idImageView = idTextView;
                }
            } else {
                idImageView = idLinearLayout;
            }
        }
        // getResourceName converts the integer id into its full package:type/entry name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(idImageView)));
    }
}
