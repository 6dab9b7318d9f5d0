package com.torbedor.readnovel.account.impl.databinding;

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

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Direct references to the seven icon and name pairs and the nine separator views of the
 * mineItemGrid layout. Every field is non-null once built through bind. Separator fields exist
 * only for Two, Three, Six and Seven.
 */
public final class MineItemGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View separatorLineSevenEnd;

  @NonNull
  public final View separatorLineSevenStart;

  @NonNull
  public final View separatorLineSixEnd;

  @NonNull
  public final View separatorLineSixFront;

  @NonNull
  public final View separatorLineSixStart;

  @NonNull
  public final View separatorLineThree;

  @NonNull
  public final View separatorLineTwoEnd;

  @NonNull
  public final View separatorLineTwoFront;

  @NonNull
  public final View separatorLineTwoStart;

  @NonNull
  public final ImageView tvItemIconFive;

  @NonNull
  public final ImageView tvItemIconFour;

  @NonNull
  public final ImageView tvItemIconOne;

  @NonNull
  public final ImageView tvItemIconSeven;

  @NonNull
  public final ImageView tvItemIconSix;

  @NonNull
  public final ImageView tvItemIconThree;

  @NonNull
  public final ImageView tvItemIconTwo;

  @NonNull
  public final TextView tvItemNameFive;

  @NonNull
  public final TextView tvItemNameFour;

  @NonNull
  public final TextView tvItemNameOne;

  @NonNull
  public final TextView tvItemNameSeven;

  @NonNull
  public final TextView tvItemNameSix;

  @NonNull
  public final TextView tvItemNameThree;

  @NonNull
  public final TextView tvItemNameTwo;

  /**
   * The constructor takes parameters in alphabetical field order, not in the lookup order used by
   * bind.
   */
  private MineItemGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull View separatorLineSevenEnd, @NonNull View separatorLineSevenStart,
      @NonNull View separatorLineSixEnd, @NonNull View separatorLineSixFront,
      @NonNull View separatorLineSixStart, @NonNull View separatorLineThree,
      @NonNull View separatorLineTwoEnd, @NonNull View separatorLineTwoFront,
      @NonNull View separatorLineTwoStart, @NonNull ImageView tvItemIconFive,
      @NonNull ImageView tvItemIconFour, @NonNull ImageView tvItemIconOne,
      @NonNull ImageView tvItemIconSeven, @NonNull ImageView tvItemIconSix,
      @NonNull ImageView tvItemIconThree, @NonNull ImageView tvItemIconTwo,
      @NonNull TextView tvItemNameFive, @NonNull TextView tvItemNameFour,
      @NonNull TextView tvItemNameOne, @NonNull TextView tvItemNameSeven,
      @NonNull TextView tvItemNameSix, @NonNull TextView tvItemNameThree,
      @NonNull TextView tvItemNameTwo) {
    this.rootView = rootView;
    this.separatorLineSevenEnd = separatorLineSevenEnd;
    this.separatorLineSevenStart = separatorLineSevenStart;
    this.separatorLineSixEnd = separatorLineSixEnd;
    this.separatorLineSixFront = separatorLineSixFront;
    this.separatorLineSixStart = separatorLineSixStart;
    this.separatorLineThree = separatorLineThree;
    this.separatorLineTwoEnd = separatorLineTwoEnd;
    this.separatorLineTwoFront = separatorLineTwoFront;
    this.separatorLineTwoStart = separatorLineTwoStart;
    this.tvItemIconFive = tvItemIconFive;
    this.tvItemIconFour = tvItemIconFour;
    this.tvItemIconOne = tvItemIconOne;
    this.tvItemIconSeven = tvItemIconSeven;
    this.tvItemIconSix = tvItemIconSix;
    this.tvItemIconThree = tvItemIconThree;
    this.tvItemIconTwo = tvItemIconTwo;
    this.tvItemNameFive = tvItemNameFive;
    this.tvItemNameFour = tvItemNameFour;
    this.tvItemNameOne = tvItemNameOne;
    this.tvItemNameSeven = tvItemNameSeven;
    this.tvItemNameSix = tvItemNameSix;
    this.tvItemNameThree = tvItemNameThree;
    this.tvItemNameTwo = tvItemNameTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes from XML are not applied, and the root stays
   * detached.
   */
  @NonNull
  public static MineItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root is added exactly once below, and parent, when given, only
    // supplies layout params. A true attachToParent with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(LayoutIds.mineItemGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineItemGridBinding bind(@NonNull View rootView) {
    int id;
    // Twenty-three lookups run in sequence. The first null leaves id set to that view, so a layout
    // lacking both tvItemIconThree and tvItemNameOne reports tvItemIconThree. Reordering these
    // steps changes which ID a broken layout reports.
    missingId: {
      id = ViewIds.tvItemIconOne;
      ImageView tvItemIconOne = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconOne == null) {
        break missingId;
      }

      id = ViewIds.tvItemIconTwo;
      ImageView tvItemIconTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconTwo == null) {
        break missingId;
      }

      id = ViewIds.tvItemIconThree;
      ImageView tvItemIconThree = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconThree == null) {
        break missingId;
      }

      id = ViewIds.tvItemIconFour;
      ImageView tvItemIconFour = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconFour == null) {
        break missingId;
      }

      id = ViewIds.tvItemIconFive;
      ImageView tvItemIconFive = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconFive == null) {
        break missingId;
      }

      id = ViewIds.tvItemIconSix;
      ImageView tvItemIconSix = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconSix == null) {
        break missingId;
      }

      id = ViewIds.tvItemIconSeven;
      ImageView tvItemIconSeven = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIconSeven == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameOne;
      TextView tvItemNameOne = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameOne == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameTwo;
      TextView tvItemNameTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameTwo == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameThree;
      TextView tvItemNameThree = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameThree == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameFour;
      TextView tvItemNameFour = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameFour == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameFive;
      TextView tvItemNameFive = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameFive == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameSix;
      TextView tvItemNameSix = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameSix == null) {
        break missingId;
      }

      id = ViewIds.tvItemNameSeven;
      TextView tvItemNameSeven = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameSeven == null) {
        break missingId;
      }

      // Separators are looked up after all icons and names, so a missing separator is reported
      // only when every icon and name was found.
      id = ViewIds.separatorLineTwoFront;
      View separatorLineTwoFront = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineTwoFront == null) {
        break missingId;
      }

      id = ViewIds.separatorLineTwoEnd;
      View separatorLineTwoEnd = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineTwoEnd == null) {
        break missingId;
      }

      id = ViewIds.separatorLineTwoStart;
      View separatorLineTwoStart = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineTwoStart == null) {
        break missingId;
      }

      id = ViewIds.separatorLineSixStart;
      View separatorLineSixStart = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineSixStart == null) {
        break missingId;
      }

      id = ViewIds.separatorLineSixFront;
      View separatorLineSixFront = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineSixFront == null) {
        break missingId;
      }

      id = ViewIds.separatorLineSevenStart;
      View separatorLineSevenStart = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineSevenStart == null) {
        break missingId;
      }

      id = ViewIds.separatorLineSevenEnd;
      View separatorLineSevenEnd = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineSevenEnd == null) {
        break missingId;
      }

      id = ViewIds.separatorLineSixEnd;
      View separatorLineSixEnd = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineSixEnd == null) {
        break missingId;
      }

      id = ViewIds.separatorLineThree;
      View separatorLineThree = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineThree == null) {
        break missingId;
      }

      // Nine plain View, seven ImageView and seven TextView arguments are matched by position
      // only. Swapping two of the same type compiles and binds the wrong view to a field, so keep
      // this list in the constructor's alphabetical order. The cast throws ClassCastException if
      // the root is not a ConstraintLayout, after all lookups have succeeded.
      return new MineItemGridBinding((ConstraintLayout) rootView, separatorLineSevenEnd,
          separatorLineSevenStart, separatorLineSixEnd, separatorLineSixFront, separatorLineSixStart,
          separatorLineThree, separatorLineTwoEnd, separatorLineTwoFront, separatorLineTwoStart,
          tvItemIconFive, tvItemIconFour, tvItemIconOne, tvItemIconSeven, tvItemIconSix,
          tvItemIconThree, tvItemIconTwo, tvItemNameFive, tvItemNameFour, tvItemNameOne,
          tvItemNameSeven, tvItemNameSix, tvItemNameThree, tvItemNameTwo);
    }
    // getResourceName turns the failing numeric ID into its full resource name for the message. It
    // throws Resources.NotFoundException instead if id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required view. No partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
