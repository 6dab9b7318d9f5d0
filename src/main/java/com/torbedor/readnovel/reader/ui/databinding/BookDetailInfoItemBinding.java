/*
 * Gives typed access to the views of the book detail info item layout. Either inflate overload
 * builds the tree from ResourceRefSlots.bookDetailInfoItemLayout and passes its root to bind,
 * which resolves twenty-six descendant views by ResourceIdSlots ids and passes them to the private
 * constructor. Many of these ids are the same slots that BookDetailBinding reads, but here they
 * feed different fields and sometimes different view classes. For example,
 * ResourceIdSlots.secondTextId yields an ExpandableTextView here. An instance exists only if every
 * lookup succeeds; otherwise bind throws, naming the first missing id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.eva.readUI.ui.view.ExpandableTextView;
import com.torbedor.eva.readUI.ui.view.ScrollSingleLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookDetailInfoItemBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; exposed only through getRoot.
   */
  private final ConstraintLayout rootView;

  public final TextView titleText;

  public final ShapeableImageView avatarImage;

  /**
   * Resolved from ResourceIdSlots.secondTextId and typed as ExpandableTextView, so that id must
   * hold that class in this layout.
   */
  public final ExpandableTextView descriptionText;

  public final TextView authorText;

  public final ConstraintLayout headerLayout;

  /**
   * Resolved from ResourceIdSlots.infoFirstTextId, just as secondText comes from infoSecondTextId;
   * the ordinal in a field name does not always match the id slot it comes from.
   */
  public final TextView firstText;

  public final TextView secondText;

  public final LinearLayout firstLayout;

  public final LinearLayout secondLayout;

  public final TextView thirdText;

  public final TextView fourthText;

  public final TextView fifthText;

  public final TextView sixthText;

  public final TextView seventhText;

  public final TextView eighthText;

  public final TextView ninthText;

  /**
   * Resolved from ResourceIdSlots.seventhTextId, while eleventhText comes from ninthTextId and
   * twelfthText from eleventhTextId.
   */
  public final TextView tenthText;

  public final TextView eleventhText;

  /**
   * Resolved from ResourceIdSlots.flowLayoutId but typed as ScrollSingleLayout.
   */
  public final ScrollSingleLayout scrollLayout;

  public final LinearLayout thirdLayout;

  /**
   * The three numbered ConstraintLayout fields come from contentLayoutId, badgeLayoutId and
   * labelLayoutId, in that order.
   */
  public final ConstraintLayout firstConstraintLayout;

  public final ConstraintLayout secondConstraintLayout;

  public final ConstraintLayout thirdConstraintLayout;

  public final BookLabelView labelView;

  public final TextView twelfthText;

  public final ConstraintLayout footerLayout;

  /**
   * Stores references only; bind guarantees each one is non-null before calling it.
   */
  private BookDetailInfoItemBinding(ConstraintLayout rootView, TextView titleText,
      ShapeableImageView avatarImage, ExpandableTextView descriptionText,
      TextView authorText, ConstraintLayout headerLayout,
      TextView firstText, TextView secondText, LinearLayout firstLayout,
      LinearLayout secondLayout, TextView thirdText,
      TextView fourthText, TextView fifthText, TextView sixthText,
      TextView seventhText, TextView eighthText, TextView ninthText,
      TextView tenthText, TextView eleventhText,
      ScrollSingleLayout scrollLayout, LinearLayout thirdLayout,
      ConstraintLayout firstConstraintLayout,
      ConstraintLayout secondConstraintLayout,
      ConstraintLayout thirdConstraintLayout, BookLabelView labelView,
      TextView twelfthText, ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.descriptionText = descriptionText;
    this.authorText = authorText;
    this.headerLayout = headerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.scrollLayout = scrollLayout;
    this.thirdLayout = thirdLayout;
    this.firstConstraintLayout = firstConstraintLayout;
    this.secondConstraintLayout = secondConstraintLayout;
    this.thirdConstraintLayout = thirdConstraintLayout;
    this.labelView = labelView;
    this.twelfthText = twelfthText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received.
    return rootView;
  }

  @NonNull
  public static BookDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can build layout params; attaching is left to
    // addView below.
    View root = inflater.inflate(ResourceRefSlots.bookDetailInfoItemLayout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The root is attached before bind
      // runs, so a bind failure leaves it in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailInfoItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A failed lookup breaks out of this block past the return, leaving id at the failing slot. If
    // the first twenty-five views are found but footerLayout is absent, id equals
    // ResourceIdSlots.footerLayoutId when the message is built.
    missingId: {
      id = ResourceIdSlots.firstTextId;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.avatarImageId;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.secondTextId;
      // The result is cast to ExpandableTextView; a view of another class at this id throws
      // ClassCastException here instead of reaching the missing-view path.
      ExpandableTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ResourceIdSlots.authorTextId;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ResourceIdSlots.headerLayoutId;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.infoFirstTextId;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ResourceIdSlots.infoSecondTextId;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ResourceIdSlots.firstLayoutId;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.secondLayoutId;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.thirdTextId;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ResourceIdSlots.fourthTextId;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.fifthTextId;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.sixthTextId;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.infoSeventhTextId;
      TextView seventhText = ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      id = ResourceIdSlots.infoEighthTextId;
      TextView eighthText = ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.infoNinthTextId;
      TextView ninthText = ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.seventhTextId;
      TextView tenthText = ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.ninthTextId;
      TextView eleventhText = ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = ResourceIdSlots.flowLayoutId;
      // The same applies to ScrollSingleLayout at ResourceIdSlots.flowLayoutId.
      ScrollSingleLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.thirdLayoutId;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.contentLayoutId;
      ConstraintLayout firstConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstConstraintLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.badgeLayoutId;
      ConstraintLayout secondConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondConstraintLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.labelLayoutId;
      ConstraintLayout thirdConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdConstraintLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.labelViewId;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ResourceIdSlots.eleventhTextId;
      TextView twelfthText = ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      id = ResourceIdSlots.footerLayoutId;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. Arguments must match the
      // constructor order; fourteen of them are TextView, so a swap still compiles and silently
      // binds views to the wrong fields.
      return new BookDetailInfoItemBinding((ConstraintLayout) rootView, titleText, avatarImage,
          descriptionText, authorText, headerLayout, firstText, secondText, firstLayout,
          secondLayout, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText,
          ninthText, tenthText, eleventhText, scrollLayout, thirdLayout, firstConstraintLayout,
          secondConstraintLayout, thirdConstraintLayout, labelView, twelfthText, footerLayout);
    }
    // Converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException whose message carries the name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
