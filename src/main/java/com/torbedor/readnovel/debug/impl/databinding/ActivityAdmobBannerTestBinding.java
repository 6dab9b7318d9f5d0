/*
 * Binds the AdMob banner test layout to a FrameLayout, three buttons and two text views below a
 * LinearLayout root. inflate builds the view tree from admobBannerLayout and hands it to bind;
 * bind can also be called on a root inflated elsewhere. bind looks up each required id in a fixed
 * order, starting with the banner frame, and throws NullPointerException with the missing id's
 * resource name on the first failure, so a returned binding always holds non-null views.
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
 * View binding for the AdMob banner test layout.
 */
public final class ActivityAdmobBannerTestBinding implements ViewBinding {

    @NonNull private final LinearLayout rootLayout;
    /**
     * Container for the banner; required, so a layout without admobBannerFrame cannot be bound.
     */
    @NonNull public final FrameLayout bannerFrame;
    /**
     * button1 to button3 come from admobBannerButton, admobBannerButton2 and admobBannerButton3
     * respectively.
     */
    @NonNull public final Button button1;
    @NonNull public final Button button2;
    @NonNull public final Button button3;
    /**
     * text1 and text2 share their ids with the fallback, native and reward layouts.
     */
    @NonNull public final TextView text1;
    @NonNull public final TextView text2;

    private ActivityAdmobBannerTestBinding(@NonNull LinearLayout root, @NonNull FrameLayout bannerFrame, @NonNull Button button1, @NonNull Button button2, @NonNull Button button3, @NonNull TextView text1, @NonNull TextView text2) {
        rootLayout = root;
        this.bannerFrame = bannerFrame;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.text1 = text1;
        this.text2 = text2;
    }

    @NonNull @Override public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ActivityAdmobBannerTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdmobBannerTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the inflated layout itself and not parent;
        // it is added to parent only when attachToParent is true.
        View root = inflater.inflate(DebugLayoutIds.admobBannerLayout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdmobBannerTestBinding bind(@NonNull View rootView) {
        int id;
        id = DebugViewIds.admobBannerFrame;
        FrameLayout bannerFrame = ViewBindings.findChildViewById(rootView, id);
        if ((bannerFrame == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.admobBannerButton;
        Button button1 = ViewBindings.findChildViewById(rootView, id);
        if ((button1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.admobBannerButton2;
        Button button2 = ViewBindings.findChildViewById(rootView, id);
        if ((button2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.admobBannerButton3;
        Button button3 = ViewBindings.findChildViewById(rootView, id);
        if ((button3 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // The shared text ids are resolved last, after the frame and all three buttons.
        id = DebugViewIds.adTestFirstText;
        TextView text1 = ViewBindings.findChildViewById(rootView, id);
        if ((text1 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        id = DebugViewIds.adTestSecondText;
        TextView text2 = ViewBindings.findChildViewById(rootView, id);
        if ((text2 == null)) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // The cast fails with ClassCastException if the root is not a LinearLayout.
        return new ActivityAdmobBannerTestBinding((LinearLayout) rootView, bannerFrame, button1, button2, button3, text1, text2);
    }
}
