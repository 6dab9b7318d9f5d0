/*
 * Binds the AdMob test main layout, a LinearLayout root holding five buttons and one text view.
 * inflate builds the tree from admobTestMainLayout and passes it to bind; bind alone constructs
 * the binding, after resolving admobMainButton1 through admobMainButton5 and then admobMainText in
 * that order. Any id not found aborts with NullPointerException naming that id, so every public
 * field of a returned binding is non-null. Unlike the other four test bindings, this one reads
 * admobMainText instead of the shared adTestFirstText and adTestSecondText ids.
 */
package com.torbedor.readnovel.debug.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.debug.impl.DebugLayoutIds;
import com.torbedor.readnovel.debug.impl.DebugViewIds;

/**
 * View binding for the AdMob test main layout.
 */
public final class ActivityAdmobTestMainBinding implements ViewBinding {

    @NonNull private final LinearLayout rootLayout;

    @NonNull public final Button button1;
    @NonNull public final Button button2;
    @NonNull public final Button button3;
    @NonNull public final Button button4;
    @NonNull public final Button button5;
    /**
     * Comes from admobMainText, not from the text ids shared by the other test layouts.
     */
    @NonNull public final TextView text;

    /**
     * Private; arguments must follow the b1 to b5, then text order used by bind.
     */
    private ActivityAdmobTestMainBinding(
            @NonNull LinearLayout root,
            @NonNull Button b1, @NonNull Button b2, @NonNull Button b3,
            @NonNull Button b4, @NonNull Button b5,
            @NonNull TextView text) {
        rootLayout = root;
        button1 = b1;
        button2 = b2;
        button3 = b3;
        button4 = b4;
        button5 = b5;
        this.text = text;
    }

    @NonNull @Override public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ActivityAdmobTestMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdmobTestMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the inflated root; parent, if given, supplies layout params
        // only.
        View root = inflater.inflate(DebugLayoutIds.admobTestMainLayout, parent, false);
        // With attachToParent true the caller must pass a parent, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdmobTestMainBinding bind(@NonNull View rootView) {
        int id;

        // Setting id before each lookup lets the error message report the resource name of
        // whichever view is missing.
        id = DebugViewIds.admobMainButton1;
        Button b1 = ViewBindings.findChildViewById(rootView, id);
        if ((b1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobMainButton2;
        Button b2 = ViewBindings.findChildViewById(rootView, id);
        if ((b2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobMainButton3;
        Button b3 = ViewBindings.findChildViewById(rootView, id);
        if ((b3 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobMainButton4;
        Button b4 = ViewBindings.findChildViewById(rootView, id);
        if ((b4 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobMainButton5;
        Button b5 = ViewBindings.findChildViewById(rootView, id);
        if ((b5 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobMainText;
        TextView t = ViewBindings.findChildViewById(rootView, id);
        if ((t == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // Throws ClassCastException if rootView is not a LinearLayout, for example a view from a
        // layout whose root differs.
        return new ActivityAdmobTestMainBinding((LinearLayout) rootView, b1, b2, b3, b4, b5, t);
    }
}
