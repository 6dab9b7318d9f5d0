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
 * Binding for the email layout. contentLayout is the root itself, not a separate child, so
 * contentLayout and getRoot() are the same instance. A change to one, such as padding or
 * visibility, shows on the other.
 */
public final class AccountFragmentEmailBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatEditText emailEditText;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final ImageView fourthIcon;

    @NonNull
    public final LoadingImage loadingImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    private AccountFragmentEmailBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout contentLayout,
            @NonNull AppCompatEditText emailEditText,
            @NonNull ImageView firstIcon,
            @NonNull ImageView secondIcon,
            @NonNull ImageView thirdIcon,
            @NonNull ImageView fourthIcon,
            @NonNull LoadingImage loadingImage,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText) {
        this.rootLayout = root;
        this.contentLayout = contentLayout;
        this.emailEditText = emailEditText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.loadingImage = loadingImage;
        this.recyclerView = recyclerView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AccountFragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root tag's layout_* attributes are not resolved into layout params
        // until the view is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentEmailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false and parent only supplies layout params. parent must be
        // non-null when attachToParent is true, or addView throws NullPointerException. The view
        // is attached before bind() runs, so it stays attached if a lookup fails.
        View root = inflater.inflate(LayoutIds.accountFragmentEmail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountFragmentEmailBinding bind(@NonNull View rootView) {
        // id is set inside each lookup so the exception message names the missing resource.
        int id;
        // The root view also serves as the content layout.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        // The root cast above runs before any lookup. A root of the wrong type therefore fails
        // with ClassCastException before any missing child is reported, unlike the bindings that
        // cast only at the end.
        AppCompatEditText emailEditText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailEditText);
        if (emailEditText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.emailFirstIcon);
        if (firstIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.emailSecondIcon);
        if (secondIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.emailThirdIcon);
        if (thirdIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.emailFourthIcon);
        if (fourthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id = ViewIds.emailLoadingImage);
        if (loadingImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id = ViewIds.emailRecyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView firstText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailFirstText);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView secondText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailSecondText);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView thirdText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailThirdText);
        if (thirdText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView fourthText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailFourthText);
        if (fourthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Both casts of rootView yield the same object, so the binding's root and contentLayout
        // are identical.
        return new AccountFragmentEmailBinding((ConstraintLayout) rootView, contentLayout, emailEditText, firstIcon, secondIcon, thirdIcon, fourthIcon, loadingImage, recyclerView, firstText, secondText, thirdText, fourthText);
    }
}
