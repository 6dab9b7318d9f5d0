/*
 * Wraps the login layout, rooted in a ConstraintLayout, with typed references to five children,
 * two of them project widgets: FeedbackEntryView and LoginView. Inflating from
 * LayoutIds.accountFragmentLogin leads into bind, which looks each child up by its ViewIds entry
 * and throws on the first absent one before building the binding. Several field names differ from
 * the ids they come from, so the id used in bind, not the field name, decides which view a field
 * holds.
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
import com.torbedor.base.view.FeedbackEntryView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.account.impl.widget.LoginView;

/**
 * Binding for the login page: back, feedback, the platforms and the policy line.
 */
public final class AccountFragmentLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from ViewIds.loginFirstIcon, an id not named after this field.
     */
    @NonNull
    public final ImageView ivLoginBack;

    /**
     * Filled from ViewIds.loginFeedbackEntry; the view there must be a FeedbackEntryView or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final FeedbackEntryView feedBack;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LoginView loginView;

    @NonNull
    public final TextView titleText;

    private AccountFragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLoginBack, @NonNull FeedbackEntryView feedBack, @NonNull TextView subtitleText, @NonNull LoginView loginView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.ivLoginBack = ivLoginBack;
        this.feedBack = feedBack;
        this.subtitleText = subtitleText;
        this.loginView = loginView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach, leaving the caller to place the root.
     */
    @NonNull
    public static AccountFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the layout root, not the parent, comes back; addView below
        // attaches it when asked.
        View root = inflater.inflate(LayoutIds.accountFragmentLogin, parent, false);
        // Requires a non-null parent whenever attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentLoginBinding bind(@NonNull View rootView) {
        // Updated by each lookup, so the failure message names the id that came back null.
        int id;
        ImageView ivLoginBack = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFirstIcon);
        if (ivLoginBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        FeedbackEntryView feedBack = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFeedbackEntry);
        if (feedBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id = ViewIds.loginSubtitleText);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LoginView loginView = ViewBindings.findChildViewById(rootView, id = ViewIds.loginView);
        if (loginView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.loginTitleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root cast throws ClassCastException unless rootView is a ConstraintLayout; it is
        // reached only after all five children are found.
        return new AccountFragmentLoginBinding((ConstraintLayout) rootView, ivLoginBack, feedBack, subtitleText, loginView, titleText);
    }
}
