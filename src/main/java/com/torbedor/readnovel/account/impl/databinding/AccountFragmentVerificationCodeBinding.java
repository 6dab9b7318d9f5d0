/*
 * Wraps the inflated verification-code layout and holds typed references to ten of its child
 * views. These are two hint texts, six code input boxes, a resend text and a loading image.
 * inflate builds the view tree and always ends in bind. bind resolves every child by id in a fixed
 * order, throws on the first missing one, and hands all of them to the private constructor.
 * Callers then work with the public final fields and getRoot. Nothing in the binding keeps state
 * beyond these references, and none of them change after construction.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;

/**
 * Binding for the verification-code page: the six code boxes and the resend line.
 */
public final class AccountFragmentVerificationCodeBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is set from bind's argument through a cast, so the layout's root
     * must be a ConstraintLayout or bind throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView thirdHintText;

    @NonNull
    public final TextView firstHintText;

    /**
     * First of six code boxes bound as separate fields rather than a collection. Code that walks
     * the boxes in order has to name each field itself.
     */
    @NonNull
    public final AppCompatEditText editVerificationCode1;

    @NonNull
    public final AppCompatEditText editVerificationCode2;

    @NonNull
    public final AppCompatEditText editVerificationCode3;

    @NonNull
    public final AppCompatEditText editVerificationCode4;

    @NonNull
    public final AppCompatEditText editVerificationCode5;

    @NonNull
    public final AppCompatEditText editVerificationCode6;

    @NonNull
    public final TextView tvVerificationCodeResend;

    /**
     * A view class from the app's own sdk package. bind only checks that a view with this id
     * exists and has this type.
     */
    @NonNull
    public final LoadingImage loadingImage;

    /**
     * bind passes arguments by position. Several parameters share a type: two TextViews and six
     * AppCompatEditTexts. Reordering them therefore still compiles but would store, say, box 2 in
     * the field for box 1.
     */
    private AccountFragmentVerificationCodeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView thirdHintText, @NonNull TextView firstHintText, @NonNull AppCompatEditText editVerificationCode1, @NonNull AppCompatEditText editVerificationCode2, @NonNull AppCompatEditText editVerificationCode3, @NonNull AppCompatEditText editVerificationCode4, @NonNull AppCompatEditText editVerificationCode5, @NonNull AppCompatEditText editVerificationCode6, @NonNull TextView tvVerificationCodeResend, @NonNull LoadingImage loadingImage) {
        this.rootView = rootView;
        this.thirdHintText = thirdHintText;
        this.firstHintText = firstHintText;
        this.editVerificationCode1 = editVerificationCode1;
        this.editVerificationCode2 = editVerificationCode2;
        this.editVerificationCode3 = editVerificationCode3;
        this.editVerificationCode4 = editVerificationCode4;
        this.editVerificationCode5 = editVerificationCode5;
        this.editVerificationCode6 = editVerificationCode6;
        this.tvVerificationCodeResend = tvVerificationCodeResend;
        this.loadingImage = loadingImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountFragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root has no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is never attached by the inflater itself, so the parent only lends layout
        // params here.
        View root = inflater.inflate(LayoutIds.verificationCode, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this call throws NullPointerException.
            parent.addView(root);
        }
        // Binding happens after any attach, so a failure in bind leaves the root already added to
        // parent.
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentVerificationCodeBinding bind(@NonNull View rootView) {
        // Declared once and reassigned at each lookup, so when a lookup fails it holds exactly the
        // id named in the exception.
        int id;
        // Lookups run in field order. If both this view and, for example, editVerificationCode3
        // are missing, only this one is reported.
        TextView thirdHintText = ViewBindings.findChildViewById(rootView, id = ViewIds.thirdHintText);
        if (thirdHintText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView firstHintText = ViewBindings.findChildViewById(rootView, id = ViewIds.firstHintText);
        if (firstHintText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // findChildViewById searches only below rootView. A root that itself carried this id would
        // not satisfy the lookup.
        AppCompatEditText editVerificationCode1 = ViewBindings.findChildViewById(rootView, id = ViewIds.editVerificationCode1);
        if (editVerificationCode1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatEditText editVerificationCode2 = ViewBindings.findChildViewById(rootView, id = ViewIds.editVerificationCode2);
        if (editVerificationCode2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatEditText editVerificationCode3 = ViewBindings.findChildViewById(rootView, id = ViewIds.editVerificationCode3);
        if (editVerificationCode3 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatEditText editVerificationCode4 = ViewBindings.findChildViewById(rootView, id = ViewIds.editVerificationCode4);
        if (editVerificationCode4 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatEditText editVerificationCode5 = ViewBindings.findChildViewById(rootView, id = ViewIds.editVerificationCode5);
        if (editVerificationCode5 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatEditText editVerificationCode6 = ViewBindings.findChildViewById(rootView, id = ViewIds.editVerificationCode6);
        if (editVerificationCode6 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tvVerificationCodeResend = ViewBindings.findChildViewById(rootView, id = ViewIds.tvVerificationCodeResend);
        if (tvVerificationCodeResend == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Assigning to LoadingImage casts the found view, so a view of another class under this id
        // throws ClassCastException here, not NullPointerException.
        LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id = ViewIds.loadingImage);
        if (loadingImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Reached only when all ten lookups succeeded, so every constructor argument is non-null.
        return new AccountFragmentVerificationCodeBinding((ConstraintLayout) rootView, thirdHintText, firstHintText, editVerificationCode1, editVerificationCode2, editVerificationCode3, editVerificationCode4, editVerificationCode5, editVerificationCode6, tvVerificationCodeResend, loadingImage);
    }
}
