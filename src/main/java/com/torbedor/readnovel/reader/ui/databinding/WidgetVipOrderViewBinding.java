/*
 * Holds typed, final references to 31 child views of one layout, so callers reach each view
 * through a field instead of repeated id lookups: twelve ImageViews, six LinearLayouts, twelve
 * TextViews and one VipGradientTextView. inflate adds the layout to a parent supplied by the
 * caller and then runs bind on that parent, which makes the parent the root returned by getRoot.
 * bind looks the views up one at a time in a fixed order and calls the private constructor only
 * when all 31 are found. The first lookup that comes back empty stops the chain and throws a
 * NullPointerException naming the id it was looking for.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Implements ViewBinding, whose only required member here is getRoot. The constructor is private,
 * so instances come only from bind or inflate.
 */
public final class WidgetVipOrderViewBinding implements ViewBinding {
    /**
     * The view bind was called with, kept only for getRoot. When the binding comes from inflate
     * this is the parent ViewGroup, not a view created from the layout.
     */
    @NonNull
    private final View rootView;

    /**
     * Set from the first lookup in bind, id idSlotC2. orderIcon2 to orderIcon11 follow from
     * idSlotSmallX3 through idSlotG3 in numeric order of their field names, even though the
     * declarations here are not in that order.
     */
    @NonNull
    public final ImageView orderIcon1;

    @NonNull
    public final ImageView orderIcon10;

    @NonNull
    public final ImageView orderIcon11;

    /**
     * Filled by the twelfth ImageView lookup, idSlotH3, and passed as the twelfth ImageView
     * argument, right after orderIcon11.
     */
    @NonNull
    public final ImageView ivVipOrderViewHelp;

    @NonNull
    public final ImageView orderIcon2;

    @NonNull
    public final ImageView orderIcon3;

    @NonNull
    public final ImageView orderIcon4;

    @NonNull
    public final ImageView orderIcon5;

    @NonNull
    public final ImageView orderIcon6;

    @NonNull
    public final ImageView orderIcon7;

    @NonNull
    public final ImageView orderIcon8;

    @NonNull
    public final ImageView orderIcon9;

    /**
     * Comes from idSlotSmallV4, while orderRow2 to orderRow5 come from idSlotB4 through idSlotE4
     * in order.
     */
    @NonNull
    public final LinearLayout orderRow1;

    @NonNull
    public final LinearLayout orderRow2;

    @NonNull
    public final LinearLayout orderRow3;

    @NonNull
    public final LinearLayout orderRow4;

    @NonNull
    public final LinearLayout orderRow5;

    /**
     * Filled by the sixth and last LinearLayout lookup, idSlotF4, so it takes the sixth
     * LinearLayout argument.
     */
    @NonNull
    public final LinearLayout llBottom;

    /**
     * Comes from idSlotN7, while orderText2 to orderText11 come from idSlotSmallW8 through
     * idSlotF8 in order.
     */
    @NonNull
    public final TextView orderText1;

    @NonNull
    public final TextView orderText10;

    @NonNull
    public final TextView orderText11;

    /**
     * Filled by the last of all 31 lookups, idSlotH8, and bound to the constructor's final
     * argument, which comes after the VipGradientTextView.
     */
    @NonNull
    public final TextView tvVipOrderViewUnlock;

    @NonNull
    public final TextView orderText2;

    @NonNull
    public final TextView orderText3;

    @NonNull
    public final TextView orderText4;

    @NonNull
    public final TextView orderText5;

    @NonNull
    public final TextView orderText6;

    @NonNull
    public final TextView orderText7;

    @NonNull
    public final TextView orderText8;

    @NonNull
    public final TextView orderText9;

    /**
     * Looked up at idSlotG8, one step before tvVipOrderViewUnlock.
     */
    @NonNull
    public final VipGradientTextView tvVipOrderView;

