/*
 * Wraps a ConstraintLayout inflated from LayoutResourceIds.welfareEntryCard and exposes six
 * required children: a FrameLayout container, three ImageViews and two TextViews. bind looks them
 * up in field order and stops at the first null. It then throws a NullPointerException naming that
 * child's resource, so a built binding holds all six.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

public final class WelfareEntryCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under ViewIds.welfareEntryContainer; the image and text fields below map to the
     * welfare ids with the matching ordinal.
     */
    @NonNull
    public final FrameLayout entryContainer;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final ImageView thirdImageView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    /**
     * Private, so only bind creates instances. The three ImageViews and two TextViews share types,
     * so swapped arguments would compile without error.
     */
    private WelfareEntryCardBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout entryContainer,
            @NonNull ImageView firstImageView, @NonNull ImageView secondImageView, @NonNull ImageView thirdImageView,
            @NonNull TextView firstTextView, @NonNull TextView secondTextView) {
        this.rootView = rootView;
        this.entryContainer = entryContainer;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.thirdImageView = thirdImageView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WelfareEntryCardBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup so that, after a break, it names the child that
        // failed.
        int id = ViewIds.welfareEntryContainer;
        // Any missing child view leaves this block and reports its id below.
        missingId: {
        FrameLayout entryContainer = ViewBindings.findChildViewById(rootView, id);
        if (entryContainer == null) {
            // Leaves the labeled block and skips the remaining lookups, so only the first missing
            // child is reported. For example, a layout lacking both text views leaves id at
            // ViewIds.welfareFirstTextView.
            break missingId;
        }

        id = ViewIds.welfareFirstImageView;
        ImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
        if (firstImageView == null) {
            break missingId;
        }

        id = ViewIds.welfareSecondImageView;
        ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
        if (secondImageView == null) {
            break missingId;
        }

        id = ViewIds.welfareThirdImageView;
        ImageView thirdImageView = ViewBindings.findChildViewById(rootView, id);
        if (thirdImageView == null) {
            break missingId;
        }

        id = ViewIds.welfareFirstTextView;
        TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
        if (firstTextView == null) {
            break missingId;
        }

        id = ViewIds.welfareSecondTextView;
        TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
        if (secondTextView == null) {
            break missingId;
        }

        // Reached only after all six lookups succeed; the root must be a ConstraintLayout, or this
        // cast throws ClassCastException.
        return new WelfareEntryCardBinding((ConstraintLayout) rootView, entryContainer, firstImageView, secondImageView, thirdImageView,
                firstTextView, secondTextView);
        }

        // getResourceName gives a package:type/entry string for the id, and throws
        // Resources.NotFoundException if the id has no resource name.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingId2));
    }

    /**
     * Without a parent, the inflater has nothing to build layout params from, so the root's layout
     * attributes are dropped until the caller sets params.
     */
    @NonNull
    public static WelfareEntryCardBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelfareEntryCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View rootView = inflater
                .inflate(LayoutResourceIds.welfareEntryCard, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
