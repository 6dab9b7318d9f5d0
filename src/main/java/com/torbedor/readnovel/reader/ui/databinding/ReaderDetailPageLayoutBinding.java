/*
 * Holds typed references to the 50 required child views of the reader detail page layout plus its
 * ConstraintLayout root, so callers reach each view through a field instead of repeated id
 * lookups. Both inflate methods build the view tree and end in bind, and bind can also be called
 * directly on a tree that already exists. bind looks up each id in one fixed order and stops at
 * the first id it cannot find, throwing with that id's resource name. Only when all 50 are found
 * does it call the private constructor, which stores the references in final fields that getRoot
 * and the public fields expose.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.eva.readUI.ui.view.BatchDiscountBubbleView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * The constructor is private, so the static bind method is the only way to build an instance. bind
 * reaches the constructor only after all 50 lookups return a view, so no field of a built object
 * is null.
 */
public final class ReaderDetailPageLayoutBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, cast to ConstraintLayout. The field is private and reached
     * through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Filled by the first lookup in bind. If the layout lacks every required id, this is the id
     * named in the exception.
     */
    @NonNull
    public final BatchDiscountBubbleView batchDiscountBubble;

    /**
     * Bound from ResourceIdSlots.batchDiscountFrame (second lookup), not from an id of the same
     * name, so the matching view in the layout is the one carrying that id.
     */
    @NonNull
    public final FrameLayout batchPurchaseContainer;

    /**
     * Seventh lookup. The view under ResourceIdSlots.actionFrame must be a FrameLayout, or the
     * cast in bind throws ClassCastException instead of the missing-view exception.
     */
    @NonNull
    public final FrameLayout actionFrame;

    /**
     * Bound from ResourceIdSlots.readButton, the 41st lookup. The view must be an AppCompatButton
     * or a subclass, since bind casts it to that type.
     */
    @NonNull
    public final AppCompatButton retryBtn;

    /**
     * 33rd lookup, cast to BookLabelView. This binding only stores the reference; the label's
     * behaviour lives in that class.
     */
    @NonNull
    public final BookLabelView bookLabel;

    /**
     * Bound from ResourceIdSlots.coverImage (fourth lookup) and cast to ShapeableImageView, so a
     * plain ImageView under that id fails the cast.
     */
    @NonNull
    public final ShapeableImageView bookCover;

    /**
     * Sixth lookup, under the id ResourceIdSlots.coverFrame. It is checked only after the cover
     * image was found.
     */
    @NonNull
    public final FrameLayout coverFrame;

    /**
     * Bound from ResourceIdSlots.bottomIcon, the 38th lookup, right after the bottomLayout view
     * stored in swipeGuide.
     */
    @NonNull
    public final ImageView loadingIcon;

    /**
     * 20th lookup, checked directly after chapterLayout. If chapterLayout is missing, this id is
     * never reached.
     */
    @NonNull
    public final ImageView chapterIcon;

    /**
     * 22nd lookup, under ResourceIdSlots.downloadIcon.
     */
    @NonNull
    public final ImageView downloadIcon;

    /**
     * Bound from ResourceIdSlots.rewardIcon, the 27th lookup, which sits between the rewardLayout
     * and rewardText lookups.
     */
    @NonNull
    public final ImageView viewTtsSweep;

    /**
     * 42nd lookup, under ResourceIdSlots.readIcon, checked after the readButton view.
     */
    @NonNull
    public final ImageView readIcon;

    /**
     * 21st lookup, under ResourceIdSlots.shelfIcon.
     */
    @NonNull
    public final ImageView shelfIcon;

    /**
     * Bound from ResourceIdSlots.bottomLayout, the 37th lookup, and cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout swipeGuide;

    /**
     * Bound from ResourceIdSlots.extraLayoutTwo, the 48th lookup, and cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout detail;

    /**
     * Bound from ResourceIdSlots.extraLayoutOne, the 47th lookup. bind casts it to LinearLayout,
     * so the view under that id must be one.
     */
    @NonNull
    public final LinearLayout bookDescExpandArrow;

    /**
     * 32nd lookup, under ResourceIdSlots.footerLayout.
     */
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Eighth lookup, under ResourceIdSlots.infoLayout.
     */
    @NonNull
    public final LinearLayout infoLayout;

    /**
     * Bound from ResourceIdSlots.listenLayout, the 44th lookup. listenIcon and listenText are
     * looked up right after it.
     */
    @NonNull
    public final LinearLayout layoutTtsEntry;

    /**
     * 39th lookup, under ResourceIdSlots.addShelfLayout. It is a different view from
     * layoutAddShelfEntry, which comes from the rewardLayout id.
     */
    @NonNull
    public final ConstraintLayout addShelfLayout;

    /**
     * 19th lookup, under ResourceIdSlots.chapterLayout.
     */
    @NonNull
    public final ConstraintLayout chapterLayout;

    /**
     * 23rd lookup, under ResourceIdSlots.commentLayout. The commentIcon and commentText lookups
     * follow it.
     */
    @NonNull
    public final ConstraintLayout commentLayout;

    /**
     * 29th lookup. vipIcon and vipBadgeIcon are looked up right after it.
     */
    @NonNull
    public final ConstraintLayout vipLayout;

    /**
     * 40th lookup, under ResourceIdSlots.readLayout.
     */
    @NonNull
    public final ConstraintLayout readLayout;

    /**
     * Bound from ResourceIdSlots.rewardLayout, the 26th lookup, not from an add-shelf id.
     */
    @NonNull
    public final ConstraintLayout layoutAddShelfEntry;

    /**
     * 16th lookup, cast to FlowLayout from the book store package. Any other view class under
     * ResourceIdSlots.tagFlowLayout fails the cast.
     */
    @NonNull
    public final FlowLayout tagFlowLayout;

    /**
     * 35th lookup, under ResourceIdSlots.leftFrame.
     */
    @NonNull
    public final FrameLayout leftFrame;

    /**
     * Bound from ResourceIdSlots.rightFrame, the 36th lookup, and cast to FrameLayout.
     */
    @NonNull
    public final FrameLayout bubbleTip;

    /**
     * Bound from ResourceIdSlots.commentIcon, the 24th lookup.
     */
    @NonNull
    public final ImageView bubbleTipClose;

    /**
     * 30th lookup, under ResourceIdSlots.vipIcon.
     */
    @NonNull
    public final ImageView vipIcon;

    /**
     * Bound from ResourceIdSlots.labelIcon, the 34th lookup, directly after bookLabel.
     */
    @NonNull
    public final ImageView btnBack;

    /**
     * 45th lookup, under ResourceIdSlots.listenIcon.
     */
    @NonNull
    public final ImageView listenIcon;

    /**
     * Last (50th) lookup, so its absence is reported only when the 49 ids before it were all
     * found.
     */
    @NonNull
    public final ImageView extraIcon;

    /**
     * 31st lookup, under ResourceIdSlots.vipBadgeIcon.
     */
    @NonNull
    public final ImageView vipBadgeIcon;

    /**
     * Fifth lookup, under ResourceIdSlots.authorText.
     */
    @NonNull
    public final TextView authorText;

    /**
     * 13th lookup, under ResourceIdSlots.categoryText.
     */
    @NonNull
    public final TextView categoryText;

    /**
     * Third lookup, under ResourceIdSlots.titleText.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Tenth lookup, under ResourceIdSlots.statusText.
     */
    @NonNull
    public final TextView statusText;

    /**
     * Ninth lookup, under ResourceIdSlots.wordCountText.
     */
    @NonNull
    public final TextView wordCountText;

    /**
     * 14th lookup, under ResourceIdSlots.summaryText.
     */
    @NonNull
    public final TextView summaryText;

    /**
     * 15th lookup, checked just before tagFlowLayout.
     */
    @NonNull
    public final TextView tagText;

    /**
     * 43rd lookup, under ResourceIdSlots.readText.
     */
    @NonNull
    public final TextView readText;

    /**
     * 49th lookup, under ResourceIdSlots.extraText.
     */
    @NonNull
    public final TextView extraText;

    /**
     * 46th lookup, under ResourceIdSlots.listenText.
     */
    @NonNull
    public final TextView listenText;

    /**
     * 11th lookup, under ResourceIdSlots.ratingText.
     */
    @NonNull
    public final TextView ratingText;

    /**
     * 12th lookup, under ResourceIdSlots.rankText.
     */
    @NonNull
    public final TextView rankText;

    /**
     * 18th lookup, checked right after priceText.
     */
    @NonNull
    public final TextView originalPriceText;

    /**
     * 17th lookup, under ResourceIdSlots.priceText.
     */
    @NonNull
    public final TextView priceText;

    /**
     * 28th lookup, under ResourceIdSlots.rewardText.
     */
    @NonNull
    public final TextView rewardText;

    /**
     * Bound from ResourceIdSlots.commentText, the 25th lookup.
     */
    @NonNull
    public final TextView scoreLabel;

    /**
     * Parameters follow the lookup order in bind, not the order the fields are declared. Many
     * share a type (16 TextView and 12 ImageView parameters), so swapping two same-typed arguments
     * in bind still compiles but wires a field to the wrong view.
     */
    private ReaderDetailPageLayoutBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull BatchDiscountBubbleView batchDiscountBubble, @NonNull FrameLayout batchPurchaseContainer,
            @NonNull TextView titleText, @NonNull ShapeableImageView bookCover, @NonNull TextView authorText,
            @NonNull FrameLayout coverFrame, @NonNull FrameLayout actionFrame,
            @NonNull LinearLayout infoLayout, @NonNull TextView wordCountText, @NonNull TextView statusText,
            @NonNull TextView ratingText, @NonNull TextView rankText, @NonNull TextView categoryText,
            @NonNull TextView summaryText, @NonNull TextView tagText, @NonNull FlowLayout tagFlowLayout,
            @NonNull TextView priceText, @NonNull TextView originalPriceText, @NonNull ConstraintLayout chapterLayout,
            @NonNull ImageView chapterIcon, @NonNull ImageView shelfIcon, @NonNull ImageView downloadIcon,
            @NonNull ConstraintLayout commentLayout, @NonNull ImageView bubbleTipClose, @NonNull TextView scoreLabel,
            @NonNull ConstraintLayout layoutAddShelfEntry, @NonNull ImageView viewTtsSweep, @NonNull TextView rewardText,
            @NonNull ConstraintLayout vipLayout, @NonNull ImageView vipIcon, @NonNull ImageView vipBadgeIcon,
            @NonNull LinearLayout footerLayout, @NonNull BookLabelView bookLabel, @NonNull ImageView btnBack,
            @NonNull FrameLayout leftFrame, @NonNull FrameLayout bubbleTip, @NonNull LinearLayout swipeGuide,
            @NonNull ImageView loadingIcon, @NonNull ConstraintLayout addShelfLayout, @NonNull ConstraintLayout readLayout,
            @NonNull AppCompatButton retryBtn, @NonNull ImageView readIcon, @NonNull TextView readText,
            @NonNull LinearLayout layoutTtsEntry, @NonNull ImageView listenIcon, @NonNull TextView listenText,
            @NonNull LinearLayout bookDescExpandArrow, @NonNull LinearLayout detail,
            @NonNull TextView extraText, @NonNull ImageView extraIcon) {
        // Each line stores one reference and nothing here checks for null. The constructor relies
        // on bind having checked every argument, and the instance holds no other state.
        this.rootLayout = rootLayout;
        this.batchDiscountBubble = batchDiscountBubble;
        this.batchPurchaseContainer = batchPurchaseContainer;
        this.titleText = titleText;
        this.bookCover = bookCover;
        this.authorText = authorText;
        this.coverFrame = coverFrame;
        this.actionFrame = actionFrame;
        this.infoLayout = infoLayout;
        this.wordCountText = wordCountText;
        this.statusText = statusText;
        this.ratingText = ratingText;
        this.rankText = rankText;
        this.categoryText = categoryText;
        this.summaryText = summaryText;
        this.tagText = tagText;
        this.tagFlowLayout = tagFlowLayout;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.chapterLayout = chapterLayout;
        this.chapterIcon = chapterIcon;
        this.shelfIcon = shelfIcon;
        this.downloadIcon = downloadIcon;
        this.commentLayout = commentLayout;
        this.bubbleTipClose = bubbleTipClose;
        this.scoreLabel = scoreLabel;
        this.layoutAddShelfEntry = layoutAddShelfEntry;
        this.viewTtsSweep = viewTtsSweep;
        this.rewardText = rewardText;
        this.vipLayout = vipLayout;
        this.vipIcon = vipIcon;
        this.vipBadgeIcon = vipBadgeIcon;
        this.footerLayout = footerLayout;
        this.bookLabel = bookLabel;
        this.btnBack = btnBack;
        this.leftFrame = leftFrame;
        this.bubbleTip = bubbleTip;
        this.swipeGuide = swipeGuide;
        this.loadingIcon = loadingIcon;
        this.addShelfLayout = addShelfLayout;
        this.readLayout = readLayout;
        this.retryBtn = retryBtn;
        this.readIcon = readIcon;
        this.readText = readText;
        this.layoutTtsEntry = layoutTtsEntry;
        this.listenIcon = listenIcon;
        this.listenText = listenText;
        this.bookDescExpandArrow = bookDescExpandArrow;
        this.detail = detail;
        this.extraText = extraText;
        this.extraIcon = extraIcon;
    }

    /**
     * Inflates with no parent, so the root gets no LayoutParams from a parent and is not attached
     * anywhere; the caller must add it itself.
     */
    @NonNull
    public static ReaderDetailPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static ReaderDetailPageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets LayoutInflater build LayoutParams for the
        // root from the parent's type, without adding it yet.
        View rootView = inflater.inflate(ResourceRefSlots.readerDetailPageLayout, parent, false);
        if (attachToParent) {
            // addView keeps the LayoutParams set during inflation, so the root keeps the sizes
            // declared in the layout.
            parent.addView(rootView);
        }
        // bind runs after attaching. If a required id is missing, the root is already a child of
        // parent when the exception is thrown.
        return bind(rootView);
    }

    /**
     * Works on any view tree whose root is a ConstraintLayout and holds all 50 ids, whether or not
     * inflate built it. ViewBindings.findChildViewById searches rootView's children and returns
     * null when none has the id.
     */
    @NonNull
    public static ReaderDetailPageLayoutBinding bind(@NonNull View rootView) {
        // slotIndex always holds the id of the view being looked up, so a failure reports that id
        int slotIndex = ResourceIdSlots.batchDiscountBubble;
        // A failed check skips every enclosing if and falls through to the throw at the end. For
        // example, if this view is found but the batchDiscountFrame view is not, the throw runs
        // with slotIndex equal to ResourceIdSlots.batchDiscountFrame.
        BatchDiscountBubbleView batchDiscountBubble = (BatchDiscountBubbleView) ViewBindings.findChildViewById(rootView, slotIndex);
        if (batchDiscountBubble != null) {
            slotIndex = ResourceIdSlots.batchDiscountFrame;
            // The explicit casts throw ClassCastException when a view with the right id has the
            // wrong class, so that case never reaches the missing-view message.
            FrameLayout batchPurchaseContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, slotIndex);
            if (batchPurchaseContainer != null) {
                slotIndex = ResourceIdSlots.titleText;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                if (titleText != null) {
                    slotIndex = ResourceIdSlots.coverImage;
                    ShapeableImageView bookCover = (ShapeableImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                    if (bookCover != null) {
                        slotIndex = ResourceIdSlots.authorText;
                        TextView authorText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                        if (authorText != null) {
                            slotIndex = ResourceIdSlots.coverFrame;
                            FrameLayout coverFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                            if (coverFrame != null) {
                                slotIndex = ResourceIdSlots.actionFrame;
                                FrameLayout actionFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                if (actionFrame != null) {
                                    slotIndex = ResourceIdSlots.infoLayout;
                                    LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                    if (infoLayout != null) {
                                        slotIndex = ResourceIdSlots.wordCountText;
                                        TextView wordCountText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                        if (wordCountText != null) {
                                            slotIndex = ResourceIdSlots.statusText;
                                            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                            if (statusText != null) {
                                                slotIndex = ResourceIdSlots.ratingText;
                                                TextView ratingText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                if (ratingText != null) {
                                                    slotIndex = ResourceIdSlots.rankText;
                                                    TextView rankText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                    if (rankText != null) {
                                                        slotIndex = ResourceIdSlots.categoryText;
                                                        TextView categoryText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                        if (categoryText != null) {
                                                            slotIndex = ResourceIdSlots.summaryText;
                                                            TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                            if (summaryText != null) {
                                                                slotIndex = ResourceIdSlots.tagText;
                                                                TextView tagText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                if (tagText != null) {
                                                                    slotIndex = ResourceIdSlots.tagFlowLayout;
                                                                    FlowLayout tagFlowLayout = (FlowLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                    if (tagFlowLayout != null) {
                                                                        slotIndex = ResourceIdSlots.priceText;
                                                                        TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                        if (priceText != null) {
                                                                            slotIndex = ResourceIdSlots.originalPriceText;
                                                                            TextView originalPriceText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                            if (originalPriceText != null) {
                                                                                slotIndex = ResourceIdSlots.chapterLayout;
                                                                                ConstraintLayout chapterLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                if (chapterLayout != null) {
                                                                                    slotIndex = ResourceIdSlots.chapterIcon;
                                                                                    ImageView chapterIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                    if (chapterIcon != null) {
                                                                                        slotIndex = ResourceIdSlots.shelfIcon;
                                                                                        ImageView shelfIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                        if (shelfIcon != null) {
                                                                                            slotIndex = ResourceIdSlots.downloadIcon;
                                                                                            ImageView downloadIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                            if (downloadIcon != null) {
                                                                                                slotIndex = ResourceIdSlots.commentLayout;
                                                                                                ConstraintLayout commentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                if (commentLayout != null) {
                                                                                                    slotIndex = ResourceIdSlots.commentIcon;
                                                                                                    // The local names, not the ids, decide which field
                                                                                                    // receives each view: the commentIcon view becomes
                                                                                                    // bubbleTipClose and the commentText view becomes
                                                                                                    // scoreLabel.
                                                                                                    ImageView bubbleTipClose = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                    if (bubbleTipClose != null) {
                                                                                                        slotIndex = ResourceIdSlots.commentText;
                                                                                                        TextView scoreLabel = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                        if (scoreLabel != null) {
                                                                                                            slotIndex = ResourceIdSlots.rewardLayout;
                                                                                                            // The rewardLayout, rewardIcon and rewardText views
                                                                                                            // go to layoutAddShelfEntry, viewTtsSweep and
                                                                                                            // rewardText respectively.
                                                                                                            ConstraintLayout layoutAddShelfEntry = (ConstraintLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                            if (layoutAddShelfEntry != null) {
                                                                                                                slotIndex = ResourceIdSlots.rewardIcon;
                                                                                                                ImageView viewTtsSweep = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                if (viewTtsSweep != null) {
                                                                                                                    slotIndex = ResourceIdSlots.rewardText;
                                                                                                                    TextView rewardText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                    if (rewardText != null) {
                                                                                                                        slotIndex = ResourceIdSlots.vipLayout;
                                                                                                                        ConstraintLayout vipLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                        if (vipLayout != null) {
                                                                                                                            slotIndex = ResourceIdSlots.vipIcon;
                                                                                                                            ImageView vipIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                            if (vipIcon != null) {
                                                                                                                                slotIndex = ResourceIdSlots.vipBadgeIcon;
                                                                                                                                ImageView vipBadgeIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                if (vipBadgeIcon != null) {
                                                                                                                                    slotIndex = ResourceIdSlots.footerLayout;
                                                                                                                                    LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                    if (footerLayout != null) {
                                                                                                                                        slotIndex = ResourceIdSlots.bookLabel;
                                                                                                                                        BookLabelView bookLabel = (BookLabelView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                        if (bookLabel != null) {
                                                                                                                                            slotIndex = ResourceIdSlots.labelIcon;
                                                                                                                                            // The labelIcon view is stored as btnBack, and the
                                                                                                                                            // next two frames, leftFrame and rightFrame, become
                                                                                                                                            // leftFrame and bubbleTip.
                                                                                                                                            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                            if (btnBack != null) {
                                                                                                                                                slotIndex = ResourceIdSlots.leftFrame;
                                                                                                                                                FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                if (leftFrame != null) {
                                                                                                                                                    slotIndex = ResourceIdSlots.rightFrame;
                                                                                                                                                    FrameLayout bubbleTip = (FrameLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                    if (bubbleTip != null) {
                                                                                                                                                        slotIndex = ResourceIdSlots.bottomLayout;
                                                                                                                                                        // The bottomLayout and bottomIcon views are stored
                                                                                                                                                        // as swipeGuide and loadingIcon.
                                                                                                                                                        LinearLayout swipeGuide = (LinearLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                        if (swipeGuide != null) {
                                                                                                                                                            slotIndex = ResourceIdSlots.bottomIcon;
                                                                                                                                                            ImageView loadingIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                            if (loadingIcon != null) {
                                                                                                                                                                slotIndex = ResourceIdSlots.addShelfLayout;
                                                                                                                                                                ConstraintLayout addShelfLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                if (addShelfLayout != null) {
                                                                                                                                                                    slotIndex = ResourceIdSlots.readLayout;
                                                                                                                                                                    ConstraintLayout readLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                    if (readLayout != null) {
                                                                                                                                                                        slotIndex = ResourceIdSlots.readButton;
                                                                                                                                                                        // The readButton view must be an AppCompatButton and
                                                                                                                                                                        // is stored as retryBtn.
                                                                                                                                                                        AppCompatButton retryBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                        if (retryBtn != null) {
                                                                                                                                                                            slotIndex = ResourceIdSlots.readIcon;
                                                                                                                                                                            ImageView readIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                            if (readIcon != null) {
                                                                                                                                                                                slotIndex = ResourceIdSlots.readText;
                                                                                                                                                                                TextView readText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                if (readText != null) {
                                                                                                                                                                                    slotIndex = ResourceIdSlots.listenLayout;
                                                                                                                                                                                    // The listenLayout view is stored as layoutTtsEntry;
                                                                                                                                                                                    // the two extraLayout ids further down fill
                                                                                                                                                                                    // bookDescExpandArrow and detail in that order.
                                                                                                                                                                                    LinearLayout layoutTtsEntry = (LinearLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                    if (layoutTtsEntry != null) {
                                                                                                                                                                                        slotIndex = ResourceIdSlots.listenIcon;
                                                                                                                                                                                        ImageView listenIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                        if (listenIcon != null) {
                                                                                                                                                                                            slotIndex = ResourceIdSlots.listenText;
                                                                                                                                                                                            TextView listenText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                            if (listenText != null) {
                                                                                                                                                                                                slotIndex = ResourceIdSlots.extraLayoutOne;
                                                                                                                                                                                                LinearLayout bookDescExpandArrow = (LinearLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                                if (bookDescExpandArrow != null) {
                                                                                                                                                                                                    slotIndex = ResourceIdSlots.extraLayoutTwo;
                                                                                                                                                                                                    LinearLayout detail = (LinearLayout) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                                    if (detail != null) {
                                                                                                                                                                                                        slotIndex = ResourceIdSlots.extraText;
                                                                                                                                                                                                        TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                                        if (extraText != null) {
                                                                                                                                                                                                            slotIndex = ResourceIdSlots.extraIcon;
                                                                                                                                                                                                            ImageView extraIcon = (ImageView) ViewBindings.findChildViewById(rootView, slotIndex);
                                                                                                                                                                                                            if (extraIcon != null) {
                                                                                                                                                                                                                // Reached only when all 50 lookups succeed. rootView
                                                                                                                                                                                                                // is cast to ConstraintLayout only here, after the
                                                                                                                                                                                                                // child lookups, so a missing child is reported
                                                                                                                                                                                                                // before a root of the wrong class.
                                                                                                                                                                                                                return new ReaderDetailPageLayoutBinding((ConstraintLayout)rootView, batchDiscountBubble,
                                                                                                                                                                                                                        batchPurchaseContainer, titleText, bookCover, authorText, coverFrame, actionFrame,
                                                                                                                                                                                                                        infoLayout, wordCountText, statusText, ratingText, rankText, categoryText,
                                                                                                                                                                                                                        summaryText, tagText, tagFlowLayout, priceText, originalPriceText, chapterLayout,
                                                                                                                                                                                                                        chapterIcon, shelfIcon, downloadIcon, commentLayout, bubbleTipClose, scoreLabel,
                                                                                                                                                                                                                        layoutAddShelfEntry, viewTtsSweep, rewardText, vipLayout, vipIcon, vipBadgeIcon,
                                                                                                                                                                                                                        footerLayout, bookLabel, btnBack, leftFrame, bubbleTip, swipeGuide,
                                                                                                                                                                                                                        loadingIcon, addShelfLayout, readLayout, retryBtn, readIcon, readText,
                                                                                                                                                                                                                        layoutTtsEntry, listenIcon, listenText, bookDescExpandArrow, detail,
                                                                                                                                                                                                                        extraText, extraIcon);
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
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // If the id is unknown to rootView's resources, it throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(slotIndex);
        // Throwing instead of returning null means bind never hands back a partial binding.
        // Callers that want to tolerate a missing view have to catch this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root's layout
     * class without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
