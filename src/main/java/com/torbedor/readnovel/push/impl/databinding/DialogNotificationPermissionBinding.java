/*
 * Gives typed access to the notification permission dialog layout: its ConstraintLayout root, four
 * icons, a scroll view and three text views. bind checks all eight children in a fixed order and
 * throws on the first one missing, so a binding object exists only when every field is non-null.
 * Both inflate overloads end in bind, so they share that check.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class DialogNotificationPermissionBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView permissionIconOne;
    public final ImageView permissionIconTwo;
    public final ImageView permissionIconThree;
    public final ImageView permissionIconFour;
    public final ScrollView permissionScroll;
    public final TextView permissionTitle;
    public final TextView permissionMessage;
    /**
     * The button is held as a TextView, so the layout may use a TextView or any subclass of it,
     * such as Button, for this ID.
     */
    public final TextView permissionButton;

    private DialogNotificationPermissionBinding(ConstraintLayout rootView, ImageView permissionIconOne, ImageView permissionIconTwo, ImageView permissionIconThree, ImageView permissionIconFour, ScrollView permissionScroll, TextView permissionTitle, TextView permissionMessage, TextView permissionButton) {
        this.rootView = rootView;
        this.permissionIconOne = permissionIconOne;
        this.permissionIconTwo = permissionIconTwo;
        this.permissionIconThree = permissionIconThree;
        this.permissionIconFour = permissionIconFour;
        this.permissionScroll = permissionScroll;
        this.permissionTitle = permissionTitle;
        this.permissionMessage = permissionMessage;
        this.permissionButton = permissionButton;
    }

    @NonNull
    public static DialogNotificationPermissionBinding bind(@NonNull View rootView) {
        // Lookups run from icon one through icon four, then scroll, title, message and button. id
        // tracks the current step, so if the first three icons exist but icon four is missing, the
        // thrown message names icon four and nothing after it is checked.
        int id = PushViewIds.permissionIconOne;
        ImageView permissionIconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (permissionIconOne != null) {
            id = PushViewIds.permissionIconTwo;
            ImageView permissionIconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (permissionIconTwo != null) {
                id = PushViewIds.permissionIconThree;
                ImageView permissionIconThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (permissionIconThree != null) {
                    id = PushViewIds.permissionIconFour;
                    ImageView permissionIconFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (permissionIconFour != null) {
                        id = PushViewIds.permissionScroll;
                        ScrollView permissionScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                        if (permissionScroll != null) {
                            id = PushViewIds.permissionTitle;
                            TextView permissionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (permissionTitle != null) {
                                id = PushViewIds.permissionMessage;
                                TextView permissionMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (permissionMessage != null) {
                                    id = PushViewIds.permissionButton;
                                    TextView permissionButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (permissionButton != null) {
                                        // Casting the root to ConstraintLayout throws
                                        // ClassCastException if the layout's root element is any
                                        // other type.
                                        return new DialogNotificationPermissionBinding((ConstraintLayout) rootView, permissionIconOne, permissionIconTwo, permissionIconThree, permissionIconFour, permissionScroll, permissionTitle, permissionMessage, permissionButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into the
        // resource name used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false, so a given parent supplies layout params without the
        // view being added. Adding happens below, and passing attachToParent as true with a null
        // parent fails at addView.
        View view = layoutInflater.inflate(PushLayoutIds.dialogNotificationPermission, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root that was passed to bind, which is the inflated view itself when the
        // binding is created through inflate.
        return rootView;
    }
}
