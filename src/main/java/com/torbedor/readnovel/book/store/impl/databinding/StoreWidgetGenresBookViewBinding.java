/*
 * Gives typed access to the twelve child views of the genres book layout. It looks up the same
 * eleven ids as the feed book binding, in the same order, and adds a twelfth,
 * genresBookExtraLabel, checked last. inflate attaches the layout to the caller's parent and binds
 * on that parent, so the parent becomes the root. bind returns a binding only when all twelve
 * views are found; otherwise it throws, naming the first missing id. A view tree without the extra
 * label therefore cannot be bound here, even if the feed binding accepts it.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

public final class StoreWidgetGenresBookViewBinding implements ViewBinding {
  /**
   * Holds the view bind was given; after inflate this is the parent container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  /**
   * Typed as a plain ImageView and filled from ViewIds.feedBookCover, despite its name.
   */
  @NonNull
  public final ImageView sivStoreWidgetGenresBookView;

  @NonNull
  public final ImageView coverBadge;

  /**
   * Filled from ViewIds.feedBookTags.
   */
  @NonNull
  public final FlowLayout rflStoreWidgetGenresBookView;

  /**
   * Filled from ViewIds.feedBookAvatar.
   */
  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView wordCount;

  @NonNull
  public final TextView description;

  @NonNull
  public final View footer;

  /**
   * The only view this binding needs beyond the feed book set. It is a second BookLabelView,
   * separate from ivBookViewVip.
   */
  @NonNull
  public final BookLabelView extraLabel;

  private StoreWidgetGenresBookViewBinding(@NonNull View rootView, @NonNull BookLabelView ivBookViewVip,
      @NonNull ImageView sivStoreWidgetGenresBookView, @NonNull ImageView coverBadge, @NonNull FlowLayout rflStoreWidgetGenresBookView,
      @NonNull ShapeableImageView avatar, @NonNull TextView title, @NonNull TextView author,
      @NonNull TextView category, @NonNull TextView wordCount, @NonNull TextView description,
      @NonNull View footer, @NonNull BookLabelView extraLabel) {
    this.rootView = rootView;
    this.ivBookViewVip = ivBookViewVip;
    this.sivStoreWidgetGenresBookView = sivStoreWidgetGenresBookView;
    this.coverBadge = coverBadge;
    this.rflStoreWidgetGenresBookView = rflStoreWidgetGenresBookView;
    this.avatar = avatar;
    this.title = title;
    this.author = author;
    this.category = category;
    this.wordCount = wordCount;
    this.description = description;
    this.footer = footer;
    this.extraLabel = extraLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetGenresBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here with the
    // message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent and returns parent, so parent is
    // handed to bind.
    inflater.inflate(LayoutIds.storeWidgetGenresBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetGenresBookViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // A break leaves this block with id holding the first id not found. The order below decides
    // which id is reported when several are missing.
    missingId: {
      id = ViewIds.bookLabel;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = ViewIds.feedBookCover;
      ImageView sivStoreWidgetGenresBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetGenresBookView == null) {
        break missingId;
      }

      id = ViewIds.feedBookCoverBadge;
      ImageView coverBadge = ViewBindings.findChildViewById(rootView, id);
      if (coverBadge == null) {
        break missingId;
      }

      id = ViewIds.feedBookTags;
      FlowLayout rflStoreWidgetGenresBookView = ViewBindings.findChildViewById(rootView, id);
      if (rflStoreWidgetGenresBookView == null) {
        break missingId;
      }

      id = ViewIds.feedBookAvatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.feedBookTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.feedBookAuthor;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = ViewIds.feedBookCategory;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = ViewIds.feedBookWordCount;
      TextView wordCount = ViewBindings.findChildViewById(rootView, id);
      if (wordCount == null) {
        break missingId;
      }

      id = ViewIds.feedBookDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = ViewIds.bookFooter;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Checked after the footer. If the footer and the extra label are both missing, the footer's
      // id is the one reported.
      id = ViewIds.genresBookExtraLabel;
      BookLabelView extraLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraLabel == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found views, so every field is non-null.
      return new StoreWidgetGenresBookViewBinding(rootView, ivBookViewVip, sivStoreWidgetGenresBookView, coverBadge, rflStoreWidgetGenresBookView,
          avatar, title, author, category, wordCount, description, footer, extraLabel);
    }
    // For example, a missing extra label leaves id equal to ViewIds.genresBookExtraLabel for the
    // message. getResourceName throws if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
