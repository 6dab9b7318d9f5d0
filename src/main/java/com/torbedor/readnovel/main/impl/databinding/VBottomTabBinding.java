/*
 * Binds a layout whose root is also the only view the binding exposes, so bind does no child
 * lookups. bind casts the root to LinearLayout and stores it as both rootLayout and tabLayout.
 * inflate inflates the layout, attaches it to a parent on request, and passes the root to bind.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.main.impl.LayoutIds;

public final class VBottomTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout tabLayout;

    private VBottomTabBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout tabLayout) {
        this.rootLayout = rootLayout;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public static VBottomTabBinding bind(@NonNull View rootView) {
        // Casting null succeeds, so without this check a null root would yield a binding whose
        // getRoot returns null; this fails early with the parameter name instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException.
        LinearLayout tabLayout = (LinearLayout) rootView;
        // Both slots get the same view, so getRoot() and tabLayout are identical.
        return new VBottomTabBinding(tabLayout, tabLayout);
    }

    @NonNull
    public static VBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VBottomTabBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates against parent for layout params without attaching; parent must be non-null
        // when attachToParent is true.
        View rootView = inflater.inflate(LayoutIds.layoutIdJ, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
