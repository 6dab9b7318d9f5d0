/*
 * Binds a ConstraintLayout toast layout with two icons and a message text. inflate builds the tree
 * and calls bind, which checks the three ids in order, left icon, right icon, then message. It
 * throws with the first missing id's name before any binding object is created.
 */
package com.torbedor.readnovel.reader.ui.databinding;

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

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ToastBookBrowserRewardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Bound from ResourceIdSlots.toastRewardLeftIcon, the first lookup.
     */
    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    /**
     * Bound from ResourceIdSlots.toastRewardMessageText, the last lookup, so it is reported only
     * when both icons exist.
     */
    @NonNull
    public final TextView messageText;

    private ToastBookBrowserRewardBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
            @NonNull TextView messageText) {
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.messageText = messageText;
    }

    @NonNull
    public static ToastBookBrowserRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static ToastBookBrowserRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceRefSlots.toastBookBrowserReward, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ToastBookBrowserRewardBinding bind(@NonNull View rootView) {
        // Each assignment casts through the generic findChildViewById, so a view of the wrong
        // class under an id throws ClassCastException rather than reaching the message below.
        int slotIndex = ResourceIdSlots.toastRewardLeftIcon;
        ImageView leftIcon = ViewBindings.findChildViewById(rootView, slotIndex);
        if (leftIcon != null) {
            slotIndex = ResourceIdSlots.toastRewardRightIcon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, slotIndex);
            if (rightIcon != null) {
                slotIndex = ResourceIdSlots.toastRewardMessageText;
                TextView messageText = ViewBindings.findChildViewById(rootView, slotIndex);
                if (messageText != null) {
                    // The root is cast to ConstraintLayout only after all three children were
                    // found.
                    return new ToastBookBrowserRewardBinding((ConstraintLayout) rootView, leftIcon, rightIcon, messageText);
                }
            }
        }
        // Example: if both icons exist but the text view does not, slotIndex holds
        // ResourceIdSlots.toastRewardMessageText here and that name is reported.
        String missingId = rootView.getResources().getResourceName(slotIndex);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
