/*
 * Binds the six required views of a single pay-method item: a container LinearLayout, a title
 * text, and four images for the arrow, check mark, method icon and badge. bind checks them in a
 * fixed order and stops at the first one that is absent. It then throws a NullPointerException
 * carrying that view's resource name, and it constructs the binding only when all six are present.
 * inflate adds the layout to a caller-supplied parent and binds that parent, so the parent is what
 * getRoot returns.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

public final class WidgetPayMethodViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ImageView checkImage;

    @NonNull
    public final ImageView payImg;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the parameter order differs from the field order, but each value is assigned by name.
     */
    private WidgetPayMethodViewBinding(@NonNull View rootView, @NonNull ImageView arrowImage, @NonNull LinearLayout itemLayout, @NonNull ImageView checkImage, @NonNull ImageView payImg, @NonNull ImageView badgeImage, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.arrowImage = arrowImage;
        this.itemLayout = itemLayout;
        this.checkImage = checkImage;
        this.payImg = payImg;
        this.badgeImage = badgeImage;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetPayMethodViewBinding bind(@NonNull View rootView) {
        // The labeled block lets any failed lookup jump straight to the error path with viewId
        // still set to the ID it failed on; e.g. a missing check image leaves payMethodCheckImage
        // in viewId.
        int viewId = ViewIds.payMethodArrowImage;
        missingId: {
            ImageView arrowImage = ViewBindings.findChildViewById(rootView, viewId);
            if (arrowImage == null) {
                break missingId;

            }
            viewId = ViewIds.payMethodItemLayout;
            LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (itemLayout == null) {
                break missingId;

            }
            viewId = ViewIds.payMethodCheckImage;
            ImageView checkImage = ViewBindings.findChildViewById(rootView, viewId);
            if (checkImage == null) {
                break missingId;

            }
            viewId = ViewIds.payMethodIconImage;
            ImageView payImg = ViewBindings.findChildViewById(rootView, viewId);
            if (payImg == null) {
                break missingId;

            }
            viewId = ViewIds.payMethodBadgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, viewId);
            if (badgeImage == null) {
                break missingId;

            }
            viewId = ViewIds.payMethodTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
            if (titleText != null) {
                return new WidgetPayMethodViewBinding(rootView, arrowImage, itemLayout, checkImage, payImg, badgeImage, titleText);
            }
        }
        // Reached only through a break, so viewId is the failing ID; getResourceName turns it into
        // the resource's full name for the message.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WidgetPayMethodViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Enforces the annotation at run time, so a null parent fails here with a clear message
        // before any inflation takes place.
        if (parent == null) {
            throw new NullPointerException("parent");

        }
        // Because parent is non-null, the inflater attaches the result to it, and the children are
        // then found by searching from parent.
        inflater.inflate(LayoutIds.widgetPayMethodView, parent);
        return bind(parent);
    }
}
