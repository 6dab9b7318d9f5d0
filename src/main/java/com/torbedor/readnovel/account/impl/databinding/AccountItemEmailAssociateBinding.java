/*
 * Wraps the inflated layout for one suggested email address and exposes its single TextView.
 * inflate builds the view and passes it to bind. bind finds the text by id, throws if it is
 * missing, and stores it with the root through the private constructor.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for one suggested email address.
 */
public final class AccountItemEmailAssociateBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts its argument to ConstraintLayout, so another root class
     * throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView emailText;

    private AccountItemEmailAssociateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emailText) {
        this.rootView = rootView;
        this.emailText = emailText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountItemEmailAssociateBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root stays detached, with no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountItemEmailAssociateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // If attachToParent is true and parent is null, the addView call below throws
        // NullPointerException.
        View root = inflater.inflate(LayoutIds.emailAssociate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountItemEmailAssociateBinding bind(@NonNull View rootView) {
        int id;
        // findChildViewById searches only below rootView. A TextView root carrying this id would
        // not be found.
        TextView emailText = ViewBindings.findChildViewById(rootView, id = ViewIds.emailText);
        if (emailText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new AccountItemEmailAssociateBinding((ConstraintLayout) rootView, emailText);
    }
}
