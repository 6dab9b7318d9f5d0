/*
 * Wraps the inflated settings layout and keeps direct references to six of its child views, so
 * callers can reach them without repeated lookups. A caller gets an instance from an inflate
 * method or by calling bind on a view it already has. The inflate methods inflate the layout and
 * then hand the result to bind. bind looks each child up once, stops at the first one that is
 * missing, and passes the rest to the private constructor. All fields are final and set once, so
 * an instance reflects the view tree as it was at bind time.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.Switch;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the settings page: account settings, notifications, auto unlock, about and log out.
 */
public final class AccountFragmentSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given view to ConstraintLayout, so a root of any other
     * class fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView accountSetting;

    @NonNull
    public final View notificationRedDot;

    /**
     * Typed as the platform Switch, so bind fails with ClassCastException if the view found under
     * this id is of another class.
     */
    @NonNull
    public final Switch toggleSwitch;

    @NonNull
    public final TextView unlock;

    @NonNull
    public final TextView about;

    @NonNull
    public final TextView logout;

    /**
     * Private, so instances come only from bind, which has already rejected a null for every
     * argument.
     */
    private AccountFragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView accountSetting, @NonNull View notificationRedDot, @NonNull Switch toggleSwitch, @NonNull TextView unlock, @NonNull TextView about, @NonNull TextView logout) {
        this.rootView = rootView;
        this.accountSetting = accountSetting;
        this.notificationRedDot = notificationRedDot;
        this.toggleSwitch = toggleSwitch;
        this.unlock = unlock;
        this.about = about;
        this.logout = logout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent here while forcing attach to false lets the inflater size the root with
        // the parent's layout params; the root is added only below, and only when asked.
        View root = inflater.inflate(LayoutIds.settings, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountFragmentSettingsBinding bind(@NonNull View rootView) {
        int id;
        // findChildViewById searches below rootView, not rootView itself. Assigning id inside the
        // call keeps the id of the latest lookup for the error message.
        TextView accountSetting = ViewBindings.findChildViewById(rootView, id = ViewIds.accountSetting);
        if (accountSetting == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        View notificationRedDot = ViewBindings.findChildViewById(rootView, id = ViewIds.notificationRedDot);
        if (notificationRedDot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        Switch toggleSwitch = ViewBindings.findChildViewById(rootView, id = ViewIds.toggleSwitch);
        if (toggleSwitch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView unlock = ViewBindings.findChildViewById(rootView, id = ViewIds.unlock);
        if (unlock == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView about = ViewBindings.findChildViewById(rootView, id = ViewIds.about);
        if (about == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView logout = ViewBindings.findChildViewById(rootView, id = ViewIds.logout);
        if (logout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new AccountFragmentSettingsBinding((ConstraintLayout) rootView, accountSetting, notificationRedDot, toggleSwitch, unlock, about, logout);
    }
}
