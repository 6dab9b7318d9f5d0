/*
 * Wraps one inflated recommendation item so callers reach its eight book labels, eight image
 * views, nine text views and divider through typed fields instead of repeated lookups. Both
 * inflate overloads produce the root view and pass it to bind, the one place where lookups and
 * type checks happen. bind can also be called directly on a view inflated elsewhere. It resolves
 * children in a fixed order and stops at the first one that is absent. The instance keeps no other
 * state, and its fields point at views owned by the hierarchy under the root.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * Holds the views of layout LayoutResourceIds.vipItemRecommendBook, whose root must be a
 * ConstraintLayout. Every field is non-null once built, because bind never constructs an instance
 * while a required view is absent.
 */
public final class VipItemRecommendBookBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout so getRoot can narrow the ViewBinding return type, which spares
   * callers a cast.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final BookLabelView bookLabel1;

  @NonNull
  public final BookLabelView bookLabel2;

  @NonNull
  public final BookLabelView bookLabel3;

  @NonNull
  public final BookLabelView bookLabel4;

  @NonNull
  public final BookLabelView bookLabel5;

  @NonNull
  public final BookLabelView bookLabel6;

  @NonNull
  public final BookLabelView bookLabel7;

  @NonNull
  public final BookLabelView bookLabel8;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so itemContainer and getRoot
   * return the same ConstraintLayout object.
   */
  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook1;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook2;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook3;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook4;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook5;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook6;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook7;

  @NonNull
  public final ShapeableImageView sivVipItemRecommendBook8;

  @NonNull
  public final TextView infoText1;

  @NonNull
  public final TextView infoText2;

  @NonNull
  public final TextView infoText3;

  @NonNull
  public final TextView infoText4;

  @NonNull
  public final TextView infoText5;

  @NonNull
  public final TextView infoText6;

  @NonNull
  public final TextView infoText7;

  @NonNull
  public final TextView infoText8;

  @NonNull
  public final TextView infoText9;

  @NonNull
  public final View divider;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor stores the references without further checks.
   */
  private VipItemRecommendBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull BookLabelView bookLabel1, @NonNull BookLabelView bookLabel2,
      @NonNull BookLabelView bookLabel3, @NonNull BookLabelView bookLabel4,
      @NonNull BookLabelView bookLabel5, @NonNull BookLabelView bookLabel6,
      @NonNull BookLabelView bookLabel7, @NonNull BookLabelView bookLabel8,
      @NonNull ConstraintLayout itemContainer, @NonNull ShapeableImageView sivVipItemRecommendBook1,
      @NonNull ShapeableImageView sivVipItemRecommendBook2, @NonNull ShapeableImageView sivVipItemRecommendBook3,
      @NonNull ShapeableImageView sivVipItemRecommendBook4, @NonNull ShapeableImageView sivVipItemRecommendBook5,
      @NonNull ShapeableImageView sivVipItemRecommendBook6, @NonNull ShapeableImageView sivVipItemRecommendBook7,
      @NonNull ShapeableImageView sivVipItemRecommendBook8, @NonNull TextView infoText1,
      @NonNull TextView infoText2, @NonNull TextView infoText3, @NonNull TextView infoText4,
      @NonNull TextView infoText5, @NonNull TextView infoText6, @NonNull TextView infoText7,
      @NonNull TextView infoText8, @NonNull TextView infoText9, @NonNull View divider) {
    this.root = rootView;
    this.bookLabel1 = bookLabel1;
    this.bookLabel2 = bookLabel2;
    this.bookLabel3 = bookLabel3;
    this.bookLabel4 = bookLabel4;
    this.bookLabel5 = bookLabel5;
    this.bookLabel6 = bookLabel6;
    this.bookLabel7 = bookLabel7;
    this.bookLabel8 = bookLabel8;
    this.itemContainer = itemContainer;
    this.sivVipItemRecommendBook1 = sivVipItemRecommendBook1;
    this.sivVipItemRecommendBook2 = sivVipItemRecommendBook2;
    this.sivVipItemRecommendBook3 = sivVipItemRecommendBook3;
    this.sivVipItemRecommendBook4 = sivVipItemRecommendBook4;
    this.sivVipItemRecommendBook5 = sivVipItemRecommendBook5;
    this.sivVipItemRecommendBook6 = sivVipItemRecommendBook6;
    this.sivVipItemRecommendBook7 = sivVipItemRecommendBook7;
    this.sivVipItemRecommendBook8 = sivVipItemRecommendBook8;
    this.infoText1 = infoText1;
    this.infoText2 = infoText2;
    this.infoText3 = infoText3;
    this.infoText4 = infoText4;
    this.infoText5 = infoText5;
    this.infoText6 = infoText6;
    this.infoText7 = infoText7;
    this.infoText8 = infoText8;
    this.infoText9 = infoText9;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * For callers that attach the root to a container themselves later; the root is created with no
   * parent to supply its layout parameters.
   */
  @NonNull
  public static VipItemRecommendBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipItemRecommendBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to parent
    // while leaving the view detached; the addView below then attaches it, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(LayoutResourceIds.vipItemRecommendBook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child view is missing the exception is thrown while the
    // root is already added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy matches the layout, not only one just inflated here. Each
   * lookup writes its ID into id before searching. For example, if the third label is absent, the
   * break after that lookup leaves id at ViewIds.vipRecommendBookLabel3, and the exception message
   * names that resource.
   */
  @NonNull
  public static VipItemRecommendBookBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // The block is left only by break on a failed lookup; success leaves through the return inside
    // it, so the code after the block runs only on failure.
    missingId: {
      id = ViewIds.vipRecommendBookLabel1;
      // findChildViewById searches the views beneath rootView, so a view with this ID must sit
      // below the root rather than be the root. The result is cast to the local's declared type,
      // so a view of another class raises ClassCastException here instead of the missing-view
      // exception.
      BookLabelView bookLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel1 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel2;
      BookLabelView bookLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel2 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel3;
      BookLabelView bookLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel3 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel4;
      BookLabelView bookLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel4 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel5;
      BookLabelView bookLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel5 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel6;
      BookLabelView bookLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel6 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel7;
      BookLabelView bookLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel7 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendBookLabel8;
      BookLabelView bookLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel8 == null) {
        break missingId;
      }

      // Comes after the eight label lookups, so when the root has the wrong type a missing label
      // is still reported first; otherwise this cast throws ClassCastException before any image
      // lookup.
      ConstraintLayout itemContainer = (ConstraintLayout) rootView;

      id = ViewIds.vipRecommendSivVipItemRecommendBook1;
      ShapeableImageView sivVipItemRecommendBook1 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook1 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook2;
      ShapeableImageView sivVipItemRecommendBook2 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook2 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook3;
      ShapeableImageView sivVipItemRecommendBook3 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook3 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook4;
      ShapeableImageView sivVipItemRecommendBook4 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook4 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook5;
      ShapeableImageView sivVipItemRecommendBook5 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook5 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook6;
      ShapeableImageView sivVipItemRecommendBook6 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook6 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook7;
      ShapeableImageView sivVipItemRecommendBook7 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook7 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendSivVipItemRecommendBook8;
      ShapeableImageView sivVipItemRecommendBook8 = ViewBindings.findChildViewById(rootView, id);
      if (sivVipItemRecommendBook8 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText1;
      TextView infoText1 = ViewBindings.findChildViewById(rootView, id);
      if (infoText1 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText2;
      TextView infoText2 = ViewBindings.findChildViewById(rootView, id);
      if (infoText2 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText3;
      TextView infoText3 = ViewBindings.findChildViewById(rootView, id);
      if (infoText3 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText4;
      TextView infoText4 = ViewBindings.findChildViewById(rootView, id);
      if (infoText4 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText5;
      TextView infoText5 = ViewBindings.findChildViewById(rootView, id);
      if (infoText5 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText6;
      TextView infoText6 = ViewBindings.findChildViewById(rootView, id);
      if (infoText6 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText7;
      TextView infoText7 = ViewBindings.findChildViewById(rootView, id);
      if (infoText7 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText8;
      TextView infoText8 = ViewBindings.findChildViewById(rootView, id);
      if (infoText8 == null) {
        break missingId;
      }

      id = ViewIds.vipRecommendInfoText9;
      TextView infoText9 = ViewBindings.findChildViewById(rootView, id);
      if (infoText9 == null) {
        break missingId;
      }

      // Typed as plain View, so a view of any class with this ID is accepted.
      id = ViewIds.vipRecommendDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null; the root is cast again for the root
      // field, giving the same object as itemContainer.
      return new VipItemRecommendBookBinding((ConstraintLayout) rootView, bookLabel1, bookLabel2,
          bookLabel3, bookLabel4, bookLabel5, bookLabel6, bookLabel7, bookLabel8, itemContainer,
          sivVipItemRecommendBook1, sivVipItemRecommendBook2, sivVipItemRecommendBook3, sivVipItemRecommendBook4, sivVipItemRecommendBook5, sivVipItemRecommendBook6, sivVipItemRecommendBook7, sivVipItemRecommendBook8, infoText1, infoText2,
          infoText3, infoText4, infoText5, infoText6, infoText7, infoText8, infoText9, divider);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name, so the
    // message points at the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so no throws clause is needed and the failure surfaces at the caller of bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
