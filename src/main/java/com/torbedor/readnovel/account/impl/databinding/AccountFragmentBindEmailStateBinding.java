/*
 * Wraps an inflated bind-email layout, whose root must be a ConstraintLayout, and holds typed
 * references to twenty of its child views so callers need no lookups of their own. Either inflate
 * overload builds the view tree from LayoutIds.accountFragmentBindEmailState and hands its root to
 * bind. bind finds every child by its ViewIds entry, throws on the first one absent, and only then
 * calls the private constructor. Once built, the binding does not change: every field is final and
 * set once, and getRoot returns the same root for the binding's whole life.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;

/**
 * Binding for the bind-email page: its reward, the bind entries and the claim button.
 */
public final class AccountFragmentBindEmailStateBinding implements ViewBinding {
    /**
     * Kept private and typed as ConstraintLayout; callers reach it only through getRoot, which
     * returns it with that type rather than as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as a plain View, so callers get no widget-specific methods on it without a cast of
     * their own.
     */
    @NonNull
    public final View separatorView;

    @NonNull
    public final ImageView ivBindEmailStateBack;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView sixthText;

    @NonNull
    public final TextView seventhText;

    @NonNull
    public final TextView ninthText;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ImageView seventhIcon;

    @NonNull
    public final ImageView eighthIcon;

    @NonNull
    public final ImageView ninthIcon;

    @NonNull
    public final ImageView tenthIcon;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView eleventhText;

    @NonNull
    public final TextView twelfthText;

    @NonNull
    public final TextView tvBindEmailStateRewardClaim;

    @NonNull
    public final ConstraintLayout clBindEmailStateFacebook;

    @NonNull
    public final TextView tvBindEmailStateOther;

    /**
     * Of the project's LoadingImage class, so a view of any other class under ViewIds.loadingImage
     * makes bind fail with ClassCastException at the assignment, before the null check is reached.
     */
    @NonNull
    public final LoadingImage loadingImage;

    /**
     * Private, so instances come only from bind; it stores each argument as given and checks
     * nothing, relying on bind to have rejected every null first.
     */
    private AccountFragmentBindEmailStateBinding(@NonNull ConstraintLayout rootView, @NonNull View separatorView, @NonNull ImageView ivBindEmailStateBack, @NonNull LinearLayout linearLayout, @NonNull TextView sixthText, @NonNull TextView seventhText, @NonNull TextView ninthText, @NonNull ConstraintLayout firstLayout, @NonNull ImageView secondIcon, @NonNull ImageView seventhIcon, @NonNull ImageView eighthIcon, @NonNull ImageView ninthIcon, @NonNull ImageView tenthIcon, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView eleventhText, @NonNull TextView twelfthText, @NonNull TextView tvBindEmailStateRewardClaim, @NonNull ConstraintLayout clBindEmailStateFacebook, @NonNull TextView tvBindEmailStateOther, @NonNull LoadingImage loadingImage) {
        this.rootView = rootView;
        this.separatorView = separatorView;
        this.ivBindEmailStateBack = ivBindEmailStateBack;
        this.linearLayout = linearLayout;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.ninthText = ninthText;
        this.firstLayout = firstLayout;
        this.secondIcon = secondIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.ninthIcon = ninthIcon;
        this.tenthIcon = tenthIcon;
        this.firstText = firstText;
        this.secondText = secondText;
        this.eleventhText = eleventhText;
        this.twelfthText = twelfthText;
        this.tvBindEmailStateRewardClaim = tvBindEmailStateRewardClaim;
        this.clBindEmailStateFacebook = clBindEmailStateFacebook;
        this.tvBindEmailStateOther = tvBindEmailStateOther;
        this.loadingImage = loadingImage;
    }

    /**
     * Returns the root that bind received, so whatever the caller does with it, such as attaching
     * it elsewhere, carries along the whole tree that the public fields point into.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere; the caller must add it to a view hierarchy itself.
     */
    @NonNull
    public static AccountFragmentBindEmailStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since parent.addView is then called on
     * it and a null parent throws NullPointerException.
     */
    @NonNull
    public static AccountFragmentBindEmailStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false to the inflater even when attaching, so inflate returns the layout's own
        // root rather than the parent; a given parent still supplies fitting layout params, and
        // the explicit addView below does any attaching.
        View root = inflater.inflate(LayoutIds.accountFragmentBindEmailState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if it throws for a missing view, a requested attach has
        // already happened and the root stays in the parent.
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentBindEmailStateBinding bind(@NonNull View rootView) {
        // Each lookup assigns its resource id to id inside the call, so the message built right
        // after a null result names exactly the view that was just looked up.
        int id;
        // ViewBindings.findChildViewById searches below rootView, not rootView itself, and returns
        // null when no descendant carries the id.
        View separatorView = ViewBindings.findChildViewById(rootView, id = ViewIds.separatorView);
        if (separatorView == null) {
            // getResourceName turns the numeric id into its full package:type/entry name, so the
            // message points straight at the layout entry that is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Lookups run in constructor-parameter order, and only the earliest missing view is
        // reported; for example, with both sixthText and loadingImage absent, the message names
        // sixthText and loadingImage is never checked.
        ImageView ivBindEmailStateBack = ViewBindings.findChildViewById(rootView, id = ViewIds.ivBindEmailStateBack);
        if (ivBindEmailStateBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.linearLayout);
        if (linearLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView sixthText = ViewBindings.findChildViewById(rootView, id = ViewIds.sixthText);
        if (sixthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView seventhText = ViewBindings.findChildViewById(rootView, id = ViewIds.seventhText);
        if (seventhText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView ninthText = ViewBindings.findChildViewById(rootView, id = ViewIds.ninthText);
        if (ninthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.firstLayout);
        if (firstLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.secondIcon);
        if (secondIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView seventhIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.seventhIcon);
        if (seventhIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView eighthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.eighthIcon);
        if (eighthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ninthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.ninthIcon);
        if (ninthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView tenthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.tenthIcon);
        if (tenthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView firstText = ViewBindings.findChildViewById(rootView, id = ViewIds.firstText);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView secondText = ViewBindings.findChildViewById(rootView, id = ViewIds.secondText);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView eleventhText = ViewBindings.findChildViewById(rootView, id = ViewIds.eleventhText);
        if (eleventhText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView twelfthText = ViewBindings.findChildViewById(rootView, id = ViewIds.twelfthText);
        if (twelfthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvBindEmailStateRewardClaim = ViewBindings.findChildViewById(rootView, id = ViewIds.tvBindEmailStateRewardClaim);
        if (tvBindEmailStateRewardClaim == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout clBindEmailStateFacebook = ViewBindings.findChildViewById(rootView, id = ViewIds.clBindEmailStateFacebook);
        if (clBindEmailStateFacebook == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvBindEmailStateOther = ViewBindings.findChildViewById(rootView, id = ViewIds.tvBindEmailStateOther);
        if (tvBindEmailStateOther == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id = ViewIds.loadingImage);
        if (loadingImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast to ConstraintLayout throws ClassCastException if rootView has another type; it
        // runs only after every child was found, so a missing child is reported before a wrong
        // root type.
        return new AccountFragmentBindEmailStateBinding((ConstraintLayout) rootView, separatorView, ivBindEmailStateBack, linearLayout, sixthText, seventhText, ninthText, firstLayout, secondIcon, seventhIcon, eighthIcon, ninthIcon, tenthIcon, firstText, secondText, eleventhText, twelfthText, tvBindEmailStateRewardClaim, clBindEmailStateFacebook, tvBindEmailStateOther, loadingImage);
    }
}
