/*
 * Holds final references to 19 child views of one layout. Six of them are wrapped in nested
 * bindings: four WidgetVipOrderGearItem1Binding and two WidgetVipOrderGearItem2Binding. inflate
 * attaches the layout to a caller-supplied parent and binds against that parent, which then serves
 * as the root from getRoot. bind resolves the children one by one in a fixed order, builds each
 * nested binding as soon as its container view is found, and calls the private constructor only
 * after all 19 lookups succeed. The first absent id ends the chain with a NullPointerException
 * naming that id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.fee.OrderBottomInfoView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Construction goes only through bind or inflate. Each field is assigned once in the constructor
 * and never changes.
 */
public final class WidgetVipOrderViewExperimentalBinding implements ViewBinding {
    /**
     * The view bind received. After inflate this is the parent container rather than a view from
     * the layout.
     */
    @NonNull
    private final View rootView;

    /**
     * Comes from the first lookup, idSlotB0, cast to OrderBottomInfoView.
     */
    @NonNull
    public final OrderBottomInfoView bottomInfo;

    @NonNull
    public final GridLayout gridGears;

    @NonNull
    public final ImageView gearIcon1;

    @NonNull
    public final ImageView gearIcon2;

    /**
     * gearItemA to gearItemD wrap the views at idSlotSmallA2 through idSlotSmallD2 in that order.
     * Each view is passed through WidgetVipOrderGearItem1Binding.bind right after it is found.
     */
    @NonNull
    public final WidgetVipOrderGearItem1Binding gearItemA;

    @NonNull
    public final WidgetVipOrderGearItem1Binding gearItemB;

    @NonNull
    public final WidgetVipOrderGearItem1Binding gearItemC;

    @NonNull
    public final WidgetVipOrderGearItem1Binding gearItemD;

    /**
     * gearItemE and gearItemF wrap idSlotSmallS4 and idSlotSmallT4 through
     * WidgetVipOrderGearItem2Binding.bind, the other nested binding type.
     */
    @NonNull
    public final WidgetVipOrderGearItem2Binding gearItemE;

    @NonNull
    public final WidgetVipOrderGearItem2Binding gearItemF;

    /**
     * From idSlotM0, the second lookup. btnUnlockSingle follows from idSlotT0, after infoText1.
     */
    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final LinearLayout btnUnlockSingle;

    @NonNull
    public final LinearLayout listGears;

    @NonNull
    public final LinearLayout btnMoreGears;

    /**
     * infoText1 comes from idSlotN0 and is looked up early, between two LinearLayouts. infoText2
     * to infoText4 and textView7 come last, from idSlotSmallH7, idSlotR7, idSlotSmallA8 and
     * idSlotSmallB8.
     */
    @NonNull
    public final TextView infoText1;

    @NonNull
    public final TextView infoText2;

    @NonNull
    public final TextView infoText3;

    @NonNull
    public final TextView infoText4;

    /**
     * Despite its name, this field receives the constructor's textView5 argument, the last
     * TextView found.
     */
    @NonNull
    public final TextView textView7;

    /**
     * Arguments are matched by position. textView goes to infoText1, textView2 to textView5 go to
     * infoText2 to infoText4 and textView7, linearLayout2 goes to btnUnlockSingle, and linearLayout3
     * and linearLayout4 go to listGears and btnMoreGears. Many parameters share a type, so a
     * reordering mistake compiles and misplaces views.
     */
    private WidgetVipOrderViewExperimentalBinding(@NonNull View view,
            @NonNull OrderBottomInfoView orderBottomInfoView,
            @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull LinearLayout linearLayout2, @NonNull WidgetVipOrderGearItem1Binding widgetVipOrderGearItem1Binding,
            @NonNull WidgetVipOrderGearItem1Binding widgetVipOrderGearItem1Binding2,
            @NonNull WidgetVipOrderGearItem1Binding widgetVipOrderGearItem1Binding3,
            @NonNull WidgetVipOrderGearItem1Binding widgetVipOrderGearItem1Binding4,
            @NonNull GridLayout gridLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2,
            @NonNull WidgetVipOrderGearItem2Binding widgetVipOrderGearItem2Binding,
            @NonNull WidgetVipOrderGearItem2Binding widgetVipOrderGearItem2Binding2, @NonNull LinearLayout linearLayout3,
            @NonNull LinearLayout linearLayout4, @NonNull TextView textView2, @NonNull TextView textView3,
            @NonNull TextView textView4, @NonNull TextView textView5) {
        // Stores the view given to bind as the root, even though that view is the container
        // searched and not one of the bound children.
        this.rootView = view;
        this.bottomInfo = orderBottomInfoView;
        this.linearLayout1 = linearLayout;
        this.infoText1 = textView;
        this.btnUnlockSingle = linearLayout2;
        this.gearItemA = widgetVipOrderGearItem1Binding;
        this.gearItemB = widgetVipOrderGearItem1Binding2;
        this.gearItemC = widgetVipOrderGearItem1Binding3;
        this.gearItemD = widgetVipOrderGearItem1Binding4;
        this.gridGears = gridLayout;
        this.gearIcon1 = imageView;
        this.gearIcon2 = imageView2;
        this.gearItemE = widgetVipOrderGearItem2Binding;
        this.gearItemF = widgetVipOrderGearItem2Binding2;
        this.listGears = linearLayout3;
        this.btnMoreGears = linearLayout4;
        this.infoText2 = textView2;
        this.infoText3 = textView3;
        this.infoText4 = textView4;
        this.textView7 = textView5;
    }

