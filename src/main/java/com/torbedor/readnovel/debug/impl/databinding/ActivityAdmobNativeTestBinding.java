/*
 * Binds the AdMob native test layout: three buttons, a FrameLayout and two text views under a
 * LinearLayout root. The inflate overloads inflate admobNativeLayout and delegate to bind, which
 * is the only place instances are built. bind resolves the buttons first, then the frame, then the
 * shared text ids, and throws NullPointerException naming the first id it cannot find, so it never
 * returns a partly filled binding.
 */
package com.torbedor.readnovel.debug.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.debug.impl.DebugLayoutIds;
import com.torbedor.readnovel.debug.impl.DebugViewIds;

/**
 * View binding for the AdMob native test layout.
 */
public final class ActivityAdmobNativeTestBinding implements ViewBinding {

    @NonNull private final LinearLayout rootLayout;
    @NonNull public final Button button1;
    @NonNull public final Button button2;
    @NonNull public final Button button3;
    /**
     * Filled from admobNativeFrame; the constructor takes it after the three buttons, matching the
     * lookup order in bind.
     */
    @NonNull public final FrameLayout nativeFrame;
    @NonNull public final TextView text1;
    @NonNull public final TextView text2;

    /**
     * Parameter order must match the call at the end of bind, since the constructor only assigns
     * fields.
     */
    private ActivityAdmobNativeTestBinding(@NonNull LinearLayout root, @NonNull Button b1, @NonNull Button b2, @NonNull Button b3, @NonNull FrameLayout frame, @NonNull TextView t1, @NonNull TextView t2) {
        rootLayout = root;
        button1 = b1;
        button2 = b2;
        button3 = b3;
        nativeFrame = frame;
        text1 = t1;
        text2 = t2;
    }

    @NonNull @Override public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ActivityAdmobNativeTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root has no parent afterwards.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdmobNativeTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(DebugLayoutIds.admobNativeLayout, parent, false);
        // Attaching after inflating keeps the return value the inflated root; with a null parent
        // this line throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdmobNativeTestBinding bind(@NonNull View rootView) {
        int id;
        id = DebugViewIds.admobNativeButton1;
        Button b1 = ViewBindings.findChildViewById(rootView, id);
        if ((b1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobNativeButton2;
        Button b2 = ViewBindings.findChildViewById(rootView, id);
        if ((b2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.admobNativeButton3;
        Button b3 = ViewBindings.findChildViewById(rootView, id);
        if ((b3 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The frame is checked only after all three buttons, so a layout missing both a button and
        // the frame reports the button.
        id = DebugViewIds.admobNativeFrame;
        FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
        if ((frame == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.adTestFirstText;
        TextView t1 = ViewBindings.findChildViewById(rootView, id);
        if ((t1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = DebugViewIds.adTestSecondText;
        TextView t2 = ViewBindings.findChildViewById(rootView, id);
        if ((t2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // The root must be a LinearLayout or the cast throws ClassCastException.
        return new ActivityAdmobNativeTestBinding((LinearLayout) rootView, b1, b2, b3, frame, t1, t2);
    }
}
