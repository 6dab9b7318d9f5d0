/*
 * Wraps one inflated layout so callers reach its child views through typed fields instead of
 * repeated id lookups. Both inflate overloads end in bind, and callers holding an already inflated
 * root can call bind directly. bind looks up each required child by id and stops at the first one
 * that is absent, throwing with that id's resource name. When every child is found, it builds the
 * binding through the private constructor. The object holds these references and no other state.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.FeedbackEntryView;
import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * Every public field is final and set once in the constructor, and bind checks each one for null
 * before construction, so code holding a binding can use the fields without null checks.
 */
public final class VipItemUserBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by its own id under the root, so it is a separate view from rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FeedbackEntryView ivFeedback;

  /**
   * The six icon fields and six label fields are each found by a separate id, and their
   * declaration order matches neither the constructor's parameter order nor the lookup order in
   * bind.
   */
  @NonNull
  public final ImageView iconFive;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconSix;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final VipGradientTextView gradientTitle;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  /**
   * Fields are assigned by name here, but bind supplies the arguments by position; six parameters
   * share ImageView and six share TextView, so two swapped arguments still compile and wire the
   * wrong view to a field.
   */
  private VipItemUserBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull FeedbackEntryView ivFeedback, @NonNull ImageView iconOne,
      @NonNull ImageView iconTwo, @NonNull ImageView iconThree, @NonNull ImageView iconFour,
      @NonNull ImageView iconFive, @NonNull ImageView iconSix,
      @NonNull VipGradientTextView gradientTitle, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
      @NonNull TextView labelFive, @NonNull TextView labelSix, @NonNull View dividerTop,
      @NonNull View dividerBottom) {
    this.rootView = rootView;
    this.container = container;
    this.ivFeedback = ivFeedback;
    this.iconFive = iconFive;
    this.iconFour = iconFour;
    this.iconOne = iconOne;
    this.iconSix = iconSix;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.gradientTitle = gradientTitle;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelSix = labelSix;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no layout params from a container and is
   * left detached.
   */
  @NonNull
  public static VipItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws
   * NullPointerException.
   */
  @NonNull
  public static VipItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root, while false
    // keeps the call returning the layout root itself rather than the parent.
    View root = inflater.inflate(LayoutResourceIds.vipItemUser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipItemUserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Any failed lookup breaks out of this labeled block past the constructor call, with id still
    // holding the id that failed; the block can only be left by that break or by its final return.
    missingId: {
      // Lookups run in this fixed order, so only the first missing child in the sequence is
      // reported; with both labelTwo and dividerTop absent, the message names the labelTwo id.
      id = ViewIds.vipUserContainer;
      // findChildViewById searches below rootView, so an id carried by rootView itself does not
      // satisfy this lookup.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.ivFeedback;
      FeedbackEntryView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = ViewIds.vipUserIconOne;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = ViewIds.vipUserIconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.vipUserIconThree;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ViewIds.vipUserIconFour;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = ViewIds.vipUserIconFive;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      id = ViewIds.vipUserIconSix;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = ViewIds.vipUserGradientTitle;
      VipGradientTextView gradientTitle = ViewBindings.findChildViewById(rootView, id);
      if (gradientTitle == null) {
        break missingId;
      }

      id = ViewIds.vipUserLabelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.vipUserLabelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.vipUserLabelThree;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = ViewIds.vipUserLabelFour;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = ViewIds.vipUserLabelFive;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = ViewIds.vipUserLabelSix;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = ViewIds.vipUserDividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.vipUserDividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a ConstraintLayout
      // fails with ClassCastException instead of the missing-view message.
      return new VipItemUserBinding((ConstraintLayout) rootView, container, ivFeedback, iconOne,
          iconTwo, iconThree, iconFour, iconFive, iconSix, gradientTitle, labelOne, labelTwo,
          labelThree, labelFour, labelFive, labelSix, dividerTop, dividerBottom);
    }
    // Reached only through a break, so id is the id of the missing child; getResourceName turns
    // that number into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so only callers catching that type or a
    // supertype will see this failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
