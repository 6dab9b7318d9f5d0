/*
 * Binds the change-book card layout, a ConstraintLayout root holding label, cover, icon, tag,
 * rating, status and footer views plus title, author, price and a change button. inflate builds
 * the tree from the layout resource and passes it to bind. bind resolves twenty child IDs in one
 * fixed, nested order and constructs the holder only after every one is found. The first ID that
 * fails is named in a NullPointerException, and none of the later IDs are searched.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.LayoutIds;

public final class ItemChangeBookCardBinding implements ViewBinding {
    /**
     * First of three BookLabelView children, found through their own IDs. The binding only holds
     * them; it does not set their content.
     */
    @NonNull
    public final BookLabelView firstLabelView;

    @NonNull
    public final BookLabelView secondLabelView;

    @NonNull
    public final BookLabelView thirdLabelView;

    /**
     * Container found by its own ID, separate from the three label views, which are also found
     * directly by ID.
     */
    @NonNull
    public final LinearLayout labelsLayout;

    /**
     * A ConstraintLayout child found by the bookCardContent ID. It is a distinct view from the
     * ConstraintLayout root returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout clRecommendedCard;

    /**
     * Frame found by the cover-container ID; the binding holds the frame without any child inside
     * it.
     */
    @NonNull
    public final FrameLayout coverContainer;

    /**
     * First of six ImageView children resolved one by one, first through sixth. Any one of them
     * missing aborts the whole bind.
     */
    @NonNull
    public final ImageView firstIconView;

    @NonNull
    public final ImageView secondIconView;

    @NonNull
    public final ImageView thirdIconView;

    @NonNull
    public final ImageView fourthIconView;

    @NonNull
    public final ImageView fifthIconView;

    @NonNull
    public final ImageView sixthIconView;

    /**
     * One of three LinearLayout groups, together with ratingLayout and statusLayout, that bind
     * looks up in the order tags, rating, status.
     */
    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final LinearLayout ratingLayout;

    @NonNull
    public final LinearLayout statusLayout;

    /**
     * A second ConstraintLayout child, found by the footer ID after the status layout.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView authorView;

    @NonNull
    public final TextView priceView;

    /**
     * Typed as TextView and bound by the titleText ID rather than an ID of its own.
     */
    @NonNull
    public final TextView btnChange;

    private ItemChangeBookCardBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull BookLabelView firstLabelView,
                                      @NonNull BookLabelView secondLabelView,
                                      @NonNull BookLabelView thirdLabelView,
                                      @NonNull LinearLayout labelsLayout,
                                      @NonNull ConstraintLayout clRecommendedCard,
                                      @NonNull FrameLayout coverContainer,
                                      @NonNull ImageView firstIconView,
                                      @NonNull ImageView secondIconView,
                                      @NonNull ImageView thirdIconView,
                                      @NonNull ImageView fourthIconView,
                                      @NonNull ImageView fifthIconView,
                                      @NonNull ImageView sixthIconView,
                                      @NonNull LinearLayout tagsLayout,
                                      @NonNull LinearLayout ratingLayout,
                                      @NonNull LinearLayout statusLayout,
                                      @NonNull ConstraintLayout footerLayout,
                                      @NonNull TextView titleView,
                                      @NonNull TextView authorView,
                                      @NonNull TextView priceView,
                                      @NonNull TextView btnChange) {
        this.rootView = rootView;
        this.firstLabelView = firstLabelView;
        this.secondLabelView = secondLabelView;
        this.thirdLabelView = thirdLabelView;
        this.labelsLayout = labelsLayout;
        this.clRecommendedCard = clRecommendedCard;
        this.coverContainer = coverContainer;
        this.firstIconView = firstIconView;
        this.secondIconView = secondIconView;
        this.thirdIconView = thirdIconView;
        this.fourthIconView = fourthIconView;
        this.fifthIconView = fifthIconView;
        this.sixthIconView = sixthIconView;
        this.tagsLayout = tagsLayout;
        this.ratingLayout = ratingLayout;
        this.statusLayout = statusLayout;
        this.footerLayout = footerLayout;
        this.titleView = titleView;
        this.authorView = authorView;
        this.priceView = priceView;
        this.btnChange = btnChange;
    }

    /**
     * Root view of the card. bind casts it to ConstraintLayout only after all twenty lookups
     * succeed, so a wrong root type fails with a ClassCastException only when every child is
     * present.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChangeBookCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the card is not attached and the layout root's layout
        // parameters are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChangeBookCardBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attached) {
        // With a parent, attachToRoot false lets it provide layout parameters without attaching.
        // Attaching happens below only when attached is true, which requires a non-null parent.
        View view = inflater.inflate(LayoutIds
                        .itemChangeBookCard,
                parent, false);
        if (attached) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemChangeBookCardBinding bind(@NonNull View rootView) {
        // Start of the lookup chain. Each step reassigns id before searching, so a failure at any
        // depth leaves id on the ID that was not found.
        int id = ViewIds
                .bookCardFirstLabel;
        BookLabelView firstLabelView = ViewBindings.findChildViewById(rootView, id);
        if (firstLabelView != null) {
            id = ViewIds
                    .bookCardSecondLabel;
            BookLabelView secondLabelView = ViewBindings.findChildViewById(rootView, id);
            if (secondLabelView != null) {
                id = ViewIds
                        .bookCardThirdLabel;
                BookLabelView thirdLabelView = ViewBindings.findChildViewById(rootView, id);
                if (thirdLabelView != null) {
                    // The same ViewIds class as the imported one, written with its full name; it
                    // resolves to the same constant holder.
                    id = com.torbedor.readnovel.wallet.impl.ViewIds
                            .bookCardLabels;
                    LinearLayout labelsLayout = ViewBindings.findChildViewById(rootView, id);
                    if (labelsLayout != null) {
                        id = ViewIds
                                .bookCardContent;
                        // This lookup matches only a descendant with the content ID. The root's
                        // own ID cannot satisfy it, since the search starts from the root's
                        // children.
                        ConstraintLayout clRecommendedCard = ViewBindings.findChildViewById(rootView, id);
                        if (clRecommendedCard != null) {
                            id = com.torbedor.readnovel.wallet.impl.ViewIds
                                    .bookCardCoverContainer;
                            FrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
                            if (coverContainer != null) {
                                id = ViewIds
                                        .bookCardFirstIcon;
                                // The icon lookups run first to sixth. For example, if the third
                                // and fifth are both missing, the error names the third icon's ID
                                // and the fifth is never searched.
                                ImageView firstIconView = ViewBindings.findChildViewById(rootView, id);
                                if (firstIconView != null) {
                                    id = com.torbedor.readnovel.wallet.impl.ViewIds
                                            .bookCardSecondIcon;
                                    ImageView secondIconView = ViewBindings.findChildViewById(rootView, id);
                                    if (secondIconView != null) {
                                        id = com.torbedor.readnovel.wallet.impl.ViewIds
                                                .bookCardThirdIcon;
                                        ImageView thirdIconView = ViewBindings.findChildViewById(rootView, id);
                                        if (thirdIconView != null) {
                                            id = ViewIds
                                                    .bookCardFourthIcon;
                                            ImageView fourthIconView = ViewBindings.findChildViewById(rootView, id);
                                            if (fourthIconView != null) {
                                                id = ViewIds
                                                        .bookCardFifthIcon;
                                                ImageView fifthIconView = ViewBindings.findChildViewById(rootView, id);
                                                if (fifthIconView != null) {
                                                    id = ViewIds
                                                            .bookCardSixthIcon;
                                                    ImageView sixthIconView = ViewBindings.findChildViewById(rootView, id);
                                                    if (sixthIconView != null) {
                                                        // The three LinearLayout groups follow the icons. A
                                                        // failure here still leaves all earlier views found
                                                        // but unused, because nothing is returned until the
                                                        // last check passes.
                                                        id = ViewIds
                                                                .bookCardTags;
                                                        LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (tagsLayout != null) {
                                                            id = ViewIds
                                                                    .bookCardRating;
                                                            LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (ratingLayout != null) {
                                                                id = ViewIds
                                                                        .bookCardStatus;
                                                                LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (statusLayout != null) {
                                                                    id = ViewIds
                                                                            .bookCardFooter;
                                                                    // The footer must exist even if the title, author
                                                                    // and price that follow are also checked. The
                                                                    // nesting means it is searched only after status
                                                                    // succeeds.
                                                                    ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (footerLayout != null) {
                                                                        id = ViewIds
                                                                                .bookCardTitle;
                                                                        TextView titleView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (titleView != null) {
                                                                            id = ViewIds
                                                                                    .bookCardAuthor;
                                                                            TextView authorView = ViewBindings.findChildViewById(rootView, id);
                                                                            if (authorView != null) {
                                                                                id = ViewIds
                                                                                        .bookCardPrice;
                                                                                TextView priceView = ViewBindings.findChildViewById(rootView, id);
                                                                                if (priceView != null) {
                                                                                    // btnChange comes from the shared titleText ID,
                                                                                    // which the recommend flow bindings also use. The
                                                                                    // search covers only this root's descendants, so
                                                                                    // views with that ID in other items are not picked
                                                                                    // up.
                                                                                    id = ViewIds
                                                                                            .titleText;
                                                                                    TextView btnChange = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (btnChange != null) {
                                                                                        // Reached only when all twenty lookups returned
                                                                                        // non-null. The root cast happens here, and argument
                                                                                        // order must match the constructor's parameter
                                                                                        // order.
                                                                                        return new ItemChangeBookCardBinding(
                                                                                                (ConstraintLayout) rootView,
                                                                                                firstLabelView, secondLabelView, thirdLabelView, labelsLayout,
                                                                                                clRecommendedCard, coverContainer, firstIconView, secondIconView,
                                                                                                thirdIconView, fourthIconView, fifthIconView, sixthIconView,
                                                                                                tagsLayout, ratingLayout, statusLayout, footerLayout, titleView,
                                                                                                authorView, priceView, btnChange);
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
        // Reached from any failed check. The message uses the resource name of the last assigned
        // id, which is the ID of the first missing child in lookup order.
        String name =
                rootView.getResources().
                        getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
