/*
 * Binds a recommendation flow item laid out under a LinearLayout root: a book label, a cover
 * frame, two icons, two tag groups, title, author, description and an action text. inflate creates
 * the tree from the layout resource and passes it to bind. bind looks up the ten children by ID in
 * a fixed nested order and builds the holder only once all are present. The first missing ID is
 * reported in a NullPointerException and ends the search.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutIds;

public final class ItemRecommendFlowBinding implements ViewBinding {
    @NonNull
    public final BookLabelView bookLabelView;

    /**
     * Frame found by the recommendCover ID; it is held as found, with nothing inside it resolved.
     */
    @NonNull
    public final FrameLayout coverLayout;

    /**
     * One of two icon views resolved in order, first then second.
     */
    @NonNull
    public final ImageView firstIconView;

    @NonNull
    public final ImageView secondIconView;

    /**
     * First of two tag groups; the two are looked up one after the other under separate IDs.
     */
    @NonNull
    public final LinearLayout firstTagLayout;

    @NonNull
    public final LinearLayout secondTagLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView authorView;

    @NonNull
    public final TextView descriptionView;

    /**
     * Bound through the shared titleText ID, which ItemChangeBookCardBinding uses for btnChange
     * and ItemRecommendFlowTitleBinding uses for its title. Each binding searches only inside its
     * own root.
     */
    @NonNull
    public final TextView actionView;

    private ItemRecommendFlowBinding(@NonNull LinearLayout rootView,
                                     @NonNull BookLabelView bookLabelView,
                                     @NonNull FrameLayout coverLayout,
                                     @NonNull ImageView firstIconView,
                                     @NonNull ImageView secondIconView,
                                     @NonNull LinearLayout firstTagLayout,
                                     @NonNull LinearLayout secondTagLayout,
                                     @NonNull TextView titleView,
                                     @NonNull TextView authorView,
                                     @NonNull TextView descriptionView,
                                     @NonNull TextView actionView) {
        this.rootView = rootView;
        this.bookLabelView = bookLabelView;
        this.coverLayout = coverLayout;
        this.firstIconView = firstIconView;
        this.secondIconView = secondIconView;
        this.firstTagLayout = firstTagLayout;
        this.secondTagLayout = secondTagLayout;
        this.titleView = titleView;
        this.authorView = authorView;
        this.descriptionView = descriptionView;
        this.actionView = actionView;
    }

    /**
     * Root typed as LinearLayout, unlike the ConstraintLayout roots of the other item bindings.
     * bind casts to this type after all lookups succeed.
     */
    @NonNull
    private final LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendFlowBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and attached false: the view comes back unattached, and layout parameters
        // from the layout root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendFlowBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attached) {
        // attachToRoot is false, so the parent gives layout parameters only. Attaching is left to
        // the addView below and needs a non-null parent.
        View view = inflater.inflate(LayoutIds
                        .itemRecommendFlow,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemRecommendFlowBinding bind(@NonNull View rootView) {
        // id is reassigned before each search, so whichever lookup first returns null leaves its
        // own ID here for the error message.
        int id = ViewIds
                .recommendLabel;
        BookLabelView bookLabelView = ViewBindings.findChildViewById(rootView, id);
        if (bookLabelView != null) {
            id = ViewIds
                    .recommendCover;
            FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout != null) {
                id = ViewIds
                        .recommendFirstIcon;
                ImageView firstIconView = ViewBindings.findChildViewById(rootView, id);
                if (firstIconView != null) {
                    id = ViewIds
                            .recommendSecondIcon;
                    ImageView secondIconView = ViewBindings.findChildViewById(rootView, id);
                    if (secondIconView != null) {
                        // The tag groups are checked after both icons. For example, with the
                        // second icon missing, neither tag group is searched and the error names
                        // the second icon's ID.
                        id = ViewIds
                                .recommendFirstTags;
                        LinearLayout firstTagLayout = ViewBindings.findChildViewById(rootView, id);
                        if (firstTagLayout != null) {
                            id = ViewIds
                                    .recommendSecondTags;
                            LinearLayout secondTagLayout = ViewBindings.findChildViewById(rootView, id);
                            if (secondTagLayout != null) {
                                id = ViewIds
                                        .recommendTitle;
                                TextView titleView = ViewBindings.findChildViewById(rootView, id);
                                if (titleView != null) {
                                    id = ViewIds
                                            .recommendAuthor;
                                    TextView authorView = ViewBindings.findChildViewById(rootView, id);
                                    if (authorView != null) {
                                        id = ViewIds
                                                .recommendDescription;
                                        TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
                                        if (descriptionView != null) {
                                            // The last lookup uses titleText. The holder is built
                                            // only if this one succeeds too.
                                            id = ViewIds
                                                    .titleText;
                                            TextView actionView = ViewBindings.findChildViewById(rootView, id);
                                            if (actionView != null) {
                                                // The LinearLayout cast happens only here, after all
                                                // ten lookups, so a root of another type fails with
                                                // a ClassCastException only when every child exists.
                                                return new ItemRecommendFlowBinding(
                                                        (LinearLayout) rootView, bookLabelView,
                                                        coverLayout, firstIconView, secondIconView,
                                                        firstTagLayout, secondTagLayout, titleView,
                                                        authorView, descriptionView, actionView);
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
        // Reached from any failed check. The message carries the resource name of the ID held at
        // the point of failure.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
