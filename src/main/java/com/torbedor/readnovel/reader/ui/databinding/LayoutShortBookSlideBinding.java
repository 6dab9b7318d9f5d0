/*
 * Binds the short-book slide layout to typed fields: a ViewPager2, two tab TextViews, a
 * LinearLayout and three plain views, all inside a FrameLayout root. The inflate overloads inflate
 * the layout resource from ResourceRefSlots and call bind, which looks up seven required children
 * in a fixed order using the ids in ResourceIdSlots. When all are present the root is cast to
 * FrameLayout and passed with them to the private constructor; the first missing child instead
 * ends the chain with a NullPointerException naming its resource.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class LayoutShortBookSlideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout linearLayout;
    /**
     * Looked up with ResourceIdSlots.idSlideFooterText.
     */
    @NonNull
    public final TextView catalogTab;
    /**
     * Found at ResourceIdSlots.idSlideTopView, the first id bind checks.
     */
    @NonNull
    public final View backgroundMask;
    @NonNull
    public final View firstView;
    /**
     * Looked up with ResourceIdSlots.idSlideTitleText.
     */
    @NonNull
    public final TextView recommendTab;
    /**
     * Cast to ViewPager2, so a view of another type at ResourceIdSlots.idSlideViewPager throws
     * ClassCastException.
     */
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final View secondView;

    /**
     * Parameters follow bind's lookup order, except catalogTab, which comes after both plain
     * views, matching the position of its lookup.
     */
    private LayoutShortBookSlideBinding(@NonNull FrameLayout frameLayout, @NonNull View backgroundMask,
            @NonNull TextView recommendTab, @NonNull LinearLayout linearLayout,
            @NonNull View firstView, @NonNull View secondView,
            @NonNull TextView catalogTab, @NonNull ViewPager2 viewPager) {
        this.rootView = frameLayout;
        this.backgroundMask = backgroundMask;
        this.recommendTab = recommendTab;
        this.linearLayout = linearLayout;
        this.firstView = firstView;
        this.secondView = secondView;
        this.catalogTab = catalogTab;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortBookSlideBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no parent-derived LayoutParams and is not
        // attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutShortBookSlideBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent only supplies LayoutParams; attachToRoot is false so the returned view is the
        // root, and attaching is done below when asked.
        View view = layoutInflater.inflate(ResourceRefSlots.layoutShortBookSlide, viewGroup, false);
        // Needs a non-null viewGroup whenever attachToParent is true.
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutShortBookSlideBinding bind(@NonNull View view) {
        // idTopView holds the first id and is overwritten on each failure branch with the id of
        // the missing child, so the throw always names one view.
        int idTopView = ResourceIdSlots.idSlideTopView;
        // backgroundMask, firstView and secondView are typed as plain View, so any widget type at those
        // ids is accepted without a cast.
        View backgroundMask = ViewBindings.findChildViewById(view, idTopView);
        if (backgroundMask != null) {
            int idTitleTextView = ResourceIdSlots.idSlideTitleText;
            TextView recommendTab = (TextView) ViewBindings.findChildViewById(view, idTitleTextView);
            if (recommendTab != null) {
                int idLinearLayout = ResourceIdSlots.idSlideLinearLayout;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, idLinearLayout);
                if (linearLayout != null) {
                    int idFirstView = ResourceIdSlots.idSlideFirstView;
                    View firstView = ViewBindings.findChildViewById(view, idFirstView);
                    if (firstView != null) {
                        int idSecondView = ResourceIdSlots.idSlideSecondView;
                        View secondView = ViewBindings.findChildViewById(view, idSecondView);
                        if (secondView != null) {
                            int idFooterTextView = ResourceIdSlots.idSlideFooterText;
                            TextView catalogTab = (TextView) ViewBindings.findChildViewById(view, idFooterTextView);
                            if (catalogTab != null) {
                                int idViewPager = ResourceIdSlots.idSlideViewPager;
                                ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, idViewPager);
                                if (viewPager != null) {
                                    // Only reached when all seven children were found; a root that
                                    // is not a FrameLayout throws ClassCastException here.
                                    return new LayoutShortBookSlideBinding((FrameLayout) view, backgroundMask,
                                            recommendTab, linearLayout, firstView, secondView, catalogTab, viewPager);
                                }
                                // The ViewPager2 was the only child missing, so its id is the one
                                // reported.
                                idTopView = idViewPager;
                            } else {
                                idTopView = idFooterTextView;
                            }
                        } else {
                            idTopView = idSecondView;
                        }
                    } else {
                        idTopView = idFirstView;
                    }
                } else {
                    idTopView = idLinearLayout;
                }
            } else {
                // The title TextView lookup failed, so the message names idSlideTitleText and none
                // of the later lookups run.
                idTopView = idTitleTextView;
            }
        }
        // If the first lookup failed, idTopView still holds idSlideTopView; getResourceName turns
        // whichever id is left into its package:type/entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(idTopView)));
    }
}
