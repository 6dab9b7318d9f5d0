/*
 * Wraps the inflated layout for one account-settings row and exposes an icon, a title and a
 * subtitle. inflate builds the row and always passes it to bind. bind resolves the three children
 * by id in field order, throws on the first missing one, and builds the immutable binding through
 * the private constructor.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for one row of the account settings: a platform and its bind state.
 */
public final class AccountSettingsItemViewBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts its argument to ConstraintLayout, so another root class
     * throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * Typed as the AppCompat text view, so the layout must supply that class or a subclass under
     * this id.
     */
    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * Both text views share a type and bind passes them by position, so swapping titleText and
     * subtitleText here would still compile.
     */
    private AccountSettingsItemViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountSettingsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): detached, with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountSettingsItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // If attachToParent is true and parent is null, the addView call below throws
        // NullPointerException.
        View root = inflater.inflate(LayoutIds.settingsItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountSettingsItemViewBinding bind(@NonNull View rootView) {
        // Reassigned at each lookup, so the exception names the id whose lookup just failed.
        int id;
        // Assigning to AppCompatImageView casts the found view, so a plain ImageView under this id
        // throws ClassCastException.
        AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id = ViewIds.iconImage);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id = ViewIds.subtitleText);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new AccountSettingsItemViewBinding((ConstraintLayout) rootView, iconImage, titleText, subtitleText);
    }
}
