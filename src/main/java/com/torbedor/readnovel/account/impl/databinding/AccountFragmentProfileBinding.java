package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the profile layout, whose root is a LinearLayout. contentLayout is the root itself,
 * not a separate child, so getRoot() and contentLayout return the same instance.
 */
public final class AccountFragmentProfileBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLinearLayout;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final AppCompatTextView firstText;

    @NonNull
    public final AppCompatTextView secondText;

    @NonNull
    public final AppCompatTextView thirdText;

    @NonNull
    public final AppCompatTextView fourthText;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final AppCompatTextView fifthText;

    private AccountFragmentProfileBinding(
            @NonNull LinearLayout root,
            @NonNull ConstraintLayout headerLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout infoLayout,
            @NonNull LinearLayout actionLayout,
            @NonNull RelativeLayout relativeLayout,
            @NonNull AppCompatTextView firstText,
            @NonNull AppCompatTextView secondText,
            @NonNull AppCompatTextView thirdText,
            @NonNull AppCompatTextView fourthText,
            @NonNull ShapeableImageView avatarImage,
            @NonNull AppCompatTextView fifthText) {
        this.rootLinearLayout = root;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.infoLayout = infoLayout;
        this.actionLayout = actionLayout;
        this.relativeLayout = relativeLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.avatarImage = avatarImage;
        this.fifthText = fifthText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLinearLayout;
    }

    @NonNull
    public static AccountFragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root tag's layout_* attributes are not resolved into layout params
        // until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentProfileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException. The view is attached before bind() runs, so it remains attached if
        // a lookup fails.
        View root = inflater.inflate(LayoutIds.accountFragmentProfile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountFragmentProfileBinding bind(@NonNull View rootView) {
        // id is assigned inside each lookup so the exception can name the resource that was
        // missing.
        int id;
        // headerLayout is looked up before the root cast below. A missing header is reported as
        // NullPointerException even when the root is not a LinearLayout. Only if the header is
        // present does a wrong root type surface as ClassCastException.
        ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.profileHeaderLayout);
        if (headerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root view also serves as the content layout.
        LinearLayout rootLinearLayout = (LinearLayout) rootView;
        // Lookups from here on only run once the root has passed the LinearLayout cast.
        LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.profileInfoLayout);
        if (infoLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.profileActionLayout);
        if (actionLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.profileRelativeLayout);
        if (relativeLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The type is inferred from the local. A view with this ID but a class other than
        // AppCompatTextView fails with ClassCastException, not NullPointerException.
        AppCompatTextView firstText = ViewBindings.findChildViewById(rootView, id = ViewIds.profileFirstText);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView secondText = ViewBindings.findChildViewById(rootView, id = ViewIds.profileSecondText);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView thirdText = ViewBindings.findChildViewById(rootView, id = ViewIds.profileThirdText);
        if (thirdText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView fourthText = ViewBindings.findChildViewById(rootView, id = ViewIds.profileFourthText);
        if (fourthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id = ViewIds.profileAvatarImage);
        if (avatarImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView fifthText = ViewBindings.findChildViewById(rootView, id = ViewIds.profileFifthText);
        if (fifthText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // rootLinearLayout fills the contentLayout parameter. rootView is cast twice, and both
        // casts refer to the same object.
        return new AccountFragmentProfileBinding((LinearLayout) rootView, headerLayout, rootLinearLayout, infoLayout, actionLayout, relativeLayout, firstText, secondText, thirdText, fourthText, avatarImage, fifthText);
    }
}
