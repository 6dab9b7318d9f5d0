/*
 * Gives typed access to the LayoutIds.settingAboutLayout layout, whose LinearLayout root holds an
 * AppCompatTextView and three TextViews found by ViewIds constants. The inflate overloads build
 * the view tree and hand it to bind. bind checks each child in order and then builds the binding
 * through the private constructor.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the about page: version line, terms, privacy and the debug entry.
 */
public final class SettingAboutLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as AppCompatTextView, a narrower type than the other three fields. bind assigns its
     * lookup to that type, so a plain TextView at this id fails with ClassCastException instead of
     * returning null.
     */
    @NonNull
    public final AppCompatTextView copyrightText;

    @NonNull
    public final TextView aboutTerms;

    @NonNull
    public final TextView aboutPrivacy;

    @NonNull
    public final TextView debugSettings;

    private SettingAboutLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView copyrightText, @NonNull TextView aboutTerms, @NonNull TextView aboutPrivacy, @NonNull TextView debugSettings) {
        this.rootView = rootView;
        this.copyrightText = copyrightText;
        this.aboutTerms = aboutTerms;
        this.aboutPrivacy = aboutPrivacy;
        this.debugSettings = debugSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the exact view that bind received, cast to LinearLayout; the binding creates no
        // views of its own.
        return rootView;
    }

    @NonNull
    public static SettingAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAboutLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.settingAboutLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so when attachToParent is true the root is already inside
        // parent if a lookup then throws.
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static SettingAboutLayoutBinding bind(@NonNull View rootView) {
        // id is reassigned inside each lookup call, so the exception message names the lookup that
        // just failed, not an earlier one.
        int id;
        // findChildViewById looks through the children of rootView, so the root itself never
        // counts as a match. If rootView is not a ViewGroup, every lookup returns null and this
        // first check throws.
        AppCompatTextView copyrightText = ViewBindings.findChildViewById(rootView, id = ViewIds.copyrightText);
        if (copyrightText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView aboutTerms = ViewBindings.findChildViewById(rootView, id = ViewIds.aboutTerms);
        if (aboutTerms == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView aboutPrivacy = ViewBindings.findChildViewById(rootView, id = ViewIds.aboutPrivacy);
        if (aboutPrivacy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // If only debugSettings is missing, the three earlier lookups succeed and the exception
        // names the resource for ViewIds.debugSettings.
        TextView debugSettings = ViewBindings.findChildViewById(rootView, id = ViewIds.debugSettings);
        if (debugSettings == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new SettingAboutLayoutBinding((LinearLayout) rootView, copyrightText, aboutTerms, aboutPrivacy, debugSettings);
    }
}
