/*
 * Binds the auto-pay subscription gear row layout, which carries a price view besides the icon,
 * title and description. inflate creates the tree from the layout resource and delegates to bind.
 * bind resolves the four children by ID one after another and returns a holder only when every
 * lookup succeeds. The order of lookups decides which ID appears in the NullPointerException when
 * more than one child is absent.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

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

import com.torbedor.readnovel.wallet.impl.ViewIds;
import app.resources.LayoutIds;

public final class ItemAutoPaySubscribeGearBinding implements ViewBinding {
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView priceView;

    @NonNull
    public final TextView descriptionView;

    private ItemAutoPaySubscribeGearBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull ImageView iconView,
                                            @NonNull TextView titleView,
                                            @NonNull TextView priceView,
                                            @NonNull TextView descriptionView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.priceView = priceView;
        this.descriptionView = descriptionView;
    }

    /**
     * The layout root as a ConstraintLayout. bind's cast requires the layout's top-level view to
     * be of that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAutoPaySubscribeGearBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the three-argument form with a null parent and attached false, leaving the new view
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAutoPaySubscribeGearBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attached) {
        // attachToRoot stays false even with a parent, so that attaching happens only through the
        // addView call below, and only when attached is true.
        View view = inflater.inflate(LayoutIds
                        .itemAutoPaySubscribeGear,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemAutoPaySubscribeGearBinding bind(@NonNull View rootView) {
        // The four lookups are nested, so a later one runs only after the earlier ones succeed.
        // For example, if both price and description are missing, id stops at the price ID and the
        // description is never searched.
        int id = ViewIds
                .subscribeGearIcon;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds
                    .subscribeGearTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = ViewIds
                        .subscribeGearPrice;
                TextView priceView = ViewBindings.findChildViewById(rootView, id);
                if (priceView != null) {
                    id = ViewIds
                            .subscribeGearDescription;
                    TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
                    if (descriptionView != null) {
                        return new ItemAutoPaySubscribeGearBinding(
                                (ConstraintLayout) rootView, iconView, titleView, priceView,
                                descriptionView);
                    }
                }
            }
        }
        // Builds the message from the resource name of the ID that failed, then throws instead of
        // returning a partly filled binding.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