    /**
     * The six nested-binding slots are fetched as untyped View and handed to the matching item
     * binding's bind. Any type checking for them therefore happens in that call, not through a
     * cast here. The other 13 lookups are cast directly, and a null survives the cast so the
     * following check catches it.
     */
    @NonNull
    public static WidgetVipOrderViewExperimentalBinding bind(@NonNull View view) {
        // id holds the view looked up last, so the error names the missing one
        int id = ResourceIdSlots.idSlotB0;
        OrderBottomInfoView orderBottomInfoView = (OrderBottomInfoView) ViewBindings.findChildViewById(view, id);
        if (orderBottomInfoView != null) {
            id = ResourceIdSlots.idSlotM0;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = ResourceIdSlots.idSlotN0;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = ResourceIdSlots.idSlotT0;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout2 != null) {
                        id = ResourceIdSlots.idSlotSmallA2;
                        // The nested bind runs before the next lookup. If a later view is missing,
                        // this bind has already been called and its result is discarded. Any
                        // exception it throws leaves this method directly instead of reaching the
                        // throw below.
                        View findChildViewById = ViewBindings.findChildViewById(view, id);
                        if (findChildViewById != null) {
                            WidgetVipOrderGearItem1Binding bind = WidgetVipOrderGearItem1Binding.bind(findChildViewById);
                            id = ResourceIdSlots.idSlotSmallB2;
                            View findChildViewById2 = ViewBindings.findChildViewById(view, id);
                            if (findChildViewById2 != null) {
                                WidgetVipOrderGearItem1Binding bind2 = WidgetVipOrderGearItem1Binding.bind(findChildViewById2);
                                id = ResourceIdSlots.idSlotSmallC2;
                                View findChildViewById3 = ViewBindings.findChildViewById(view, id);
                                if (findChildViewById3 != null) {
                                    WidgetVipOrderGearItem1Binding bind3 = WidgetVipOrderGearItem1Binding.bind(findChildViewById3);
                                    id = ResourceIdSlots.idSlotSmallD2;
                                    View findChildViewById4 = ViewBindings.findChildViewById(view, id);
                                    if (findChildViewById4 != null) {
                                        WidgetVipOrderGearItem1Binding bind4 = WidgetVipOrderGearItem1Binding.bind(findChildViewById4);
                                        id = ResourceIdSlots.idSlotSmallF2;
                                        // Cast to android.widget.GridLayout, the framework class
                                        // imported above. A view of any other class at this id
                                        // fails the cast with ClassCastException rather than the
                                        // null check.
                                        GridLayout gridLayout = (GridLayout) ViewBindings.findChildViewById(view, id);
                                        if (gridLayout != null) {
                                            id = ResourceIdSlots.idSlotSmallD3;
                                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (imageView != null) {
                                                id = ResourceIdSlots.idSlotSmallE3;
                                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                if (imageView2 != null) {
                                                    id = ResourceIdSlots.idSlotSmallS4;
                                                    View findChildViewById5 = ViewBindings.findChildViewById(view, id);
                                                    if (findChildViewById5 != null) {
                                                        WidgetVipOrderGearItem2Binding bind5 = WidgetVipOrderGearItem2Binding.bind(findChildViewById5);
                                                        id = ResourceIdSlots.idSlotSmallT4;
                                                        View findChildViewById6 = ViewBindings.findChildViewById(view, id);
                                                        if (findChildViewById6 != null) {
                                                            WidgetVipOrderGearItem2Binding bind6 = WidgetVipOrderGearItem2Binding.bind(findChildViewById6);
                                                            id = ResourceIdSlots.idSlotSmallU4;
                                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (linearLayout3 != null) {
                                                                id = ResourceIdSlots.idSlotA6;
                                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (linearLayout4 != null) {
                                                                    id = ResourceIdSlots.idSlotSmallH7;
                                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (textView2 != null) {
                                                                        id = ResourceIdSlots.idSlotR7;
                                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (textView3 != null) {
                                                                            id = ResourceIdSlots.idSlotSmallA8;
                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (textView4 != null) {
                                                                                id = ResourceIdSlots.idSlotSmallB8;
                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (textView5 != null) {
                                                                                    // Reached only after all 19 lookups succeed. The
                                                                                    // nested bindings are passed in creation order, four
                                                                                    // item-1 bindings and then two item-2 bindings.
                                                                                    return new WidgetVipOrderViewExperimentalBinding(view, orderBottomInfoView,
                                                                                            linearLayout, textView, linearLayout2, bind, bind2,
                                                                                            bind3, bind4, gridLayout, imageView, imageView2,
                                                                                            bind5, bind6, linearLayout3, linearLayout4, textView2,
                                                                                            textView3, textView4, textView5);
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
        // Reached on the first null, with id holding that lookup's id. For example, if the view at
        // idSlotSmallU4 for listGears is absent, all six nested bindings have already been built,
        // id equals idSlotSmallU4, and the message names that resource. getResourceName throws
        // Resources.NotFoundException if id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates the layout into viewGroup and binds against viewGroup, so its views become children
     * of the caller's container and that container becomes the root.
     */
    @NonNull
    public static WidgetVipOrderViewExperimentalBinding inflate(@NonNull LayoutInflater layoutInflater,
            @NonNull ViewGroup viewGroup) {
        // @NonNull is not enforced at runtime, so this check is what stops a null parent, before
        // anything is inflated.
        if (viewGroup != null) {
            // A non-null root with no third argument makes LayoutInflater attach the views to
            // viewGroup. The returned view is ignored because bind searches viewGroup from its
            // first child, so an earlier child with a matching id would be found first.
            layoutInflater.inflate(ResourceRefSlots.resRefO0, viewGroup);
            return bind(viewGroup);
        }
        // The message is only the parameter name.
        throw new NullPointerException("parent");
    }

        /**
         * After inflate this returns the caller's container, not a view created from the layout.
         */
        @Override
        @NonNull
        public View getRoot() {
            return this.rootView;
        }
    }