    /**
     * Only bind calls this, passing views in lookup order. Arguments match fields by position, not
     * by name. The twelfth ImageView becomes ivVipOrderViewHelp, the sixth LinearLayout becomes
     * llBottom, and the last TextView, placed after the VipGradientTextView, becomes
     * tvVipOrderViewUnlock. Because many parameters share a type, swapping two of them still
     * compiles and binds the wrong views without any error.
     */
    private WidgetVipOrderViewBinding(@NonNull View view, @NonNull ImageView imageView,
            @NonNull ImageView imageView2, @NonNull ImageView imageView3,
            @NonNull ImageView imageView4, @NonNull ImageView imageView5,
            @NonNull ImageView imageView6, @NonNull ImageView imageView7,
            @NonNull ImageView imageView8, @NonNull ImageView imageView9,
            @NonNull ImageView imageView10, @NonNull ImageView imageView11,
            @NonNull ImageView imageView12, @NonNull LinearLayout linearLayout,
            @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
            @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5,
            @NonNull LinearLayout linearLayout6, @NonNull TextView textView, @NonNull TextView textView2,
            @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
            @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10,
            @NonNull TextView textView11, @NonNull VipGradientTextView vipGradientTextView,
            @NonNull TextView textView12) {
        // Stores the view given to bind as the root, even though that view is the container that
        // was searched and not one of the bound children.
        this.rootView = view;
        this.orderIcon1 = imageView;
        this.orderIcon2 = imageView2;
        this.orderIcon3 = imageView3;
        this.orderIcon4 = imageView4;
        this.orderIcon5 = imageView5;
        this.orderIcon6 = imageView6;
        this.orderIcon7 = imageView7;
        this.orderIcon8 = imageView8;
        this.orderIcon9 = imageView9;
        this.orderIcon10 = imageView10;
        this.orderIcon11 = imageView11;
        this.ivVipOrderViewHelp = imageView12;
        this.orderRow1 = linearLayout;
        this.orderRow2 = linearLayout2;
        this.orderRow3 = linearLayout3;
        this.orderRow4 = linearLayout4;
        this.orderRow5 = linearLayout5;
        this.llBottom = linearLayout6;
        this.orderText1 = textView;
        this.orderText2 = textView2;
        this.orderText3 = textView3;
        this.orderText4 = textView4;
        this.orderText5 = textView5;
        this.orderText6 = textView6;
        this.orderText7 = textView7;
        this.orderText8 = textView8;
        this.orderText9 = textView9;
        this.orderText10 = textView10;
        this.orderText11 = textView11;
        this.tvVipOrderView = vipGradientTextView;
        this.tvVipOrderViewUnlock = textView12;
    }

