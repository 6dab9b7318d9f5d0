/*
 * Binds the VIP renewal card. `inflate` adds its layout into a parent, and `bind` finds the
 * container and the renewal text among that parent's children. `bind` throws a
 * `NullPointerException` with the resource name of the first id it cannot find. The instance holds
 * the two views plus the searched view, which `getRoot` returns.
 */
package com.torbedor.readnovel.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * 续费文案卡片的视图绑定。
 */
public final class WidgetVipRenewalViewBinding implements ViewBinding {

    /**
     * After `inflate` this is the parent passed in, not a view from the layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout container;

    /** 续费文案。 */
    @NonNull
    public final AppCompatTextView renewalText;

    private WidgetVipRenewalViewBinding(@NonNull View rootView, @NonNull ConstraintLayout container,
            @NonNull AppCompatTextView renewalText) {
        this.rootView = rootView;
        this.container = container;
        this.renewalText = renewalText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Looks up the container first, then the text. A view of the wrong type fails its cast with
     * `ClassCastException`.
     */
    @NonNull
    public static WidgetVipRenewalViewBinding bind(@NonNull View rootView) {
        int id;
        // The container is looked up under `renewalContainer`, while the field that holds it is
        // named `container`.
        id = ViewIds.renewalContainer;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw missingId(rootView, id);
        }

        id = ViewIds.renewalText;
        AppCompatTextView renewalText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (renewalText == null) {
            throw missingId(rootView, id);
        }

        return new WidgetVipRenewalViewBinding(rootView, container, renewalText);
    }

    /**
     * Attaches the layout to parent, then binds parent. A null parent fails before inflation.
     */
    @NonNull
    public static WidgetVipRenewalViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutIds.widgetVipRenewalView, parent);
        return bind(parent);
    }

    /**
     * Returned for `bind` to throw. `getResourceName` turns the numeric id into a readable name
     * for the message.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
