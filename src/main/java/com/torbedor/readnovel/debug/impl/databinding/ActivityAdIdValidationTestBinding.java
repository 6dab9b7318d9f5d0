/*
 * Binds the ad id validation test layout, whose root is cast to LinearLayout, to one button, a
 * nested ScrollView and a text view. Both inflate overloads end in bind, which checks adIdButton,
 * adIdScrollView and adIdText in that order and throws NullPointerException naming the first one
 * not found.
 */
package com.torbedor.readnovel.debug.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.debug.impl.DebugLayoutIds;
import com.torbedor.readnovel.debug.impl.DebugViewIds;

/**
 * View binding for the ad id validation test layout.
 */
public final class ActivityAdIdValidationTestBinding implements ViewBinding {

    @NonNull private final LinearLayout rootLayout;
    @NonNull public final Button button;
    /**
     * Unlike in the fallback binding, the ScrollView here is a required child, not the root.
     */
    @NonNull public final ScrollView scrollView;
    @NonNull public final TextView text;

    private ActivityAdIdValidationTestBinding(@NonNull LinearLayout root, @NonNull Button button, @NonNull ScrollView scrollView, @NonNull TextView text) {
        rootLayout = root;
        this.button = button;
        this.scrollView = scrollView;
        this.text = text;
    }

    @NonNull @Override public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ActivityAdIdValidationTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdIdValidationTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, only supplies layout params here; a true attachToParent needs a
        // non-null parent or addView throws.
        View root = inflater.inflate(DebugLayoutIds.adIdValidationLayout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdIdValidationTestBinding bind(@NonNull View rootView) {
        int id;
        id = DebugViewIds.adIdButton;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if ((button == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adIdScrollView;
        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        if ((scrollView == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adIdText;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if ((text == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // Reached only when all three lookups succeeded; a root that is not a LinearLayout throws
        // ClassCastException on this cast.
        return new ActivityAdIdValidationTestBinding((LinearLayout) rootView, button, scrollView, text);
    }
}
