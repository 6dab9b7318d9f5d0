/*
 * Binds a payment-method group layout that is inflated directly into a caller's parent. inflate
 * attaches the layout's views to the parent, and bind then searches the whole parent for the
 * container, the three item views and the list, keeping the parent itself as root. No detached
 * inflate or attach flag is offered, so a parent is mandatory.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodItemView;

/**
 * Binding for layout detainmentPayMethodItemView's sibling detainmentPayMethodGroupView, which is
 * inflated directly into a supplied parent. The parent itself becomes the root, which is why
 * rootView is a plain View rather than a ConstraintLayout.
 */
public final class DetainmentPayMethodGroupViewBinding implements ViewBinding {
    /**
     * container is the nested ConstraintLayout found by detainmentPayMethodContainer, separate
     * from rootView.
     */
    public final ConstraintLayout container;
    public final DetainmentPayMethodItemView itemOne;
    public final DetainmentPayMethodItemView itemThree;
    public final DetainmentPayMethodItemView itemTwo;
    /**
     * The RecyclerView is looked up last, so it is reported missing only when the container and
     * all three items were found.
     */
    public final RecyclerView list;
    /**
     * Holds whatever view bind received; through inflate that is the parent.
     */
    private final View rootView;

    /**
     * The three item views share one type, so their order must match the lookups in bind:
     * detainmentPayMethodItemOne, detainmentPayMethodItemTwo and then detainmentPayMethodItemThree.
     */
    private DetainmentPayMethodGroupViewBinding(View view, ConstraintLayout constraintLayout, DetainmentPayMethodItemView detainmentPayMethodItemView, DetainmentPayMethodItemView detainmentPayMethodItemView2, DetainmentPayMethodItemView detainmentPayMethodItemView3, RecyclerView recyclerView) {
        this.rootView = view;
        this.container = constraintLayout;
        this.itemOne = detainmentPayMethodItemView;
        this.itemTwo = detainmentPayMethodItemView2;
        this.itemThree = detainmentPayMethodItemView3;
        this.list = recyclerView;
    }

    @NonNull
    public static DetainmentPayMethodGroupViewBinding bind(@NonNull View view) {
        // Lookup order is container, item one, item two, item three, then list. The first miss
        // stops the chain, and its id is named in the exception.
        int i = ViewIds.detainmentPayMethodContainer;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = ViewIds.detainmentPayMethodItemOne;
            DetainmentPayMethodItemView detainmentPayMethodItemView = (DetainmentPayMethodItemView) ViewBindings.findChildViewById(view, i);
            if (detainmentPayMethodItemView != null) {
                i = ViewIds.detainmentPayMethodItemTwo;
                DetainmentPayMethodItemView detainmentPayMethodItemView2 = (DetainmentPayMethodItemView) ViewBindings.findChildViewById(view, i);
                if (detainmentPayMethodItemView2 != null) {
                    i = ViewIds.detainmentPayMethodItemThree;
                    DetainmentPayMethodItemView detainmentPayMethodItemView3 = (DetainmentPayMethodItemView) ViewBindings.findChildViewById(view, i);
                    if (detainmentPayMethodItemView3 != null) {
                        i = ViewIds.detainmentPayMethodList;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                        if (recyclerView != null) {
                            // view is stored as root without a cast, so unlike the activity
                            // bindings, any View type works as the root here.
                            return new DetainmentPayMethodGroupViewBinding(view, constraintLayout, detainmentPayMethodItemView, detainmentPayMethodItemView2, detainmentPayMethodItemView3, recyclerView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DetainmentPayMethodGroupViewBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The @NonNull annotation is not enforced at runtime, so the check is explicit: a null
        // parent throws NullPointerException with the message "parent" before anything is
        // inflated.
        if (viewGroup != null) {
            // This two-argument inflate with a non-null parent attaches the inflated views to
            // viewGroup, which is where bind then finds them.
            layoutInflater.inflate(LayoutResourceIds.detainmentPayMethodGroupView, viewGroup);
            // bind searches the entire parent, so if it already holds another view with one of
            // these ids, the first match found may be that view.
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
