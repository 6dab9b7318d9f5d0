/*
 * Wraps the inflated ad fallback test layout, whose root must be a ScrollView, and exposes its
 * four buttons and two text views as non-null final fields. Callers either inflate the layout
 * through one of the inflate overloads or hand an already inflated root to bind; both paths end in
 * bind, which resolves every required child and throws before construction if one is absent. The
 * binding keeps no other state, so each inflated root needs its own instance.
 */
package com.torbedor.readnovel.debug.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.debug.impl.DebugLayoutIds;
import com.torbedor.readnovel.debug.impl.DebugViewIds;

/**
 * View binding for the ad fallback test layout.
 */
public final class ActivityAdFallbackTestBinding implements ViewBinding {

    /**
     * Kept private and returned only through getRoot, which narrows the ViewBinding return type to
     * ScrollView.
     */
    @NonNull private final ScrollView rootScrollView;

    /**
     * button1 to button4 map to adFallbackButton1 to adFallbackButton4 in order; text1 and text2
     * map to adTestFirstText and adTestSecondText.
     */
    @NonNull public final Button button1;
    @NonNull public final Button button2;
    @NonNull public final Button button3;
    @NonNull public final Button button4;
    @NonNull public final TextView text1;
    @NonNull public final TextView text2;

    /**
     * Private, so instances come only from bind, after every view has been found non-null.
     */
    private ActivityAdFallbackTestBinding(@NonNull ScrollView root, @NonNull Button b1, @NonNull Button b2,
                                          @NonNull Button b3, @NonNull Button b4, @NonNull TextView t1, @NonNull TextView t2) {
        rootScrollView = root;
        button1 = b1;
        button2 = b2;
        button3 = b3;
        button4 = b4;
        text1 = t1;
        text2 = t2;
    }

    @NonNull @Override public ScrollView getRoot() { return rootScrollView; }

    @NonNull
    public static ActivityAdFallbackTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container until
        // someone adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdFallbackTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater use parent only to build layout params and return the
        // inflated root itself; attaching happens on the next line, where a true attachToParent
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(DebugLayoutIds.adFallbackLayout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdFallbackTestBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first so the exception message names the exact missing view; lookups
        // run in this order and the first absent one stops the binding.
        id = DebugViewIds.adFallbackButton1;
        Button b1 = ViewBindings.findChildViewById(rootView, id);
        if ((b1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adFallbackButton2;
        Button b2 = ViewBindings.findChildViewById(rootView, id);
        if ((b2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adFallbackButton3;
        Button b3 = ViewBindings.findChildViewById(rootView, id);
        if ((b3 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adFallbackButton4;
        Button b4 = ViewBindings.findChildViewById(rootView, id);
        if ((b4 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adTestFirstText;
        TextView t1 = ViewBindings.findChildViewById(rootView, id);
        if ((t1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adTestSecondText;
        TextView t2 = ViewBindings.findChildViewById(rootView, id);
        if ((t2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // The cast throws ClassCastException if the root is not a ScrollView, for example when
        // bind is given a view from another layout.
        return new ActivityAdFallbackTestBinding((ScrollView) rootView, b1, b2, b3, b4, t1, t2);
    }
}
