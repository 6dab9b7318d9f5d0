/*
 * Wraps the inflated login guide dialog layout, holding its root ConstraintLayout and six child
 * views as final fields so callers reach them without repeated lookups. Callers either go through
 * inflate, which creates the view tree from LayoutIds.loginGuideLayout and hands it to bind, or
 * call bind directly on a tree they already have. bind resolves every child by id before the
 * private constructor runs, so a built instance never holds a null view.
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
import com.torbedor.readnovel.account.impl.widget.LoginView;

/**
 * Binding for the login guide dialog: the platforms and the policy line.
 */
public final class AccountDialogLoginGuideBinding implements ViewBinding {
    /**
     * Returned by getRoot; its type rests on the cast in bind, which throws ClassCastException if
     * the layout's root is not a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivDialogLoginGuideClose;

    /**
     * Bound from the loginGuideImage id rather than an id matching the field name; titleText,
     * subtitleText and actionText likewise come from loginTitleText, loginSubtitleText and
     * loginActionText.
     */
    @NonNull
    public final ImageView guideImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LoginView loginView;

    @NonNull
    public final TextView actionText;

    private AccountDialogLoginGuideBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDialogLoginGuideClose, @NonNull ImageView guideImage, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull LoginView loginView, @NonNull TextView actionText) {
        this.rootView = rootView;
        this.ivDialogLoginGuideClose = ivDialogLoginGuideClose;
        this.guideImage = guideImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.loginView = loginView;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountDialogLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent combined with attachToParent false never touches the parent, so this
        // overload yields a detached tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountDialogLoginGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout parameters.
        // Attaching is done separately below so that the returned root is always the inflated
        // view, not the parent.
        View root = inflater.inflate(LayoutIds.loginGuideLayout, parent, false);
        // attachToParent true requires a non-null parent; otherwise addView is called on null and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountDialogLoginGuideBinding bind(@NonNull View rootView) {
        // id is assigned inside each lookup so that the failure message below can name the id of
        // whichever view was just missing.
        int id;
        ImageView ivDialogLoginGuideClose = ViewBindings.findChildViewById(rootView, id = ViewIds.ivDialogLoginGuideClose);
        if (ivDialogLoginGuideClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView guideImage = ViewBindings.findChildViewById(rootView, id = ViewIds.loginGuideImage);
        if (guideImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.loginTitleText);
        if (titleText == null) {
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
        TextView actionText = ViewBindings.findChildViewById(rootView, id = ViewIds.loginActionText);
        if (actionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new AccountDialogLoginGuideBinding((ConstraintLayout) rootView, ivDialogLoginGuideClose, guideImage, titleText, subtitleText, loginView, actionText);
    }
}
