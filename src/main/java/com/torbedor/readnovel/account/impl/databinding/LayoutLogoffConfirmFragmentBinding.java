/*
 * Maps the account-deletion confirmation layout onto typed fields: inflate builds
 * LayoutIds.layoutLogoffConfirmFragment and passes its root to bind. bind resolves six children
 * one after another and constructs the binding only if all of them exist. Callers then reach the
 * six children through the public fields and the top view through getRoot.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the delete-account confirmation: keep or confirm.
 */
public final class LayoutLogoffConfirmFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as AppCompatImageView, not as a text view, so only image methods apply without a cast.
     */
    @NonNull
    public final AppCompatImageView tvTitleBack;

    @NonNull
    public final AppCompatTextView tvPrompt;

    @NonNull
    public final AppCompatTextView tvDecription;

    /**
     * Filled from the view with id ViewIds.logoffContainer, so the field name and the layout id
     * differ; search the layout for logoffContainer, not container.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatTextView logOffLinkText;

    @NonNull
    public final AppCompatTextView tvConfirm;

    private LayoutLogoffConfirmFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView tvTitleBack, @NonNull AppCompatTextView tvPrompt, @NonNull AppCompatTextView tvDecription, @NonNull ConstraintLayout container, @NonNull AppCompatTextView logOffLinkText, @NonNull AppCompatTextView tvConfirm) {
        this.rootView = rootView;
        this.tvTitleBack = tvTitleBack;
        this.tvPrompt = tvPrompt;
        this.tvDecription = tvDecription;
        this.container = container;
        this.logOffLinkText = logOffLinkText;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLogoffConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is built without parent layout params and left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLogoffConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is passed as false so the inflater returns the screen's root, not the parent;
        // when attachToParent is true, the parent must be non-null for addView.
        View root = inflater.inflate(LayoutIds.layoutLogoffConfirmFragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static LayoutLogoffConfirmFragmentBinding bind(@NonNull View rootView) {
        int id;
        // The assignment inside each call records the id being looked up, so a null result can be
        // reported by name; order decides only which missing child is reported first.
        AppCompatImageView tvTitleBack = ViewBindings.findChildViewById(rootView, id = ViewIds.tvTitleBack);
        if (tvTitleBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView tvPrompt = ViewBindings.findChildViewById(rootView, id = ViewIds.tvPrompt);
        if (tvPrompt == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView tvDecription = ViewBindings.findChildViewById(rootView, id = ViewIds.tvDecription);
        if (tvDecription == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout container = ViewBindings.findChildViewById(rootView, id = ViewIds.logoffContainer);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView logOffLinkText = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffLinkText);
        if (logOffLinkText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id = ViewIds.tvConfirm);
        if (tvConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast to ConstraintLayout only after all six lookups succeed, so a wrong root
        // type surfaces as ClassCastException rather than as the missing-view message.
        return new LayoutLogoffConfirmFragmentBinding((ConstraintLayout) rootView, tvTitleBack, tvPrompt, tvDecription, container, logOffLinkText, tvConfirm);
    }
}
