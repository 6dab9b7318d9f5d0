/*
 * Binds the detainment dialog layout by walking a fixed chain of id lookups beneath the root. Only
 * when every lookup succeeds are the views handed to the private constructor, which stores them in
 * public final fields. Both inflate overloads funnel into bind, so inflating and binding an
 * existing view fail the same way: with a NullPointerException naming the first missing id. The
 * fields are set once, so a binding always refers to the views it was built from, and binding a
 * fresh view means calling bind again.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yy.mobile.rollingtextview.RollingTextView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView;

/**
 * Binding for layout detainmentDialog. The root must be a ConstraintLayout, and all 24 child views
 * listed below are required. If any one is absent, bind throws and no binding is made.
 */
public final class DetainmentDialogBinding implements ViewBinding {
    /**
     * amountText and priceText share the RollingTextView type, so only the constructor's argument
     * order keeps them apart. amountText comes from detainmentDialogAmountText, and priceText
     * comes from detainmentDialogPriceRollingText.
     */
    public final RollingTextView amountText;
    /**
     * This is a nested ConstraintLayout found by its own id, distinct from rootView, and it is the
     * first view bind looks up.
     */
    public final ConstraintLayout clDetainmentDialogRatio;
    /**
     * The three dividers are typed as plain View, so any view class under those ids is accepted
     * without a cast.
     */
    public final View dividerOne;
    public final View dividerThree;
    public final View dividerTwo;
    public final ImageView iconEight;
    public final ImageView iconEleven;
    public final ImageView iconFive;
    public final ImageView iconFour;
    public final ImageView iconNine;
    /**
     * ivDetainmentClose and ivDetainmentDialogPrice are found by their own ids and come before the
     * nine numbered icons in the constructor's arguments.
     */
    public final ImageView ivDetainmentClose;
    public final ImageView iconSeven;
    public final ImageView iconSix;
    public final ImageView iconTen;
    public final ImageView iconThree;
    public final ImageView ivDetainmentDialogPrice;
    public final TextView labelFour;
    public final TextView labelOne;
    /**
     * The timer text is the third of the four label lookups, between detainmentDialogRatioText and
     * detainmentDialogLabelFour.
     */
    public final TextView tvDetainmentDialogTimer;
    /**
     * labelTwo is filled from detainmentDialogRatioText, not from an id that matches the field
     * name.
     */
    public final TextView labelTwo;
    /**
     * The view under dpmgvDetainmentDialog must be a DetainmentPayMethodGroupView or a subclass,
     * or the cast in bind throws ClassCastException instead of the missing-view exception.
     */
    public final DetainmentPayMethodGroupView dpmgvDetainmentDialog;
    public final RollingTextView priceText;
    /**
     * Holds the view passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    private final ConstraintLayout rootView;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The arguments are positional, and many share a type: eleven ImageViews, two
     * RollingTextViews, six TextViews and three Views. Swapping two of the same type still
     * compiles but wires a field to the wrong view, so this order must follow the lookup order in
     * bind.
     */
    private DetainmentDialogBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, DetainmentPayMethodGroupView detainmentPayMethodGroupView, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7, ImageView imageView8, ImageView imageView9, ImageView imageView10, ImageView imageView11, RollingTextView rollingTextView, TextView textView, TextView textView2, RollingTextView rollingTextView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, View view, View view2, View view3) {
        this.rootView = constraintLayout;
        this.clDetainmentDialogRatio = constraintLayout2;
        this.dpmgvDetainmentDialog = detainmentPayMethodGroupView;
        this.ivDetainmentClose = imageView;
        this.ivDetainmentDialogPrice = imageView2;
        this.iconThree = imageView3;
        this.iconFour = imageView4;
        this.iconFive = imageView5;
        this.iconSix = imageView6;
        this.iconSeven = imageView7;
        this.iconEight = imageView8;
        this.iconNine = imageView9;
        this.iconTen = imageView10;
        this.iconEleven = imageView11;
        this.amountText = rollingTextView;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.priceText = rollingTextView2;
        this.labelOne = textView3;
        this.labelTwo = textView4;
        this.tvDetainmentDialogTimer = textView5;
        this.labelFour = textView6;
        this.dividerOne = view;
        this.dividerTwo = view2;
        this.dividerThree = view3;
    }

    /**
     * Lookups run in a fixed order and stop at the first id that is not found. i still holds that
     * id, so the message names exactly that view. For example, if the first nine icons are found
     * but detainmentDialogIconTen is not, the message names detainmentDialogIconTen and no later id
     * is checked.
     */
    @NonNull
    public static DetainmentDialogBinding bind(@NonNull View view) {
        // If the nested ConstraintLayout is missing, nothing else is looked up, and the exception
        // names clDetainmentDialogRatio.
        int i = ViewIds.clDetainmentDialogRatio;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            // Each step reassigns i before its lookup, which is what lets the single throw at the
            // end report the failing id.
            i = ViewIds.dpmgvDetainmentDialog;
            DetainmentPayMethodGroupView detainmentPayMethodGroupView = (DetainmentPayMethodGroupView) ViewBindings.findChildViewById(view, i);
            if (detainmentPayMethodGroupView != null) {
                i = ViewIds.ivDetainmentClose;
                // The eleven icon lookups fill ivDetainmentClose to iconEleven in this order, from
                // ivDetainmentClose to detainmentDialogIconEleven.
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = ViewIds.ivDetainmentDialogPrice;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView2 != null) {
                        i = ViewIds.detainmentDialogIconThree;
                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView3 != null) {
                            i = ViewIds.detainmentDialogIconFour;
                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, i);
                            if (imageView4 != null) {
                                i = ViewIds.detainmentDialogIconFive;
                                ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView5 != null) {
                                    i = ViewIds.detainmentDialogIconSix;
                                    ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, i);
                                    if (imageView6 != null) {
                                        i = ViewIds.detainmentDialogIconSeven;
                                        ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(view, i);
                                        if (imageView7 != null) {
                                            i = ViewIds.detainmentDialogIconEight;
                                            ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(view, i);
                                            if (imageView8 != null) {
                                                i = ViewIds.detainmentDialogIconNine;
                                                ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                if (imageView9 != null) {
                                                    i = ViewIds.detainmentDialogIconTen;
                                                    ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                    if (imageView10 != null) {
                                                        i = ViewIds.detainmentDialogIconEleven;
                                                        ImageView imageView11 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                        if (imageView11 != null) {
                                                            // After the icons come the text views, in this
                                                            // order: amount, title, subtitle, then the rolling
                                                            // price. They fill amountText, titleText,
                                                            // subtitleText and priceText.
                                                            i = ViewIds.detainmentDialogAmountText;
                                                            RollingTextView rollingTextView = (RollingTextView) ViewBindings.findChildViewById(view, i);
                                                            if (rollingTextView != null) {
                                                                i = ViewIds.detainmentDialogTitleText;
                                                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                                if (textView != null) {
                                                                    i = ViewIds.detainmentDialogSubtitleText;
                                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    if (textView2 != null) {
                                                                        i = ViewIds.detainmentDialogPriceRollingText;
                                                                        RollingTextView rollingTextView2 = (RollingTextView) ViewBindings.findChildViewById(view, i);
                                                                        if (rollingTextView2 != null) {
                                                                            i = ViewIds.detainmentDialogPriceText;
                                                                            // The four labels follow, in lookup order: detainmentDialogPriceText
                                                                            // becomes labelOne and detainmentDialogLabelFour becomes
                                                                            // labelFour.
                                                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                            if (textView3 != null) {
                                                                                i = ViewIds.detainmentDialogRatioText;
                                                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                if (textView4 != null) {
                                                                                    i = ViewIds.tvDetainmentDialogTimer;
                                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                    if (textView5 != null) {
                                                                                        i = ViewIds.detainmentDialogLabelFour;
                                                                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                        if (textView6 != null) {
                                                                                            // The dividers are found without a cast, so they are
                                                                                            // the only lookups here that cannot throw
                                                                                            // ClassCastException.
                                                                                            i = ViewIds.detainmentDialogDividerOne;
                                                                                            View findChildViewById = ViewBindings.findChildViewById(view, i);
                                                                                            if (findChildViewById != null) {
                                                                                                i = ViewIds.detainmentDialogDividerTwo;
                                                                                                View findChildViewById2 = ViewBindings.findChildViewById(view, i);
                                                                                                if (findChildViewById2 != null) {
                                                                                                    i = ViewIds.detainmentDialogDividerThree;
                                                                                                    View findChildViewById3 = ViewBindings.findChildViewById(view, i);
                                                                                                    if (findChildViewById3 != null) {
                                                                                                        // The first argument is view itself, cast as the
                                                                                                        // root. clDetainmentDialogRatio is a separate, nested
                                                                                                        // ConstraintLayout found by id.
                                                                                                        return new DetainmentDialogBinding((ConstraintLayout) view, constraintLayout, detainmentPayMethodGroupView, imageView, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, rollingTextView, textView, textView2, rollingTextView2, textView3, textView4, textView5, textView6, findChildViewById, findChildViewById2, findChildViewById3);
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
            }
        }
        // getResourceName turns the numeric id in i into a readable resource name for the message.
        // The exception type is NullPointerException even though the cause is a view absent from
        // the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DetainmentDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root is neither given parent layout params nor attached. The caller
        // must add getRoot() to a view tree itself.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DetainmentDialogBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false even when a parent is given, because an attached inflate returns
        // the parent, and bind would then cast the parent to ConstraintLayout as the root.
        View inflate = layoutInflater.inflate(LayoutResourceIds.detainmentDialog, viewGroup, false);
        // With z true the view is added explicitly, and viewGroup must then be non-null or addView
        // throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        // bind runs after any attach, so a layout missing a child throws even though its view has
        // already been added to the parent.
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout from bind, never a parent passed to inflate.
        return this.rootView;
    }
}
