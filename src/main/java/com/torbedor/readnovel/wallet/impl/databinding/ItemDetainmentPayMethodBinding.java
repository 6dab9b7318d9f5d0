/*
 * Binds a layout whose root is itself a DetainmentPayMethodItemView. inflate builds it from the
 * layout resource and passes it to bind. bind does no child lookups; it casts the root and stores
 * it both as the root and as payMethodView, so the two fields refer to the same object.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodItemView;
import com.torbedor.readnovel.wallet.impl.LayoutIds;

/**
 * Unlike the other bindings, this one has no child views to resolve, so binding cannot fail for a
 * missing ID.
 */
public final class ItemDetainmentPayMethodBinding implements ViewBinding {
    @NonNull
    public final DetainmentPayMethodItemView payMethodView;

    private ItemDetainmentPayMethodBinding(@NonNull DetainmentPayMethodItemView rootView,
                                           @NonNull DetainmentPayMethodItemView payMethodView) {
        this.rootView = rootView;
        this.payMethodView = payMethodView;
    }

    /**
     * Same instance as payMethodView; getRoot returns it typed as DetainmentPayMethodItemView.
     */
    @NonNull
    private final DetainmentPayMethodItemView rootView;

    @Override
    @NonNull
    public DetainmentPayMethodItemView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetainmentPayMethodBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the item view is returned detached and without parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetainmentPayMethodBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attached) {
        // The parent only supplies layout parameters here. When attached is true, the addView
        // below needs a non-null parent.
        View view = inflater.inflate(LayoutIds
                        .itemDetainmentPayMethod,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDetainmentPayMethodBinding bind(@NonNull View rootView) {
        // Explicit null check, so a null root fails with a NullPointerException whose message is
        // "rootView" before any cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails this cast with a ClassCastException.
        DetainmentPayMethodItemView payMethodView = (DetainmentPayMethodItemView) rootView;

        return new ItemDetainmentPayMethodBinding(
                (DetainmentPayMethodItemView) rootView, payMethodView);
    }
}
