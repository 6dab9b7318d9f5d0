/*
 * Binds the reward failure dialog layout, a ConstraintLayout root with three required text views
 * for title, message and action. Both inflate overloads load the layout and delegate to bind,
 * which resolves the views by ID. bind throws a NullPointerException naming the first absent view,
 * so no partially filled binding is ever returned.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class DialogRewardWidgetFailBinding implements ViewBinding {
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView messageText;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView titleText;

    private DialogRewardWidgetFailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TextView messageText, @NonNull TextView actionText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.actionText = actionText;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogRewardWidgetFailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogRewardWidgetFailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the parent only supplies layout params; when z is true the view
        // is added explicitly, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.dialogRewardWidgetFail, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogRewardWidgetFailBinding bind(@NonNull View view) {
        // Checked in the order title, message, action: a layout missing both failMessage and
        // failAction reports failMessage.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.failTitle);
        if (textView != null) {
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.failMessage);
            if (textView2 != null) {
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.failAction);
                if (textView3 != null) {
                    // The ConstraintLayout cast happens only after all three lookups succeed.
                    return new DialogRewardWidgetFailBinding((ConstraintLayout) view, textView, textView2, textView3);
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.failAction)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.failMessage)));
        }
        // The message carries the resource name from getResourceName rather than the raw integer
        // ID, so the failing view can be read from the log.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.failTitle)));
    }
}
