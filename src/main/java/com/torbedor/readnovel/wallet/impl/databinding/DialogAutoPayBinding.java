/*
 * Binds the auto-pay dialog layout, which holds a close icon, a RecyclerView and a text view.
 * inflate loads the layout detached, adds it to a parent only when asked, and passes it to bind.
 * bind requires all three children and then casts the root to ConstraintLayout.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * All fields are fixed at construction, and nothing here configures list; its adapter and layout
 * manager are set outside this class.
 */
public final class DialogAutoPayBinding implements ViewBinding {
    public final ImageView ivDialogAutoPayClose;
    public final RecyclerView list;
    /**
     * rootView holds the view given to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    public final TextView tvDialogAutoPay;

    private DialogAutoPayBinding(ConstraintLayout constraintLayout, ImageView imageView, RecyclerView recyclerView, TextView textView) {
        this.rootView = constraintLayout;
        this.ivDialogAutoPayClose = imageView;
        this.list = recyclerView;
        this.tvDialogAutoPay = textView;
    }

    @NonNull
    public static DialogAutoPayBinding bind(@NonNull View view) {
        // The lookup order is ivDialogAutoPayClose, then list, then title, and this decides which id the exception
        // names. If list and title are both missing, only list's id is reported.
        int i = ViewIds.viewIdB1;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ViewIds.viewIdLowerE5;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (recyclerView != null) {
                i = ViewIds.viewIdLowerC6;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    // The root cast comes last, so a root of the wrong type throws
                    // ClassCastException only after all three children were found.
                    return new DialogAutoPayBinding((ConstraintLayout) view, imageView, recyclerView, textView);
                }
            }
        }
        // i names the first failed lookup; for example, a missing text view with the icon and list
        // present reports viewIdLowerC6.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DialogAutoPayBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent and no attach, the caller must place getRoot() in a view tree itself.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogAutoPayBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that inflate returns the layout's own root rather than the
        // parent; bind needs that root.
        View inflate = layoutInflater.inflate(LayoutResourceIds.resIdLowerF, viewGroup, false);
        if (z) {
            // A true z with a null viewGroup throws NullPointerException here.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
