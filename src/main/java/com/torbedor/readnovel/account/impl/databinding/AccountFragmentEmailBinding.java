/*
 * Wraps the email-page layout, rooted in a ConstraintLayout, with typed references to eight child
 * views, among them an AppCompatEditText, a RecyclerView and a LoadingImage. The inflate overloads
 * build the tree from LayoutIds.accountFragmentEmail and pass its root to bind. bind resolves each
 * child through ViewIds and throws before construction if any is missing, so any binding that
 * exists has all eight fields set.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;

/**
 * Binding for the email page: the address, its suggestions and the send button.
 */
public final class AccountFragmentEmailBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot, which keeps the ConstraintLayout type for
     * callers.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A second ConstraintLayout found among the root's descendants, distinct from rootView itself,
     * since bind's lookup never matches the root.
     */
    @NonNull
    public final ConstraintLayout clEmailMain;

    @NonNull
    public final TextView tvEmailTitle;

    /**
     * Typed as AppCompatEditText, so a view of another class under ViewIds.emailEditText fails the
     * cast in bind.
     */
    @NonNull
    public final AppCompatEditText emailEditText;

    @NonNull
    public final ImageView ivEmailClear;

    @NonNull
    public final TextView tvEmailError;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final RecyclerView rvEmail;

    @NonNull
    public final LoadingImage loadingImage;

    /**
     * Only bind calls this, after its null checks, so no argument here can be null.
     */
    private AccountFragmentEmailBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clEmailMain, @NonNull TextView tvEmailTitle, @NonNull AppCompatEditText emailEditText, @NonNull ImageView ivEmailClear, @NonNull TextView tvEmailError, @NonNull TextView tvEmail, @NonNull RecyclerView rvEmail, @NonNull LoadingImage loadingImage) {
        this.rootView = rootView;
        this.clEmailMain = clEmailMain;
        this.tvEmailTitle = tvEmailTitle;
        this.emailEditText = emailEditText;
        this.ivEmailClear = ivEmailClear;
        this.tvEmailError = tvEmailError;
        this.tvEmail = tvEmail;
        this.rvEmail = rvEmail;
        this.loadingImage = loadingImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attach; the returned root is
     * detached and has no container layout params.
     */
    @NonNull
    public static AccountFragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root; parent, when given,
        // only shapes the root's layout params.
        View root = inflater.inflate(LayoutIds.accountFragmentEmail, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentEmailBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup so a failure message can name the view that was not
        // found.
        int id;
        ConstraintLayout clEmailMain = ViewBindings.findChildViewById(rootView, id = ViewIds.clEmailMain);
        if (clEmailMain == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id = ViewIds.tvEmailTitle);
        if (tvEmailTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatEditText emailEditText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailEditText);
        if (emailEditText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ivEmailClear = ViewBindings.findChildViewById(rootView, id = ViewIds.ivEmailClear);
        if (ivEmailClear == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvEmailError = ViewBindings.findChildViewById(rootView, id = ViewIds.tvEmailError);
        if (tvEmailError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvEmail = ViewBindings.findChildViewById(rootView, id = ViewIds.tvEmail);
        if (tvEmail == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        RecyclerView rvEmail = ViewBindings.findChildViewById(rootView, id = ViewIds.rvEmail);
        if (rvEmail == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id = ViewIds.loadingImage);
        if (loadingImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casts the root to ConstraintLayout, which throws ClassCastException for any other root
        // type, after all eight children were found.
        return new AccountFragmentEmailBinding((ConstraintLayout) rootView, clEmailMain, tvEmailTitle, emailEditText, ivEmailClear, tvEmailError, tvEmail, rvEmail, loadingImage);
    }
}
