/*
 * Gives typed access to the twelve required children of the grid layout: inflate builds
 * LayoutIds.mineItemGrid and passes its root to bind, which resolves the children in field order
 * and returns a binding holding them with the root. Most children are held as plain View, so
 * callers get only View methods on them without a cast; labelTwo and labelSix are TextView and
 * iconSix is ImageView. A caller inflates or binds once, then uses the fields and getRoot.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the Me tab grid: history, help, avatar frame, terms, privacy, language and settings.
 */
public final class MineItemGridBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Plain View type: bind only requires that a view with ViewIds.view1 exists, not any widget
     * class, and the same holds for the other view and divider fields.
     */
    @NonNull
    public final View view1;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    /**
     * The TextView type means bind's assignment from findChildViewById assumes the found view is a
     * TextView; any other widget class would fail with ClassCastException at that line.
     */
    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final View view4;

    @NonNull
    public final View view5;

    @NonNull
    public final View view6;

    @NonNull
    public final ImageView iconSix;

    @NonNull
    public final TextView labelSix;

    @NonNull
    public final View view7;

    @NonNull
    public final View dividerEight;

    @NonNull
    public final View dividerNine;

    /**
     * Parameter order follows the lookup order in bind, so adding a child means updating both this
     * constructor and the final call in bind.
     */
    private MineItemGridBinding(@NonNull ConstraintLayout rootView, @NonNull View view1, @NonNull View view2, @NonNull View view3, @NonNull TextView labelTwo, @NonNull View view4, @NonNull View view5, @NonNull View view6, @NonNull ImageView iconSix, @NonNull TextView labelSix, @NonNull View view7, @NonNull View dividerEight, @NonNull View dividerNine) {
        this.rootView = rootView;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.labelTwo = labelTwo;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.iconSix = iconSix;
        this.labelSix = labelSix;
        this.view7 = view7;
        this.dividerEight = dividerEight;
        this.dividerNine = dividerNine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, leaving the caller to add getRoot to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach stays false here so the inflater returns the grid's root instead of the parent;
        // attaching is done by addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(LayoutIds.mineItemGrid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemGridBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and the first miss throws; for example, if view3 and
        // dividerNine are both missing, view1 and view2 are found, the throw happens at view3, and
        // dividerNine is never searched.
        View view1 = ViewBindings.findChildViewById(rootView, id = ViewIds.view1);
        if (view1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View view2 = ViewBindings.findChildViewById(rootView, id = ViewIds.view2);
        if (view2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View view3 = ViewBindings.findChildViewById(rootView, id = ViewIds.view3);
        if (view3 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView labelTwo = ViewBindings.findChildViewById(rootView, id = ViewIds.labelTwo);
        if (labelTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View view4 = ViewBindings.findChildViewById(rootView, id = ViewIds.view4);
        if (view4 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View view5 = ViewBindings.findChildViewById(rootView, id = ViewIds.view5);
        if (view5 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View view6 = ViewBindings.findChildViewById(rootView, id = ViewIds.view6);
        if (view6 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView iconSix = ViewBindings.findChildViewById(rootView, id = ViewIds.iconSix);
        if (iconSix == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView labelSix = ViewBindings.findChildViewById(rootView, id = ViewIds.labelSix);
        if (labelSix == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View view7 = ViewBindings.findChildViewById(rootView, id = ViewIds.view7);
        if (view7 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View dividerEight = ViewBindings.findChildViewById(rootView, id = ViewIds.dividerEight);
        if (dividerEight == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Last of the twelve lookups; once it passes, every local is non-null.
        View dividerNine = ViewBindings.findChildViewById(rootView, id = ViewIds.dividerNine);
        if (dividerNine == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The ConstraintLayout cast is the only check on the root itself and comes after all
        // children are found.
        return new MineItemGridBinding((ConstraintLayout) rootView, view1, view2, view3, labelTwo, view4, view5, view6, iconSix, labelSix, view7, dividerEight, dividerNine);
    }
}
