/*
 * Binds the collapsed detainment notification layout to a RelativeLayout root and four required
 * children. Its title and icon come from the claimTitle and claimIcon IDs that the claim-rewards
 * layouts also use. messageView and detailView come from detainmentTitle and detainmentMessage.
 * inflate delegates to bind, which throws on the first missing view.
 */
package com.torbedor.readnovel.push.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.push.impl.PushLayoutIds;
import com.torbedor.readnovel.push.impl.PushViewIds;

public final class LayoutNotificationDetainmentCollapsedBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final TextView titleView;

    public final ImageView iconView;

    /**
     * Holds the view found under detainmentTitle.
     */
    public final TextView messageView;

    /**
     * Holds the view found under detainmentMessage.
     */
    public final TextView detailView;

    private LayoutNotificationDetainmentCollapsedBinding(RelativeLayout rootView, TextView titleView, ImageView iconView, TextView messageView, TextView detailView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.messageView = messageView;
        this.detailView = detailView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNotificationDetainmentCollapsedBinding bind(@NonNull View view) {
        // Lookup order is claimTitle, claimIcon, detainmentTitle, detainmentMessage. If the layout
        // lacked detainmentTitle, the third lookup would fail and the message would name that ID.
        int id = PushViewIds.claimTitle;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = PushViewIds.claimIcon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = PushViewIds.detainmentTitle;
                TextView messageView = (TextView) ViewBindings.findChildViewById(view, id);
                if (messageView != null) {
                    id = PushViewIds.detainmentMessage;
                    TextView detailView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (detailView != null) {
                        // Only a RelativeLayout root passes this cast; any other root type throws
                        // ClassCastException.
                        return new LayoutNotificationDetainmentCollapsedBinding((RelativeLayout) view, titleView, iconView, messageView, detailView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutNotificationDetainmentCollapsedBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNotificationDetainmentCollapsedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; addView below attaches the view only when asked, and it needs a
        // non-null parent.
        View view = inflater.inflate(PushLayoutIds.layoutNotificationDetainmentCollapsed, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
