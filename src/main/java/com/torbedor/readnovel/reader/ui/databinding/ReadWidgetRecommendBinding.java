/*
 * Holds typed references to the twelve views of the reading recommendation widget layout, so
 * callers can skip repeated id lookups. inflate adds the layout's views into a caller's parent and
 * then binds that parent, which makes the parent itself the root. bind can also be called directly
 * on a tree that is already inflated. It looks up each view once, stores it in a final field, and
 * stops with a NullPointerException that names the resource id of the first view it cannot find.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ReadWidgetRecommendBinding implements ViewBinding {
    /**
     * Returned by getRoot. When the binding is built through inflate, this is the caller's parent,
     * not a view created from the layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout primaryLayout;

    @NonNull
    public final ConstraintLayout secondaryLayout;

    @NonNull
    public final FlowLayout flowLayout;

    @NonNull
    public final ImageView primaryImage;

    @NonNull
    public final ImageView secondaryImage;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    /**
     * Filled in bind from the tertiaryText id, not from an id that matches this field's name.
     */
    @NonNull
    public final TextView tvWidgetReadRecommendContent;

    /**
     * Filled in bind from the quaternaryText id.
     */
    @NonNull
    public final TextView tvWidgetReadRecommendMore;

    @NonNull
    public final TextView quinaryText;

    @NonNull
    public final TextView senaryText;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found.
     */
    private ReadWidgetRecommendBinding(@NonNull View rootView, @NonNull ConstraintLayout primaryLayout,
            @NonNull ConstraintLayout secondaryLayout, @NonNull FlowLayout flowLayout,
            @NonNull ImageView primaryImage, @NonNull ImageView secondaryImage,
            @NonNull LinearLayout linearLayout, @NonNull TextView primaryText,
            @NonNull TextView secondaryText, @NonNull TextView tvWidgetReadRecommendContent,
            @NonNull TextView tvWidgetReadRecommendMore, @NonNull TextView quinaryText,
            @NonNull TextView senaryText) {
        this.rootView = rootView;
        this.primaryLayout = primaryLayout;
        this.secondaryLayout = secondaryLayout;
        this.flowLayout = flowLayout;
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
        this.linearLayout = linearLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tvWidgetReadRecommendContent = tvWidgetReadRecommendContent;
        this.tvWidgetReadRecommendMore = tvWidgetReadRecommendMore;
        this.quinaryText = quinaryText;
        this.senaryText = senaryText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Requires a parent because the layout's views are always placed into it and then looked up
     * among its descendants. For that reason there is no attachToParent choice here.
     */
    @NonNull
    public static ReadWidgetRecommendBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // This check fails with the message parent before any inflation starts. The NonNull
        // annotation alone is not enforced at runtime.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The return value is ignored. With a non-null root, this overload attaches the inflated
        // views to parent.
        inflater.inflate(ResourceRefSlots.readWidgetRecommend, parent);
        // Binding parent means that getRoot later returns parent itself.
        return bind(parent);
    }

    /**
     * Looks up views in a fixed order and stops at the first missing one. Only that id appears in
     * the error, even if later views are absent too.
     */
    @NonNull
    public static ReadWidgetRecommendBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id of the
        // lookup that failed.
        int id;
        // Each break leaves the block and skips the return, falling through to the error path. The
        // binding is constructed only when every lookup succeeds.
        missingId: {
            id = ResourceIdSlots.primaryLayout;
            ConstraintLayout primaryLayout = ViewBindings.findChildViewById(rootView, id);
            if (primaryLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.secondaryLayout;
            ConstraintLayout secondaryLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondaryLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.flowLayout;
            FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
            if (flowLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.primaryImage;
            ImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
            if (primaryImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.secondaryImage;
            ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
            if (secondaryImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = ResourceIdSlots.secondaryText;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            // The field and id names differ here: the content field comes from tertiaryText. Any
            // renaming on either side must keep this pairing.
            id = ResourceIdSlots.tertiaryText;
            TextView tvWidgetReadRecommendContent = ViewBindings.findChildViewById(rootView, id);
            if (tvWidgetReadRecommendContent == null) {
                break missingId;
            }

            id = ResourceIdSlots.quaternaryText;
            TextView tvWidgetReadRecommendMore = ViewBindings.findChildViewById(rootView, id);
            if (tvWidgetReadRecommendMore == null) {
                break missingId;
            }

            id = ResourceIdSlots.quinaryText;
            TextView quinaryText = ViewBindings.findChildViewById(rootView, id);
            if (quinaryText == null) {
                break missingId;
            }

            id = ResourceIdSlots.senaryText;
            TextView senaryText = ViewBindings.findChildViewById(rootView, id);
            if (senaryText == null) {
                break missingId;
            }

            return new ReadWidgetRecommendBinding(rootView, primaryLayout, secondaryLayout,
                    flowLayout, primaryImage, secondaryImage, linearLayout, primaryText,
                    secondaryText, tvWidgetReadRecommendContent, tvWidgetReadRecommendMore, quinaryText, senaryText);
        }
        // Turns the failing numeric id into its full resource name for the message. For example, a
        // missing secondaryImage reports the name registered for ResourceIdSlots.secondaryImage.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
