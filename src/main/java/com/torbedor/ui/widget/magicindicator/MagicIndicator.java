/*
 * Hosts one PagerNavigator inside a FrameLayout and forwards the pager's scroll, selection and
 * scroll-state callbacks to it. Each forward does nothing while no navigator is set. setNavigator
 * detaches the old navigator and clears all child views. If the new navigator is a View, it is
 * added to fill the container and only then told it is attached.
 */
package com.torbedor.ui.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigator.PagerNavigator;

/**
 * Magic indicator
 *
 */
public class MagicIndicator extends FrameLayout {

    /**
     * Null until setNavigator is given a navigator, and set back to null if null is passed later;
     * the three forwarding methods skip the call while it is null.
     */
    private PagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerNavigator getNavigator() {
        return navigator;
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void setNavigator(PagerNavigator pagerNavigator) {
        // Passing the current instance again returns early, so it is not detached, removed and
        // re-added.
        if (this.navigator == pagerNavigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = pagerNavigator;
        // Runs even when the new navigator is null or not a View, which leaves the container with
        // no children.
        this.removeAllViews();
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView((View) this.navigator, lp);
            // Called after addView and only for navigators that are Views, so a non-View navigator
            // is stored but never notified of attachment.
            this.navigator.onAttachToMagicIndicator();
        }
    }
}
