/*
 * Binds a layout whose views are inflated straight into a parent supplied by the caller, so that
 * parent becomes the binding's root. inflate adds the contents of
 * ResourceRefSlots.bookDetailSimilarGroupView to the parent, then calls bind on the parent. bind
 * finds six SimilarBookView children and a Barrier by ID. getRoot returns the parent that was
 * passed in, typed as plain View. bind throws at the first absent view and names its resource ID.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.SimilarBookView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookDetailSimilarGroupViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * A ConstraintLayout helper, looked up by ID in the same way as the book views.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final SimilarBookView firstSimilarBookView;

    @NonNull
    public final SimilarBookView fourthSimilarBookView;

    @NonNull
    public final SimilarBookView fifthSimilarBookView;

    @NonNull
    public final SimilarBookView sixthSimilarBookView;

    @NonNull
    public final SimilarBookView secondSimilarBookView;

    @NonNull
    public final SimilarBookView thirdSimilarBookView;

    /**
     * Parameters follow bind's lookup order: the first through sixth views, then the Barrier. All
     * six book views share one type, so a swapped pair would compile and silently reorder the
     * slots.
     */
    private BookDetailSimilarGroupViewBinding(@NonNull View rootView,
            @NonNull SimilarBookView firstSimilarBookView,
            @NonNull SimilarBookView secondSimilarBookView,
            @NonNull SimilarBookView thirdSimilarBookView,
            @NonNull SimilarBookView fourthSimilarBookView,
            @NonNull SimilarBookView fifthSimilarBookView,
            @NonNull SimilarBookView sixthSimilarBookView, @NonNull Barrier barrier) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.firstSimilarBookView = firstSimilarBookView;
        this.fourthSimilarBookView = fourthSimilarBookView;
        this.fifthSimilarBookView = fifthSimilarBookView;
        this.sixthSimilarBookView = sixthSimilarBookView;
        this.secondSimilarBookView = secondSimilarBookView;
        this.thirdSimilarBookView = thirdSimilarBookView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * There is no overload without a parent, because the inflated views need a parent to be added
     * to.
     */
    @NonNull
    public static BookDetailSimilarGroupViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The @NonNull annotation is not enforced at run time, so this check makes a null parent
        // fail here with the message "parent" instead of later in bind.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the content to parent because parent is non-null. Its
        // return value is not kept, since bind searches parent directly.
        inflater.inflate(ResourceRefSlots.bookDetailSimilarGroupView, parent);
        // bind runs on parent, so every lookup searches all of parent's children, not only those
        // just inflated.
        return bind(parent);
    }

    @NonNull
    public static BookDetailSimilarGroupViewBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so the error path reports the first of the seven views
        // that was missing.
        int id;
        missingId: {
            id = ResourceIdSlots.firstSimilarBookView;
            SimilarBookView firstSimilarBookView = ViewBindings.findChildViewById(rootView, id);
            if (firstSimilarBookView == null) {
                break missingId;
            }

            id = ResourceIdSlots.secondSimilarBookView;
            SimilarBookView secondSimilarBookView = ViewBindings.findChildViewById(rootView, id);
            if (secondSimilarBookView == null) {
                break missingId;
            }

            id = ResourceIdSlots.thirdSimilarBookView;
            SimilarBookView thirdSimilarBookView = ViewBindings.findChildViewById(rootView, id);
            if (thirdSimilarBookView == null) {
                break missingId;
            }

            id = ResourceIdSlots.fourthSimilarBookView;
            SimilarBookView fourthSimilarBookView = ViewBindings.findChildViewById(rootView, id);
            if (fourthSimilarBookView == null) {
                break missingId;
            }

            id = ResourceIdSlots.fifthSimilarBookView;
            SimilarBookView fifthSimilarBookView = ViewBindings.findChildViewById(rootView, id);
            if (fifthSimilarBookView == null) {
                break missingId;
            }

            id = ResourceIdSlots.sixthSimilarBookView;
            SimilarBookView sixthSimilarBookView = ViewBindings.findChildViewById(rootView, id);
            if (sixthSimilarBookView == null) {
                break missingId;
            }

            id = ResourceIdSlots.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            // No cast is made, so rootView stays a plain View and any parent type is accepted.
            return new BookDetailSimilarGroupViewBinding(rootView, firstSimilarBookView, secondSimilarBookView, thirdSimilarBookView, fourthSimilarBookView, fifthSimilarBookView, sixthSimilarBookView, barrier);
        }
        // getResourceName gives the readable name of the first missing ID for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
