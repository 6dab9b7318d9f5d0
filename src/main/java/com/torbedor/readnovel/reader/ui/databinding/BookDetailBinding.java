/*
 * Gives typed, direct access to the views of the book detail screen layout, so callers do not
 * repeat id lookups. Either inflate overload builds the view tree from
 * ResourceRefSlots.bookDetailLayout and passes its root to bind. bind resolves thirty-seven
 * descendant views by the ids held in ResourceIdSlots and hands them, with the root, to the
 * private constructor. bind is the only way to create an instance: it either returns a binding
 * whose every view field is non-null or throws, naming the first id it could not find. getRoot
 * returns the root view so it can be attached or set as content.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.base.view.BubbleBadgeView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

/**
 * Final, with a private constructor, so the views it exposes are exactly those bind resolves, and
 * they cannot be reassigned after construction.
 */
public final class BookDetailBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout there; kept private and read
   * only through getRoot.
   */
  private final ConstraintLayout rootView;

  public final ImageView back;

  public final TextView authorText;

  public final ShapeableImageView avatarImage;

  public final LinearLayout topLayout;

  public final TextView bookNameText;

  /**
   * Resolved from ResourceIdSlots.secondLayoutId, the same slot that BookDetailInfoItemBinding
   * binds to its secondLayout field.
   */
  public final LinearLayout layoutTtsEntry;

  public final TextView chapterInfoText;

  public final TextView descText;

  public final TextView scoreText;

  public final TextView titleText;

  public final TextView ttsBadgeText;

  public final TextView wordCountText;

  public final TextView wordUnitText;

  /**
   * Bound from ResourceIdSlots.flowLayoutId; BookDetailInfoItemBinding reads the same id as a
   * ScrollSingleLayout, so the class found at that id depends on which layout was inflated.
   */
  public final FlowLayout flowLayout;

  public final ConstraintLayout layoutContent;

  /**
   * Comes from ResourceIdSlots.secondImageId; field names here do not follow the id slot names, so
   * check bind before renaming either side.
   */
  public final ImageView flavorImage;

  public final TextView tenthText;

  public final BubbleBadgeView badgeView;

  public final ConstraintLayout badgeLayout;

  public final FrameLayout badgeFrame;

  /**
   * Resolved from ResourceIdSlots.labelLayoutId, not from an id slot with a title-bar name.
   */
  public final ConstraintLayout titleBar;

  public final BookLabelView labelView;

  public final ImageView welfare;

  public final ImageView fourthImage;

  public final ImageView fifthImage;

  public final ConstraintLayout bottomLayout;

  /**
   * Resolved from ResourceIdSlots.bottomFrameId.
   */
  public final FrameLayout btnAddShelf;

  public final FrameLayout progressFrame;

  public final BallProgressBar progressBar;

  public final NestedScrollView scrollView;

  public final TextView eleventhText;

  public final TextView twelfthText;

  /**
   * Typed as plain View and resolved from ResourceIdSlots.firstDividerId, so whatever view class
   * sits at that id is accepted.
   */
  public final View topBarSpace;

  public final ConstraintLayout footerLayout;

  public final TextView thirteenthText;

  public final View secondDivider;

  /**
   * Resolved from ResourceIdSlots.footerFrameId, the last lookup in bind.
   */
  public final FrameLayout btnContinueRead;

  /**
   * Only stores references and performs no checks; it relies on bind to have confirmed that each
   * argument is non-null.
   */
  private BookDetailBinding(ConstraintLayout rootView, ImageView back,
      TextView authorText, ShapeableImageView avatarImage,
      LinearLayout topLayout, TextView bookNameText,
      LinearLayout layoutTtsEntry, TextView chapterInfoText,
      TextView descText, TextView scoreText, TextView titleText,
      TextView ttsBadgeText, TextView wordCountText, TextView wordUnitText,
      FlowLayout flowLayout, ConstraintLayout layoutContent,
      ImageView flavorImage, TextView tenthText,
      BubbleBadgeView badgeView, ConstraintLayout badgeLayout,
      FrameLayout badgeFrame, ConstraintLayout titleBar,
      BookLabelView labelView, ImageView welfare,
      ImageView fourthImage, ImageView fifthImage,
      ConstraintLayout bottomLayout, FrameLayout btnAddShelf,
      FrameLayout progressFrame, BallProgressBar progressBar,
      NestedScrollView scrollView, TextView eleventhText,
      TextView twelfthText, View topBarSpace,
      ConstraintLayout footerLayout, TextView thirteenthText,
      View secondDivider, FrameLayout btnContinueRead) {
    this.rootView = rootView;
    this.back = back;
    this.authorText = authorText;
    this.avatarImage = avatarImage;
    this.topLayout = topLayout;
    this.bookNameText = bookNameText;
    this.layoutTtsEntry = layoutTtsEntry;
    this.chapterInfoText = chapterInfoText;
    this.descText = descText;
    this.scoreText = scoreText;
    this.titleText = titleText;
    this.ttsBadgeText = ttsBadgeText;
    this.wordCountText = wordCountText;
    this.wordUnitText = wordUnitText;
    this.flowLayout = flowLayout;
    this.layoutContent = layoutContent;
    this.flavorImage = flavorImage;
    this.tenthText = tenthText;
    this.badgeView = badgeView;
    this.badgeLayout = badgeLayout;
    this.badgeFrame = badgeFrame;
    this.titleBar = titleBar;
    this.labelView = labelView;
    this.welfare = welfare;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.bottomLayout = bottomLayout;
    this.btnAddShelf = btnAddShelf;
    this.progressFrame = progressFrame;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.topBarSpace = topBarSpace;
    this.footerLayout = footerLayout;
    this.thirteenthText = thirteenthText;
    this.secondDivider = secondDivider;
    this.btnContinueRead = btnContinueRead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root handed to bind, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with false lets the inflater build layout params from the
    // parent without attaching; attachment, if any, happens only in the addView call below.
    View root = inflater.inflate(ResourceRefSlots.bookDetailLayout, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws
      // NullPointerException. The view is added before bind runs, so if bind then throws, the root
      // stays attached to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return inside it, so the
    // code after the block runs only on failure. Because id is set before every lookup, it still
    // holds the id that failed. For example, if back and authorText are found but avatarImage is
    // not, the block exits with id equal to ResourceIdSlots.avatarImageId and the message names
    // that view.
    missingId: {
      id = ResourceIdSlots.firstImageId;
      // findChildViewById is generic, so its result is cast to the declared variable type; a view
      // of a different class at this id throws ClassCastException here rather than returning null.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = ResourceIdSlots.firstTextId;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdSlots.avatarImageId;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.topLayoutId;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.secondTextId;
      TextView bookNameText = ViewBindings.findChildViewById(rootView, id);
      if (bookNameText == null) {
        break missingId;
      }

      id = ResourceIdSlots.secondLayoutId;
      LinearLayout layoutTtsEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutTtsEntry == null) {
        break missingId;
      }

      id = ResourceIdSlots.thirdTextId;
      TextView chapterInfoText = ViewBindings.findChildViewById(rootView, id);
      if (chapterInfoText == null) {
        break missingId;
      }

      id = ResourceIdSlots.fourthTextId;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = ResourceIdSlots.fifthTextId;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = ResourceIdSlots.sixthTextId;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.seventhTextId;
      TextView ttsBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (ttsBadgeText == null) {
        break missingId;
      }

      id = ResourceIdSlots.eighthTextId;
      TextView wordCountText = ViewBindings.findChildViewById(rootView, id);
      if (wordCountText == null) {
        break missingId;
      }

      id = ResourceIdSlots.ninthTextId;
      TextView wordUnitText = ViewBindings.findChildViewById(rootView, id);
      if (wordUnitText == null) {
        break missingId;
      }

      id = ResourceIdSlots.flowLayoutId;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.contentLayoutId;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = ResourceIdSlots.secondImageId;
      ImageView flavorImage = ViewBindings.findChildViewById(rootView, id);
      if (flavorImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.tenthTextId;
      TextView tenthText = ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      // BubbleBadgeView is a custom view type, so this id must point to that class or a subclass
      // in the inflated layout.
      id = ResourceIdSlots.badgeViewId;
      BubbleBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = ResourceIdSlots.badgeLayoutId;
      ConstraintLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.badgeFrameId;
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = ResourceIdSlots.labelLayoutId;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIdSlots.labelViewId;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ResourceIdSlots.thirdImageId;
      ImageView welfare = ViewBindings.findChildViewById(rootView, id);
      if (welfare == null) {
        break missingId;
      }

      id = ResourceIdSlots.fourthImageId;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.fifthImageId;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.bottomLayoutId;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.bottomFrameId;
      FrameLayout btnAddShelf = ViewBindings.findChildViewById(rootView, id);
      if (btnAddShelf == null) {
        break missingId;
      }

      id = ResourceIdSlots.progressFrameId;
      FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      // The same rule holds for BallProgressBar: the view at ResourceIdSlots.progressBarId must be
      // of that type.
      id = ResourceIdSlots.progressBarId;
      BallProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIdSlots.scrollViewId;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIdSlots.eleventhTextId;
      TextView eleventhText = ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = ResourceIdSlots.twelfthTextId;
      TextView twelfthText = ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      // The order of these lookups decides which missing view is reported when several are absent;
      // only the first one is named.
      id = ResourceIdSlots.firstDividerId;
      View topBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (topBarSpace == null) {
        break missingId;
      }

      id = ResourceIdSlots.footerLayoutId;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.thirteenthTextId;
      TextView thirteenthText = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.secondDividerId;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = ResourceIdSlots.footerFrameId;
      FrameLayout btnContinueRead = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueRead == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. Arguments must follow the
      // constructor's parameter order exactly; many are TextView or ImageView, so swapping two of
      // the same type compiles and silently binds views to the wrong fields.
      return new BookDetailBinding((ConstraintLayout) rootView, back, authorText, avatarImage,
          topLayout, bookNameText, layoutTtsEntry, chapterInfoText, descText, scoreText, titleText,
          ttsBadgeText, wordCountText, wordUnitText, flowLayout, layoutContent, flavorImage, tenthText,
          badgeView, badgeLayout, badgeFrame, titleBar, labelView, welfare, fourthImage,
          fifthImage, bottomLayout, btnAddShelf, progressFrame, progressBar, scrollView,
          eleventhText, twelfthText, topBarSpace, footerLayout, thirteenthText, secondDivider,
          btnContinueRead);
    }
    // getResourceName turns the numeric id into its full "package:type/entry" name so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException even though nothing was dereferenced; the message carries
    // the name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