    /**
     * Resolves each required child in a fixed order and returns a binding only when every one
     * exists. ViewBindings.findChildViewById searches the children of view, not view itself, and
     * yields null when the id is absent or view is not a ViewGroup.
     */
    @NonNull
    public static WidgetVipOrderViewBinding bind(@NonNull View view) {
        // id holds the view looked up last, so the error names the missing one
        int id = ResourceIdSlots.idSlotC2;
        // A null result passes through the cast, so the null check that follows is what detects a
        // missing view. A view of another class at this id would instead fail the cast with
        // ClassCastException.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        // The nested ifs have no else branches. Every failure falls through the closing braces to
        // the single throw at the end of the method.
        if (imageView != null) {
            id = ResourceIdSlots.idSlotSmallX3;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView2 != null) {
                id = ResourceIdSlots.idSlotSmallY3;
                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView3 != null) {
                    id = ResourceIdSlots.idSlotSmallZ3;
                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView4 != null) {
                        id = ResourceIdSlots.idSlotA3;
                        ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView5 != null) {
                            id = ResourceIdSlots.idSlotB3;
                            ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView6 != null) {
                                id = ResourceIdSlots.idSlotC3;
                                ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView7 != null) {
                                    id = ResourceIdSlots.idSlotD3;
                                    ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (imageView8 != null) {
                                        id = ResourceIdSlots.idSlotE3;
                                        ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (imageView9 != null) {
                                            id = ResourceIdSlots.idSlotF3;
                                            ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (imageView10 != null) {
                                                id = ResourceIdSlots.idSlotG3;
                                                ImageView imageView11 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                if (imageView11 != null) {
                                                    id = ResourceIdSlots.idSlotH3;
                                                    ImageView imageView12 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                    if (imageView12 != null) {
                                                        id = ResourceIdSlots.idSlotSmallV4;
                                                        // The lookups switch here from ImageView to
                                                        // LinearLayout. The order of all 31 calls must match
                                                        // the constructor's parameter order, because the
                                                        // results are passed by position.
                                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (linearLayout != null) {
                                                            id = ResourceIdSlots.idSlotB4;
                                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (linearLayout2 != null) {
                                                                id = ResourceIdSlots.idSlotC4;
                                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (linearLayout3 != null) {
                                                                    id = ResourceIdSlots.idSlotD4;
                                                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (linearLayout4 != null) {
                                                                        id = ResourceIdSlots.idSlotE4;
                                                                        LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                        if (linearLayout5 != null) {
                                                                            id = ResourceIdSlots.idSlotF4;
                                                                            LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                            if (linearLayout6 != null) {
                                                                                id = ResourceIdSlots.idSlotN7;
                                                                                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (textView != null) {
                                                                                    id = ResourceIdSlots.idSlotSmallW8;
                                                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (textView2 != null) {
                                                                                        id = ResourceIdSlots.idSlotSmallX8;
                                                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (textView3 != null) {
                                                                                            id = ResourceIdSlots.idSlotSmallY8;
                                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (textView4 != null) {
                                                                                                id = ResourceIdSlots.idSlotSmallZ8;
                                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (textView5 != null) {
                                                                                                    id = ResourceIdSlots.idSlotA8;
                                                                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (textView6 != null) {
                                                                                                        id = ResourceIdSlots.idSlotB8;
                                                                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (textView7 != null) {
                                                                                                            id = ResourceIdSlots.idSlotC8;
                                                                                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (textView8 != null) {
                                                                                                                id = ResourceIdSlots.idSlotD8;
                                                                                                                TextView textView9 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (textView9 != null) {
                                                                                                                    id = ResourceIdSlots.idSlotE8;
                                                                                                                    TextView textView10 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (textView10 != null) {
                                                                                                                        id = ResourceIdSlots.idSlotF8;
                                                                                                                        TextView textView11 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (textView11 != null) {
                                                                                                                            id = ResourceIdSlots.idSlotG8;
                                                                                                                            // The view at idSlotG8 must be a VipGradientTextView
                                                                                                                            // or a subclass. A plain TextView there fails this
                                                                                                                            // cast with ClassCastException before the null check
                                                                                                                            // is reached.
                                                                                                                            VipGradientTextView vipGradientTextView = (VipGradientTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (vipGradientTextView != null) {
                                                                                                                                id = ResourceIdSlots.idSlotH8;
                                                                                                                                // This is the final lookup. Once it succeeds,
                                                                                                                                // nothing in this method can fail before the
                                                                                                                                // constructor runs.
                                                                                                                                TextView textView12 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (textView12 != null) {
                                                                                                                                    // Reached only when all 31 lookups returned non-null
                                                                                                                                    // views. The searched view itself becomes the root.
                                                                                                                                    return new WidgetVipOrderViewBinding(view, imageView,
                                                                                                                                            imageView2, imageView3, imageView4, imageView5,
                                                                                                                                            imageView6, imageView7, imageView8, imageView9,
                                                                                                                                            imageView10, imageView11, imageView12,
                                                                                                                                            linearLayout, linearLayout2, linearLayout3,
                                                                                                                                            linearLayout4, linearLayout5, linearLayout6, textView,
                                                                                                                                            textView2, textView3, textView4,
                                                                                                                                            textView5, textView6, textView7,
                                                                                                                                            textView8, textView9, textView10, textView11,
                                                                                                                                            vipGradientTextView, textView12);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup, with id still holding that lookup's id. For example,
        // if the view at idSlotB4 for orderRow2 is absent, all twelve ImageView lookups and the
        // idSlotSmallV4 lookup have passed, id equals idSlotB4, and the message ends with that
        // id's resource name in Android's package:type/entry form. If id is not a known resource,
        // getResourceName throws Resources.NotFoundException instead of this message being built.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates the layout straight into viewGroup and binds against viewGroup, so the layout's
     * views become children of the caller's container rather than a separate tree. There is no
     * attachToRoot option, so the layout is always attached.
     */
    @NonNull
    public static WidgetVipOrderViewBinding inflate(@NonNull LayoutInflater layoutInflater,
            @NonNull ViewGroup viewGroup) {
        // @NonNull is not checked at runtime, so this test is what stops a null parent. It throws
        // before anything is inflated.
        if (viewGroup != null) {
            // With a non-null root and no third argument, LayoutInflater attaches the inflated
            // views to viewGroup. The returned view is ignored because bind works from viewGroup.
            layoutInflater.inflate(ResourceRefSlots.resRefN0, viewGroup);
            // findChildViewById walks viewGroup's children from index zero. A child that was
            // already in the container and carries one of these ids can therefore be matched ahead
            // of the newly inflated view.
            return bind(viewGroup);
        }
        // The message is only the parameter name.
        throw new NullPointerException("parent");
    }

        /**
         * After inflate, the root returned here is the caller's container and not a view created
         * from this layout.
         */
        @Override
        @NonNull
        public View getRoot() {
            return this.rootView;
        }
    }
