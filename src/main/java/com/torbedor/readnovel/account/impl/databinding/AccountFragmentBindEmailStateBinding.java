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
 * Holds the views of the bind-email-state layout, each found once by bind(). Every field is
 * non-null after construction. The binding keeps references to the live views rather than copies,
 * so holding it keeps that view hierarchy reachable.
 */
public final class AccountFragmentBindEmailStateBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final ImageView fourthIcon;

    @NonNull
    public final ImageView fifthIcon;

    @NonNull
    public final ImageView sixthIcon;

    @NonNull
    public final ImageView seventhIcon;

    @NonNull
    public final ImageView eighthIcon;

    @NonNull
    public final ImageView ninthIcon;

    @NonNull
    public final ImageView tenthIcon;

    @NonNull
    public final ImageView eleventhIcon;

    @NonNull
    public final LoadingImage loadingImage;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final TextView sixthText;

    @NonNull
    public final TextView seventhText;

    @NonNull
    public final TextView eighthText;

    @NonNull
    public final TextView ninthText;

    @NonNull
    public final TextView tenthText;

    @NonNull
    public final TextView eleventhText;

    @NonNull
    public final TextView twelfthText;

    @NonNull
    public final View separatorView;

    /**
     * Private, so bind() is the only way in, and bind() has already null-checked every view.
     * bind() passes the arguments in this exact order. Many neighbouring parameters share a type
     * (eleven ImageViews, twelve TextViews), so a swapped pair would still compile and silently
     * bind the wrong view.
     */
    private AccountFragmentBindEmailStateBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout firstLayout,
            @NonNull ConstraintLayout secondLayout,
            @NonNull ImageView firstIcon,
            @NonNull ImageView secondIcon,
            @NonNull ImageView thirdIcon,
            @NonNull ImageView fourthIcon,
            @NonNull ImageView fifthIcon,
            @NonNull ImageView sixthIcon,
            @NonNull ImageView seventhIcon,
            @NonNull ImageView eighthIcon,
            @NonNull ImageView ninthIcon,
            @NonNull ImageView tenthIcon,
            @NonNull ImageView eleventhIcon,
            @NonNull LoadingImage loadingImage,
            @NonNull LinearLayout linearLayout,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText,
            @NonNull TextView fifthText,
            @NonNull TextView sixthText,
            @NonNull TextView seventhText,
            @NonNull TextView eighthText,
            @NonNull TextView ninthText,
            @NonNull TextView tenthText,
            @NonNull TextView eleventhText,
            @NonNull TextView twelfthText,
            @NonNull View separatorView) {
        this.rootLayout = root;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.ninthIcon = ninthIcon;
        this.tenthIcon = tenthIcon;
        this.eleventhIcon = eleventhIcon;
        this.loadingImage = loadingImage;
        this.linearLayout = linearLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.eleventhText = eleventhText;
        this.twelfthText = twelfthText;
        this.separatorView = separatorView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // This is the same view object bind() received. It is not re-inflated or copied.
        return rootLayout;
    }

    @NonNull
    public static AccountFragmentBindEmailStateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater cannot turn the root tag's layout_* attributes into
        // layout params. Sizing from the layout's root is ignored until the view is added to a
        // container with params of its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentBindEmailStateBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false and the view is added by hand below, so parent only
        // supplies layout params here. parent must be non-null whenever attachToParent is true, or
        // addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.accountFragmentBindEmailState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind() runs after addView. If a lookup fails, root stays attached to parent even though
        // no binding is returned.
        return bind(root);
    }

    @NonNull
    public static AccountFragmentBindEmailStateBinding bind(@NonNull View rootView) {
        // id is assigned inside each lookup call so the exception can name the exact resource that
        // was missing. getResourceName itself throws Resources.NotFoundException if the ID has no
        // resource name.
        int id;
        // Each lookup's target type is inferred from the local variable. A view with the right ID
        // but a different class fails with ClassCastException at this assignment, not with
        // NullPointerException.
        ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFirstLayout);
        // Lookups stop at the first missing ID, so only one absent view is reported per call even
        // when several are missing. No binding object is ever built from a partial set of views.
        if (firstLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSecondLayout);
        if (secondLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFirstIcon);
        if (firstIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSecondIcon);
        if (secondIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateThirdIcon);
        if (thirdIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFourthIcon);
        if (fourthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFifthIcon);
        if (fifthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView sixthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSixthIcon);
        if (sixthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView seventhIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSeventhIcon);
        if (seventhIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView eighthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateEighthIcon);
        if (eighthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView ninthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateNinthIcon);
        if (ninthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView tenthIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateTenthIcon);
        if (tenthIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView eleventhIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateEleventhIcon);
        if (eleventhIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateLoadingImage);
        if (loadingImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateLinearLayout);
        if (linearLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView firstText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFirstText);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView secondText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSecondText);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView thirdText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateThirdText);
        if (thirdText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView fourthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFourthText);
        if (fourthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView fifthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateFifthText);
        if (fifthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView sixthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSixthText);
        if (sixthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView seventhText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSeventhText);
        if (seventhText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView eighthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateEighthText);
        if (eighthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView ninthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateNinthText);
        if (ninthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tenthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateTenthText);
        if (tenthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView eleventhText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateEleventhText);
        if (eleventhText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView twelfthText = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateTwelfthText);
        if (twelfthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View separator = ViewBindings.findChildViewById(rootView, id = ViewIds.bindEmailStateSeparator);
        if (separator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException. That
        // check only happens after all 28 child lookups have succeeded, so a missing child is
        // reported before a wrong root type.
        return new AccountFragmentBindEmailStateBinding((ConstraintLayout) rootView, firstLayout, secondLayout, firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon, sixthIcon, seventhIcon, eighthIcon, ninthIcon, tenthIcon, eleventhIcon, loadingImage, linearLayout, firstText, secondText, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, ninthText, tenthText, eleventhText, twelfthText, separator);
    }
}
