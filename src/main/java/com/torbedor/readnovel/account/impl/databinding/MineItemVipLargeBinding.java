/*
 * Wraps one inflated instance of the LayoutIds.mineItemVipLarge layout and holds typed references
 * to its root and eighteen of its child views. Callers either use one of the two inflate
 * overloads, both of which end in bind, or pass an already inflated view straight to bind. bind
 * looks up each child by its ViewIds constant in field order and stops at the first one it cannot
 * find. Only after that does it cast the root and call the private constructor, so a returned
 * instance has every field set. The binding keeps no other state and only hands out the views.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.VipGradientBorderTextView;
import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the large Me tab VIP card: state, deadline and the five VIP rights.
 */
public final class MineItemVipLargeBinding implements ViewBinding {
    /**
     * Not public, so callers reach it through getRoot. It is the same view object that bind
     * received, stored as a ConstraintLayout after bind's cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView badgeIcon;

    /**
     * Declared with the custom VipGradientTextView type rather than TextView, so the view at
     * ViewIds.priceText must be that class or a subclass for bind to succeed.
     */
    @NonNull
    public final VipGradientTextView priceText;

    @NonNull
    public final VipGradientBorderTextView priceBorderText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView dayText;

    @NonNull
    public final ImageView arrowIcon;

    /**
     * The only container among the bound children; the binding gives access to the row itself, not
     * to any views inside it.
     */
    @NonNull
    public final LinearLayout bookRow;

    @NonNull
    public final ImageView levelIcon;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ImageView bannerIcon;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final ImageView cardIcon;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final ImageView tagIcon;

    @NonNull
    public final TextView expireText;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final TextView tipText;

    private MineItemVipLargeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView badgeIcon, @NonNull VipGradientTextView priceText, @NonNull VipGradientBorderTextView priceBorderText, @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull TextView dayText, @NonNull ImageView arrowIcon, @NonNull LinearLayout bookRow, @NonNull ImageView levelIcon, @NonNull TextView countText, @NonNull ImageView bannerIcon, @NonNull TextView noteText, @NonNull ImageView cardIcon, @NonNull TextView detailText, @NonNull ImageView tagIcon, @NonNull TextView expireText, @NonNull ImageView moreIcon, @NonNull TextView tipText) {
        this.rootView = rootView;
        this.badgeIcon = badgeIcon;
        this.priceText = priceText;
        this.priceBorderText = priceBorderText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.dayText = dayText;
        this.arrowIcon = arrowIcon;
        this.bookRow = bookRow;
        this.levelIcon = levelIcon;
        this.countText = countText;
        this.bannerIcon = bannerIcon;
        this.noteText = noteText;
        this.cardIcon = cardIcon;
        this.detailText = detailText;
        this.tagIcon = tagIcon;
        this.expireText = expireText;
        this.moreIcon = moreIcon;
        this.tipText = tipText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemVipLargeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false: nothing is attached, and LayoutInflater has no
        // parent from which to build the root's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemVipLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when the caller asks to attach, because with true
        // LayoutInflater would return parent instead of the inflated root that bind must receive.
        // parent still supplies the root's layout params.
        View root = inflater.inflate(LayoutIds.mineItemVipLarge, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, otherwise this call throws
            // NullPointerException. Attaching happens before bind, so if a view is missing later,
            // the exception is thrown with the root already added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemVipLargeBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. Each call assigns it inline, so the message
        // built after a null result names the view that was just requested.
        int id;
        // findChildViewById searches the children of rootView, not rootView itself. A root that is
        // not a ViewGroup therefore makes this first lookup return null and throw.
        ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.badgeIcon);
        if (badgeIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The generic result is cast to VipGradientTextView on assignment. A view of another class
        // at this id fails with ClassCastException, not with the missing-view message.
        VipGradientTextView priceText = ViewBindings.findChildViewById(rootView, id = ViewIds.priceText);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        VipGradientBorderTextView priceBorderText = ViewBindings.findChildViewById(rootView, id = ViewIds.priceBorderText);
        if (priceBorderText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id = ViewIds.subtitleText);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Worked case: if only dayText is absent, the five lookups above succeed, this sixth one
        // returns null, and the message names ViewIds.dayText. The twelve lookups below never run.
        TextView dayText = ViewBindings.findChildViewById(rootView, id = ViewIds.dayText);
        if (dayText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.arrowIcon);
        if (arrowIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LinearLayout bookRow = ViewBindings.findChildViewById(rootView, id = ViewIds.bookRow);
        if (bookRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView levelIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.levelIcon);
        if (levelIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView countText = ViewBindings.findChildViewById(rootView, id = ViewIds.countText);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.bannerIcon);
        if (bannerIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView noteText = ViewBindings.findChildViewById(rootView, id = ViewIds.noteText);
        if (noteText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView cardIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.cardIcon);
        if (cardIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView detailText = ViewBindings.findChildViewById(rootView, id = ViewIds.detailText);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView tagIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.tagIcon);
        if (tagIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView expireText = ViewBindings.findChildViewById(rootView, id = ViewIds.expireText);
        if (expireText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView moreIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.moreIcon);
        if (moreIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView tipText = ViewBindings.findChildViewById(rootView, id = ViewIds.tipText);
        if (tipText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Reached only when all eighteen lookups succeeded. The root cast comes last, so a root
        // that is not a ConstraintLayout fails here with ClassCastException even though its
        // children were found.
        return new MineItemVipLargeBinding((ConstraintLayout) rootView, badgeIcon, priceText, priceBorderText, subtitleText, titleText, dayText, arrowIcon, bookRow, levelIcon, countText, bannerIcon, noteText, cardIcon, detailText, tagIcon, expireText, moreIcon, tipText);
    }
}
