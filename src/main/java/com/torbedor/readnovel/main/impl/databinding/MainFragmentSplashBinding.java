/*
 * Wraps an inflated layout in typed references so callers reach its children without repeated
 * lookups. inflate inflates the layout resource without attaching it, adds the result to the
 * parent only on request, and then hands it to bind. bind walks the required child ids one at a
 * time and builds the binding only when every one is found, otherwise it throws naming the first
 * missing id. The root view doubles as the container, so getRoot and containerLayout return the
 * same ConstraintLayout. All fields are final and set once in the private constructor, so a
 * binding keeps pointing at the views it was built with.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;
import com.torbedor.readnovel.main.impl.widget.ShowLoadStateImageView;

/**
 * Holds one reference per required child of the layout; instances come only from bind, since the
 * constructor is private.
 */
public final class MainFragmentSplashBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind passes the same object here and to containerLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ShowLoadStateImageView loadStateCoverImage;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ShowLoadStateImageView loadStateAdImage;

    @NonNull
    public final ImageView adLogoImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView versionText;

    @NonNull
    public final TextView skipText;

    @NonNull
    public final TextView footerText;

    /**
     * Stores the arguments as given; bind is its only caller and has already null-checked every
     * view before calling it.
     */
    private MainFragmentSplashBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout containerLayout,
            @NonNull CardView cardView,
            @NonNull ImageView coverImage,
            @NonNull ShowLoadStateImageView loadStateCoverImage,
            @NonNull ImageView logoImage,
            @NonNull ShowLoadStateImageView loadStateAdImage,
            @NonNull ImageView adLogoImage,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView versionText,
            @NonNull TextView skipText,
            @NonNull TextView footerText
    ) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.cardView = cardView;
        this.coverImage = coverImage;
        this.loadStateCoverImage = loadStateCoverImage;
        this.logoImage = logoImage;
        this.loadStateAdImage = loadStateAdImage;
        this.adLogoImage = adLogoImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.versionText = versionText;
        this.skipText = skipText;
        this.footerText = footerText;
    }

    @NonNull
    public static MainFragmentSplashBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException rather than a missing-view error.
        ConstraintLayout containerLayout = (ConstraintLayout) rootView;
        // viewId is reassigned before each lookup so that, when a lookup returns null, it still
        // holds the id that failed and the exception after the nested checks can name it.
        int viewId = ViewIds.viewIdLowerE;
        // findChildViewById searches the descendants of rootView, and its result type is inferred
        // from the variable, so a view with this id but of another class fails with
        // ClassCastException. A null result skips every later lookup.
        CardView cardView = ViewBindings.findChildViewById(rootView, viewId);
        if (cardView != null) {
            viewId = ViewIds.viewIdLowerS;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, viewId);
            if (coverImage != null) {
                viewId = ViewIds.viewIdLowerU;
                ShowLoadStateImageView loadStateCoverImage =
                        ViewBindings.findChildViewById(rootView, viewId);
                if (loadStateCoverImage != null) {
                    viewId = ViewIds.viewIdLowerV;
                    ImageView logoImage = ViewBindings.findChildViewById(rootView, viewId);
                    if (logoImage != null) {
                        viewId = ViewIds.viewIdLowerW;
                        ShowLoadStateImageView loadStateAdImage =
                                ViewBindings.findChildViewById(rootView, viewId);
                        if (loadStateAdImage != null) {
                            viewId = ViewIds.viewIdLowerX;
                            ImageView adLogoImage = ViewBindings.findChildViewById(rootView, viewId);
                            if (adLogoImage != null) {
                                viewId = ViewIds.viewIdV;
                                TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
                                if (titleText != null) {
                                    viewId = ViewIds.viewIdW;
                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, viewId);
                                    if (subtitleText != null) {
                                        viewId = ViewIds.viewIdX;
                                        TextView versionText = ViewBindings.findChildViewById(rootView, viewId);
                                        if (versionText != null) {
                                            viewId = ViewIds.viewIdY;
                                            TextView skipText = ViewBindings.findChildViewById(rootView, viewId);
                                            if (skipText != null) {
                                                viewId = ViewIds.viewIdZ;
                                                TextView footerText = ViewBindings.findChildViewById(rootView, viewId);
                                                if (footerText != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null; containerLayout is passed twice because
                                                    // the root fills both the rootLayout and
                                                    // containerLayout slots.
                                                    return new MainFragmentSplashBinding(
                                                            containerLayout,
                                                            containerLayout,
                                                            cardView,
                                                            coverImage,
                                                            loadStateCoverImage,
                                                            logoImage,
                                                            loadStateAdImage,
                                                            adLogoImage,
                                                            titleText,
                                                            subtitleText,
                                                            versionText,
                                                            skipText,
                                                            footerText
                                                    );
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: if cardView and coverImage are found but loadStateCoverImage is null, viewId
        // still holds ViewIds.viewIdLowerU and the message names that resource, resolved through
        // the root view's resources.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(viewId)
        );
    }

    @NonNull
    public static MainFragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so layout parameters declared on the layout's root are not
        // applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainFragmentSplashBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent while attaching false lets the inflater build layout params suited to the
        // parent's type, leaving attachment to the step below.
        View rootView = inflater.inflate(LayoutIds.layoutIdH, parent, false);
        if (attachToParent) {
            // Attachment happens after inflation and before binding; parent must be non-null
            // whenever attachToParent is true.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Same object as containerLayout, since bind passes the root for both.
        return rootLayout;
    }
}
