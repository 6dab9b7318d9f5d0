/*
 * Gives typed access to the ten child views of the random book layout, including a
 * ConstraintLayout Group for the info views and a footer. inflate attaches the layout to the
 * caller's parent and then binds on that parent, which becomes the root. bind looks up the ids in
 * the order of the constructor's parameters and returns a binding only when every view is present.
 * Otherwise it throws, naming the first missing id.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;

public final class StoreWidgetRandomBookViewBinding implements ViewBinding {
  /**
   * Set to the view bind received; for a binding made by inflate this is the caller's parent.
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
   * Filled from ViewIds.randomBookAvatar; the field keeps its name as it stands.
   */
  @NonNull
  public final ShapeableImageView sivStoreWidgetRandomBookView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView description;

  /**
   * A ConstraintLayout Group, looked up by id like the other views.
   */
  @NonNull
  public final Group infoGroup;

  @NonNull
  public final View footer;

  private StoreWidgetRandomBookViewBinding(@NonNull View rootView, @NonNull BookLabelView ivBookViewVip,
      @NonNull ImageView cover, @NonNull ImageView coverBadge, @NonNull ShapeableImageView sivStoreWidgetRandomBookView,
      @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView author,
      @NonNull TextView description, @NonNull Group infoGroup, @NonNull View footer) {
    this.rootView = rootView;
    this.ivBookViewVip = ivBookViewVip;
    this.cover = cover;
    this.coverBadge = coverBadge;
    this.sivStoreWidgetRandomBookView = sivStoreWidgetRandomBookView;
    this.icon = icon;
    this.title = title;
    this.author = author;
    this.description = description;
    this.infoGroup = infoGroup;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreWidgetRandomBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so a null parent fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, inflate attaches the views to parent and returns parent, so bind runs
    // on parent.
    inflater.inflate(LayoutIds.storeWidgetRandomBookView, parent);
    return bind(parent);
  }

  @NonNull
  public static StoreWidgetRandomBookViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each break leaves the block with id holding the view that was not found, and the checks run
    // strictly in this order. For example, if the icon and the description are both missing, only
    // randomBookIcon is reported.
    missingId: {
      // The label and the footer use ViewIds.bookLabel and ViewIds.bookFooter, ids also needed by
      // other bindings.
      id = ViewIds.bookLabel;
      BookLabelView ivBookViewVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBookViewVip == null) {
        break missingId;
      }

      id = ViewIds.randomBookCover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.randomBookCoverBadge;
      ImageView coverBadge = ViewBindings.findChildViewById(rootView, id);
      if (coverBadge == null) {
        break missingId;
      }

      id = ViewIds.randomBookAvatar;
      ShapeableImageView sivStoreWidgetRandomBookView = ViewBindings.findChildViewById(rootView, id);
      if (sivStoreWidgetRandomBookView == null) {
        break missingId;
      }

      id = ViewIds.randomBookIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.randomBookTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.randomBookAuthor;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = ViewIds.randomBookDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Found by id like the other views. The Group is checked after the description and before
      // the footer.
      id = ViewIds.randomBookInfoGroup;
      Group infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = ViewIds.bookFooter;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view, so every field is non-null.
      return new StoreWidgetRandomBookViewBinding(rootView, ivBookViewVip, cover, coverBadge, sivStoreWidgetRandomBookView,
          icon, title, author, description, infoGroup, footer);
    }
    // getResourceName turns the failing id into its resource name for the message and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
