package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for a LinearLayout root with five required children: one ShapeableImageView and four
 * AppCompatTextViews.
 */
public final class SettingAboutLayoutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final AppCompatTextView contactText;

    @NonNull
    public final AppCompatTextView copyrightText;

    @NonNull
    public final ShapeableImageView logoImage;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final AppCompatTextView versionText;

    /**
     * The four AppCompatTextView parameters share a type. The call in bind must keep this order,
     * because the compiler cannot detect two of them swapped.
     */
    private SettingAboutLayoutBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull ShapeableImageView logoImage,
        @NonNull AppCompatTextView versionText,
        @NonNull AppCompatTextView nameText,
        @NonNull AppCompatTextView copyrightText,
        @NonNull AppCompatTextView contactText
    ) {
        this.rootLayout = rootLayout;
        this.logoImage = logoImage;
        this.versionText = versionText;
        this.nameText = nameText;
        this.copyrightText = copyrightText;
        this.contactText = contactText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SettingAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAboutLayoutBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated unattached so the parent supplies layout params and the layout root is
        // returned. Passing attachToParent as true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.C, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAboutLayoutBinding bind(@NonNull View root) {
        int id;
        // Leaves the block with the id of the first missing child view.
        missingId: {
            id = ViewIds.b;
            ShapeableImageView logoImage = ViewBindings.findChildViewById(root, id);
            if (logoImage == null) {
                break missingId;
            }

            id = ViewIds.c;
            AppCompatTextView versionText = ViewBindings.findChildViewById(root, id);
            if (versionText == null) {
                break missingId;
            }

            id = ViewIds.d;
            AppCompatTextView nameText = ViewBindings.findChildViewById(root, id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.e;
            AppCompatTextView copyrightText = ViewBindings.findChildViewById(root, id);
            if (copyrightText == null) {
                break missingId;
            }

            id = ViewIds.O;
            AppCompatTextView contactText = ViewBindings.findChildViewById(root, id);
            if (contactText == null) {
                break missingId;
            }

            return new SettingAboutLayoutBinding((LinearLayout) root, logoImage, versionText, nameText, copyrightText, contactText);
        }
        // The id holds the lookup that failed, so the message names that view.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
