/*
 * Holds typed references to five required children of a layout whose root is a ConstraintLayout.
 * Both inflate overloads create the view from one fixed layout resource without attaching it
 * during inflation. They add it to a parent only when asked, then pass the new root to bind. bind
 * looks up two ImageViews and three AppCompatTextViews in a fixed order. It either returns a
 * binding holding all of them or throws, naming the first id it could not find.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class WidgetPayDetainmentBallRechargeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final AppCompatTextView firstText;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final AppCompatTextView secondText;

    @NonNull
    public final AppCompatTextView thirdText;

    private WidgetPayDetainmentBallRechargeBinding(@NonNull ConstraintLayout root,
                                                   @NonNull ImageView iconImage, @NonNull AppCompatTextView firstText,
                                                   @NonNull ImageView secondIcon, @NonNull AppCompatTextView secondText,
                                                   @NonNull AppCompatTextView thirdText) {
        this.root = root;
        this.iconImage = iconImage;
        this.firstText = firstText;
        this.secondIcon = secondIcon;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WidgetPayDetainmentBallRechargeBinding bind(@NonNull View view) {
        int viewId;

        // Any missing child leaves the block with its id in viewId
        missingId: {
            // Order decides which id is reported: if both idSlotSmallW and idSlotSmallY are
            // absent, the block exits at idSlotSmallW and the later miss is never checked.
            viewId = ResourceIdSlots.idSlotSmallU;
            ImageView iconImage = ViewBindings.findChildViewById(view, viewId);
            if (iconImage == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallV;
            AppCompatTextView firstText = ViewBindings.findChildViewById(view, viewId);
            if (firstText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallW;
            ImageView secondIcon = ViewBindings.findChildViewById(view, viewId);
            if (secondIcon == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallX;
            AppCompatTextView secondText = ViewBindings.findChildViewById(view, viewId);
            if (secondText == null) {
                break missingId;
            }

            viewId = ResourceIdSlots.idSlotSmallY;
            AppCompatTextView thirdText = ViewBindings.findChildViewById(view, viewId);
            if (thirdText == null) {
                break missingId;
            }

            // The cast runs only after every child is found, so a root that is not a
            // ConstraintLayout fails with ClassCastException instead of the missing-view
            // exception.
            return new WidgetPayDetainmentBallRechargeBinding((ConstraintLayout) view, iconImage,
                    firstText, secondIcon, secondText, thirdText);
        }

        throw new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(viewId));
    }

    @NonNull
    public static WidgetPayDetainmentBallRechargeBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for the
        // root from parent, while the detached root itself is returned.
        View root = inflater.inflate(ResourceRefSlots.resRefI0, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetPayDetainmentBallRechargeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater creates no layout params for the root, so the root's
        // layout_ attributes in the resource are dropped.
        return inflate(inflater, null, false);
    }
}
