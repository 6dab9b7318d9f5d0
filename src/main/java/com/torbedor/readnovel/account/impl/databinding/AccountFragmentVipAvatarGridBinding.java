/*
 * Wraps the inflated layout for one page of avatar frames, which holds a single RecyclerView.
 * inflate builds the tree and passes it to bind. bind finds the list by id, throws if it is
 * absent, and builds the binding through the private constructor.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for one page of avatar frames.
 */
public final class AccountFragmentVipAvatarGridBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts its argument to ConstraintLayout, so another root class
     * throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only the list view is bound. Its adapter and layout manager are not set here.
     */
    @NonNull
    public final RecyclerView itemList;

    private AccountFragmentVipAvatarGridBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView itemList) {
        this.rootView = rootView;
        this.itemList = itemList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountFragmentVipAvatarGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): detached, with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentVipAvatarGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // If attachToParent is true and parent is null, the addView call below throws
        // NullPointerException.
        View root = inflater.inflate(LayoutIds.vipAvatarGrid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentVipAvatarGridBinding bind(@NonNull View rootView) {
        int id;
        // findChildViewById looks below rootView only, so the list must be a descendant of the
        // root, not the root itself.
        RecyclerView itemList = ViewBindings.findChildViewById(rootView, id = ViewIds.itemList);
        if (itemList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new AccountFragmentVipAvatarGridBinding((ConstraintLayout) rootView, itemList);
    }
}
