/*
 * Binds the AdMob reward test layout to two buttons and two text views under a LinearLayout root,
 * with no container view, unlike the banner and native bindings. Both inflate overloads go through
 * bind, which checks admobRewardButton1, admobRewardButton2, adTestFirstText and adTestSecondText
 * in that order and throws NullPointerException with the resource name of the first missing id.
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
 * View binding for the AdMob reward test layout.
 */
public final class ActivityAdmobRewardTestBinding implements ViewBinding {

    @NonNull private final LinearLayout rootLayout;
    @NonNull public final Button button1;
    @NonNull public final Button button2;
    @NonNull public final TextView text1;
    @NonNull public final TextView text2;

    /**
     * Only reached from bind, after all four lookups returned non-null views.
     */
    private ActivityAdmobRewardTestBinding(@NonNull LinearLayout root, @NonNull Button b1, @NonNull Button b2, @NonNull TextView t1, @NonNull TextView t2) {
        rootLayout = root;
        button1 = b1;
        button2 = b2;
        text1 = t1;
        text2 = t2;
    }

    @NonNull @Override public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ActivityAdmobRewardTestBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdmobRewardTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent; the false passed to inflate keeps the
        // result the inflated layout rather than parent.
        View root = inflater.inflate(DebugLayoutIds.admobRewardLayout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdmobRewardTestBinding bind(@NonNull View rootView) {
        int id;
        id = DebugViewIds.admobRewardButton1;
        Button b1 = ViewBindings.findChildViewById(rootView, id);
        if ((b1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobRewardButton2;
        Button b2 = ViewBindings.findChildViewById(rootView, id);
        if ((b2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.adTestFirstText;
        TextView t1 = ViewBindings.findChildViewById(rootView, id);
        if ((t1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.adTestSecondText;
        TextView t2 = ViewBindings.findChildViewById(rootView, id);
        if ((t2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // Throws ClassCastException if rootView is not a LinearLayout.
        return new ActivityAdmobRewardTestBinding((LinearLayout) rootView, b1, b2, t1, t2);
    }
}
