/*
 * Binds the views of the short-book browser layout to typed fields, either by inflating the layout
 * resource held in ResourceRefSlots or by wrapping a view that is already inflated. Both inflate
 * overloads end in bind, which looks up six required children by the ids held in ResourceIdSlots,
 * casts the root to FrameLayout and hands everything to the private constructor. The lookups run
 * in a fixed order and stop at the first child that is missing, whose resource name goes into a
 * NullPointerException, so a binding that is returned has every field filled.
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

public final class LayoutShortBookBrowserBinding implements ViewBinding {
    /**
     * Reached only through getRoot; bind casts the view it is given to FrameLayout, so a layout
     * with another root type fails with ClassCastException before any binding exists.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final FrameLayout floatContainer;
    @NonNull
    public final View bodyView;
    @NonNull
    public final View footerView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;

    /**
     * Parameters follow the order in which bind looks the children up, not the order of the
     * fields, so a new child must be added to both lists consistently.
     */
    private LayoutShortBookBrowserBinding(@NonNull FrameLayout frameLayout, @NonNull TextView textView,
            @NonNull LinearLayout linearLayout, @NonNull View bodyView, @NonNull ImageView imageView,
            @NonNull View footerView, @NonNull FrameLayout floatContainer) {
        this.rootView = frameLayout;
        this.textView = textView;
        this.linearLayout = linearLayout;
        this.bodyView = bodyView;
        this.imageView = imageView;
        this.footerView = footerView;
        this.floatContainer = floatContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortBookBrowserBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no parent-derived LayoutParams and is attached
        // nowhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutShortBookBrowserBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent goes to the inflater only so it can build LayoutParams for the root;
        // attachToRoot stays false so the returned view is always the layout root, and attaching
        // is done below.
        View view = layoutInflater.inflate(ResourceRefSlots.layoutShortBookBrowser, viewGroup, false);
        // A true attachToParent requires a non-null viewGroup, because addView is called on it
        // directly.
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutShortBookBrowserBinding bind(@NonNull View view) {
        // idTextView starts as the first id and is reused on each failure path to carry the id of
        // the missing child, so the single throw at the end names exactly one view.
        int idTextView = ResourceIdSlots.idBrowserText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, idTextView);
        if (textView != null) {
            int idLinearLayout = ResourceIdSlots.idBrowserLinearLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, idLinearLayout);
            if (linearLayout != null) {
                int idBodyView = ResourceIdSlots.idBrowserBodyView;
                View bodyView = ViewBindings.findChildViewById(view, idBodyView);
                if (bodyView != null) {
                    int idImageView = ResourceIdSlots.idBrowserImage;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, idImageView);
                    if (imageView != null) {
                        int idFooterView = ResourceIdSlots.idBrowserFooterView;
                        View footerView = ViewBindings.findChildViewById(view, idFooterView);
                        if (footerView != null) {
                            int idFloatContainer = ResourceIdSlots.idBrowserFloatContainer;
                            FrameLayout floatContainer = (FrameLayout) ViewBindings.findChildViewById(view, idFloatContainer);
                            if (floatContainer != null) {
                                return new LayoutShortBookBrowserBinding((FrameLayout) view, textView,
                                        linearLayout, bodyView, imageView, footerView, floatContainer);
                            }
                            // floatContainer was absent, so its id is carried outward through
                            // idFooterView into idTextView; a layout missing only that child ends
                            // with a message naming the float-container resource.
                            idFooterView = idFloatContainer;
                        }
                        idTextView = idFooterView;
                    } else {
                        idTextView = idImageView;
                    }
                } else {
                    idTextView = idBodyView;
                }
            } else {
                idTextView = idLinearLayout;
            }
        }
        // If the first lookup failed, idTextView still holds its own id, which is why that branch
        // needs no else.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(idTextView)));
    }
}
