/*
 * Gives typed access to the eleven child views of the feed book layout: label, cover, cover badge,
 * tag FlowLayout, avatar, four text fields, description and footer. inflate attaches the layout to
 * the caller's parent and then calls bind on that parent, which becomes the root. bind checks the
 * ids one by one in the order of the constructor's parameters. It returns a binding only when
 * every view is present; otherwise it throws, naming the first missing id.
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

public final class StoreWidgetFeedBookViewBinding implements ViewBinding {
  /**
   * Set to the view given to bind. For a binding made by inflate this is the caller's parent, not
   * a fresh view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BookLabelView ivBookViewVip;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView coverBadge;

  /**
   * Filled from the feedBookTags id; the field name is kept as it stands for callers.
   */
  @NonNull
  public final FlowLayout rflStoreWidgetGenresBookView;

  /**
   * Filled from the feedBookAvatar id.
   */
  @NonNull
  public final ShapeableImageView sivStoreWidgetGenresBookView;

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

  private StoreWidgetFeedBookViewBinding(@NonNull View rootView, @NonNull BookLabelView label,
      @NonNull ImageView cover, @NonNull ImageView coverBadge, @NonNull FlowLayout tags,
      @NonNull ShapeableImageView avatar, @NonNull TextView title, @NonNull TextView author,
      @NonNull TextView category, @NonNull TextView wordCount, @NonNull TextView description,
      @NonNull View footer) {
    this.rootView = rootView;
    this.ivBookViewVip = label;
    this.cover = cover;
    this.coverBadge = coverBadge;
    this.rflStoreWidgetGenresBookView = tags;
    this.sivStoreWidgetGenresBookView = avatar;
    this.title = title;
    this.author = author;
    this.category = category;
    this.wordCount = wordCount;
    this.description = description;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetFeedBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // NonNull is only an annotation, so a null parent is checked here and fails before inflation
    // with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so parent is what bind must
    // search.
    inflater.inflate(LayoutIds.storeWidgetFeedBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetFeedBookViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each break leaves the block with id set to the view that was not found. The ids are checked
    // strictly in the listed order, so the earliest missing one wins.
    missingId: {
      // ViewIds.bookLabel and ViewIds.bookFooter are also looked up by other bindings, so layouts
      // that hold them must keep those ids for every binding that uses them.
      id = ViewIds.bookLabel;
      BookLabelView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.feedBookCover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.feedBookCoverBadge;
      ImageView coverBadge = ViewBindings.findChildViewById(rootView, id);
      if (coverBadge == null) {
        break missingId;
      }

      id = ViewIds.feedBookTags;
      FlowLayout tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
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

      // Runs only after all eleven lookups succeed, so no field of the result is null.
      return new StoreWidgetFeedBookViewBinding(rootView, label, cover, coverBadge, tags,
          avatar, title, author, category, wordCount, description, footer);
    }
    // For example, a layout without the word-count view leaves id equal to
    // ViewIds.feedBookWordCount, and the message gives its resource name. getResourceName throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
