/*
 * Binds a section layout with one NewFeedBookView entry, four RandomBookView entries, a
 * LinearLayout, an inner ConstraintLayout, a title and a SectionMoreView. The inflate overloads
 * produce the view and pass it to bind. bind finds the nine children by id in a fixed order and
 * throws NullPointerException naming the first that is missing. The root is cast to
 * ConstraintLayout, and the inner container is exposed as its own field.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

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

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.NewFeedBookView;
import com.torbedor.readnovel.book.store.impl.view.RandomBookView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

public final class StoreItem1Plus4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bookItem1 to bookItem4 receive the views found under firstRandomBook to fourthRandomBook, in
   * that order. The constructor calls these same values firstBook to fourthBook.
   */
  @NonNull
  public final RandomBookView bookItem1;

  @NonNull
  public final RandomBookView bookItem2;

  @NonNull
  public final RandomBookView bookItem3;

  @NonNull
  public final RandomBookView bookItem4;

  /**
   * Found under newFeedBook, looked up right after the four random books.
   */
  @NonNull
  public final NewFeedBookView feedBook;

  /**
   * Found under randomBookLayout.
   */
  @NonNull
  public final LinearLayout layout;

  /**
   * Found under onePlusFourContainer and looked up on its own, so it is a separate reference from
   * rootView even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Uses the same sectionMore id as the two horizontal section bindings.
   */
  @NonNull
  public final SectionMoreView sectionMore;

  /**
   * Found under onePlusFourTitle, the last lookup in bind.
   */
  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, with arguments in the same order it looks them up. The four
   * RandomBookView parameters share a type, so passing two of them in swapped order would compile
   * and silently swap which slot each field refers to.
   */
  private StoreItem1Plus4Binding(@NonNull ConstraintLayout rootView,
      @NonNull RandomBookView firstBook, @NonNull RandomBookView secondBook,
      @NonNull RandomBookView thirdBook, @NonNull RandomBookView fourthBook,
      @NonNull NewFeedBookView feedBook, @NonNull LinearLayout layout,
      @NonNull ConstraintLayout container, @NonNull SectionMoreView sectionMore,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bookItem1 = firstBook;
    this.bookItem2 = secondBook;
    this.bookItem3 = thirdBook;
    this.bookItem4 = fourthBook;
    this.feedBook = feedBook;
    this.layout = layout;
    this.container = container;
    this.sectionMore = sectionMore;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItem1Plus4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItem1Plus4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. A true attachToParent needs a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(LayoutIds.storeItem1Plus4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItem1Plus4Binding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the view that was not found.
    int id;
    // Nine lookups run in the order they are listed. A break leaves id at the failing one, so with
    // both newFeedBook and onePlusFourTitle absent, only newFeedBook is reported.
    missingId: {
      id = ViewIds.firstRandomBook;
      RandomBookView firstBook = ViewBindings.findChildViewById(rootView, id);
      if (firstBook == null) {
        break missingId;
      }

      id = ViewIds.secondRandomBook;
      RandomBookView secondBook = ViewBindings.findChildViewById(rootView, id);
      if (secondBook == null) {
        break missingId;
      }

      id = ViewIds.thirdRandomBook;
      RandomBookView thirdBook = ViewBindings.findChildViewById(rootView, id);
      if (thirdBook == null) {
        break missingId;
      }

      id = ViewIds.fourthRandomBook;
      RandomBookView fourthBook = ViewBindings.findChildViewById(rootView, id);
      if (fourthBook == null) {
        break missingId;
      }

      id = ViewIds.newFeedBook;
      NewFeedBookView feedBook = ViewBindings.findChildViewById(rootView, id);
      if (feedBook == null) {
        break missingId;
      }

      id = ViewIds.randomBookLayout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = ViewIds.onePlusFourContainer;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.sectionMore;
      SectionMoreView sectionMore = ViewBindings.findChildViewById(rootView, id);
      if (sectionMore == null) {
        break missingId;
      }

      id = ViewIds.onePlusFourTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new StoreItem1Plus4Binding((ConstraintLayout) rootView, firstBook, secondBook,
          thirdBook, fourthBook, feedBook, layout, container, sectionMore, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
