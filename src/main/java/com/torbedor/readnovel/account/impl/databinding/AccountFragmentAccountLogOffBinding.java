/*
 * Wraps the inflated delete-account layout, holding its root FrameLayout and seven child views as
 * final fields. inflate builds the tree from LayoutIds.logOffLayout and passes it to bind. bind
 * looks up each child by id in field order and only then calls the private constructor, so every
 * field of a built instance is non-null.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the delete-account page: the agreement, the delete button and the help links.
 */
public final class AccountFragmentAccountLogOffBinding implements ViewBinding {
    /**
     * Exposed through getRoot. bind casts the passed view to FrameLayout, so a layout whose root
     * is another type fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Field names differ from the view ids they are bound to: this one comes from
     * logOffCancelText. The rest map as titleText to logOffTitleText, descriptionText to
     * logOffDescriptionText, agreeCheckBox to logOffCheckBox, logoff to logOffConfirmText,
     * agreementLayout to logOffContainer and logoffFeedback to logOffLinkText.
     */
    @NonNull
    public final AppCompatTextView logoffFeedbackTip;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView descriptionText;

    @NonNull
    public final AppCompatCheckBox agreeCheckBox;

    @NonNull
    public final AppCompatTextView logoff;

    @NonNull
    public final LinearLayout agreementLayout;

    @NonNull
    public final AppCompatTextView logoffFeedback;

    private AccountFragmentAccountLogOffBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView logoffFeedbackTip, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView descriptionText, @NonNull AppCompatCheckBox agreeCheckBox, @NonNull AppCompatTextView logoff, @NonNull LinearLayout agreementLayout, @NonNull AppCompatTextView logoffFeedback) {
        this.rootView = rootView;
        this.logoffFeedbackTip = logoffFeedbackTip;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.agreeCheckBox = agreeCheckBox;
        this.logoff = logoff;
        this.agreementLayout = agreementLayout;
        this.logoffFeedback = logoffFeedback;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountFragmentAccountLogOffBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and asks for no attaching, giving a tree that is not added to any view
        // group.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentAccountLogOffBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so a given parent only supplies layout parameters.
        // The optional attach happens on the next lines, so bind always receives the inflated root
        // itself.
        View root = inflater.inflate(LayoutIds.logOffLayout, parent, false);
        // Calling with attachToParent true and a null parent throws NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentAccountLogOffBinding bind(@NonNull View rootView) {
        // Each lookup stores its id here first, so a failed check reports the resource name of
        // that id through getResources().getResourceName.
        int id;
        // When several views are absent, the logOffCancelText id is the one reported, since it is
        // checked before all others.
        AppCompatTextView logoffFeedbackTip = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffCancelText);
        if (logoffFeedbackTip == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffTitleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffDescriptionText);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatCheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffCheckBox);
        if (agreeCheckBox == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView logoff = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffConfirmText);
        if (logoff == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffContainer);
        if (agreementLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView logoffFeedback = ViewBindings.findChildViewById(rootView, id = ViewIds.logOffLinkText);
        if (logoffFeedback == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new AccountFragmentAccountLogOffBinding((FrameLayout) rootView, logoffFeedbackTip, titleText, descriptionText, agreeCheckBox, logoff, agreementLayout, logoffFeedback);
    }
}
