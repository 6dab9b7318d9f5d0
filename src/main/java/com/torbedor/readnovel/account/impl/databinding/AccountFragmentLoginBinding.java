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
 * Binding for the login layout. All six child views are required, and the root must be a
 * ConstraintLayout.
 */
public final class AccountFragmentLoginBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FeedbackEntryView feedbackEntryView;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LoginView loginView;

    private AccountFragmentLoginBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull FeedbackEntryView feedbackEntryView,
            @NonNull ImageView firstIcon,
            @NonNull ImageView secondIcon,
            @NonNull TextView subtitleText,
            @NonNull LoginView loginView) {
        this.rootLayout = root;
        this.titleText = titleText;
        this.feedbackEntryView = feedbackEntryView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.subtitleText = subtitleText;
        this.loginView = loginView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AccountFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root tag's layout_* attributes are not resolved into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentLoginBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException. The view is attached before bind(), so it stays attached if a
        // lookup fails.
        View root = inflater.inflate(LayoutIds.accountFragmentLogin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountFragmentLoginBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned inline so the message names the missing resource. The first missing view
        // throws, and later ones go unreported.
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.loginTitleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        FeedbackEntryView feedbackEntryView = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFeedbackEntry);
        if (feedbackEntryView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFirstIcon);
        if (firstIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.loginSecondIcon);
        if (secondIcon == null) {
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
        // The root cast is checked only after all six lookups succeed. A non-ConstraintLayout root
        // throws ClassCastException here.
        return new AccountFragmentLoginBinding((ConstraintLayout) rootView, titleText, feedbackEntryView, firstIcon, secondIcon, subtitleText, loginView);
    }
}
