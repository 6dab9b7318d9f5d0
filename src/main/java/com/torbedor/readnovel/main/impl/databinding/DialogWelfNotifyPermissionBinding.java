/*
 * Binds the notification-permission dialog layout: a ConstraintLayout root holding a nested
 * ConstraintLayout, two ImageViews and four TextViews. inflate loads
 * layoutDialogWelfNotifyPermission and hands the root to bind. bind looks up the seven children in
 * a fixed order and throws a NullPointerException naming the first one it cannot find; otherwise
 * it returns a binding whose fields are all non-null.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;

public final class DialogWelfNotifyPermissionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView welfCancel;

    /**
     * Found among the root's children and their descendants by findChildViewById, so this is a
     * separate view from rootView, not the root itself.
     */
    @NonNull
    public final ConstraintLayout welfContent;

    @NonNull
    public final ImageView welfCloseIcon;

    @NonNull
    public final TextView welfConfirm;

    @NonNull
    public final TextView welfMessage;

    @NonNull
    public final TextView welfTitle;

    @NonNull
    public final ImageView welfIcon;

    /**
     * Constructor parameters come in lookup order while the body assigns fields in another order.
     * Each argument is stored in the field of the same name.
     */
    private DialogWelfNotifyPermissionBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView welfTitle, @NonNull ConstraintLayout welfContent,
            @NonNull ImageView welfCloseIcon, @NonNull ImageView welfIcon,
            @NonNull TextView welfMessage, @NonNull TextView welfConfirm,
            @NonNull TextView welfCancel) {
        this.rootView = rootView;
        this.welfCancel = welfCancel;
        this.welfContent = welfContent;
        this.welfCloseIcon = welfCloseIcon;
        this.welfConfirm = welfConfirm;
        this.welfMessage = welfMessage;
        this.welfTitle = welfTitle;
        this.welfIcon = welfIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWelfNotifyPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWelfNotifyPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params for the root. The root is added to that parent
        // only when attachToParent is true, and this happens before bind runs.
        View root = inflater.inflate(LayoutIds.layoutDialogWelfNotifyPermission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWelfNotifyPermissionBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id kept for the error message.
        int id;
        missingId: {
            // The first missing child ends the block, and it is the only id reported; no later
            // lookup is attempted.
            id = ViewIds.welfTitle;
            TextView welfTitle = ViewBindings.findChildViewById(rootView, id);
            if (welfTitle == null) {
                break missingId;
            }

            id = ViewIds.welfContent;
            ConstraintLayout welfContent = ViewBindings.findChildViewById(rootView, id);
            if (welfContent == null) {
                break missingId;
            }

            id = ViewIds.welfCloseIcon;
            ImageView welfCloseIcon = ViewBindings.findChildViewById(rootView, id);
            if (welfCloseIcon == null) {
                break missingId;
            }

            id = ViewIds.homeCloseIcon;
            ImageView welfIcon = ViewBindings.findChildViewById(rootView, id);
            if (welfIcon == null) {
                break missingId;
            }

            id = ViewIds.welfMessage;
            TextView welfMessage = ViewBindings.findChildViewById(rootView, id);
            if (welfMessage == null) {
                break missingId;
            }

            id = ViewIds.welfConfirm;
            TextView welfConfirm = ViewBindings.findChildViewById(rootView, id);
            if (welfConfirm == null) {
                break missingId;
            }

            id = ViewIds.welfCancel;
            TextView welfCancel = ViewBindings.findChildViewById(rootView, id);
            if (welfCancel == null) {
                break missingId;
            }

            // All seven children were found, so the cast root and the seven views fill every
            // field.
            return new DialogWelfNotifyPermissionBinding((ConstraintLayout) rootView, welfTitle,
                    welfContent, welfCloseIcon, welfIcon, welfMessage, welfConfirm, welfCancel);
        }
        // getResourceName turns the id of the failed lookup into a package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
