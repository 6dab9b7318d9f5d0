/*
 * Gives typed access to the views of one auto-unlock chapter list row: the auto-unlock switch, the
 * cover, the label and the book name. inflate builds the row from
 * LayoutIds.autoUnlockChapterItemView and delegates to bind, which looks up each view and fails
 * fast if any is absent.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Direct references to the views of the autoUnlockChapterItemView layout, whose root is a
 * LinearLayout.
 */
public final class AutoUnlockChapterItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat bookAutoSwitch;

  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final BookLabelView bookLabelView;

  @NonNull
  public final TextView bookName;

  private AutoUnlockChapterItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat bookAutoSwitch, @NonNull ImageView bookCover,
      @NonNull BookLabelView bookLabelView, @NonNull TextView bookName) {
    this.rootView = rootView;
    this.bookAutoSwitch = bookAutoSwitch;
    this.bookCover = bookCover;
    this.bookLabelView = bookLabelView;
    this.bookName = bookName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoUnlockChapterItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes the root's layout params unless attachToParent is true, in which case
   * parent must not be null.
   */
  @NonNull
  public static AutoUnlockChapterItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.autoUnlockChapterItemView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casting rootView to LinearLayout throws ClassCastException when the layout's root is of
   * another type.
   */
  @NonNull
  public static AutoUnlockChapterItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so a break leaves id holding the first missing
    // view. For example, if bookCover is absent, id equals ViewIds.bookCover and the exception
    // names that resource. Lookups run in field order, so only the first gap is reported.
    missingId: {
      id = ViewIds.bookAutoSwitch;
      SwitchCompat bookAutoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookAutoSwitch == null) {
        break missingId;
      }

      id = ViewIds.bookCover;
      ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = ViewIds.bookLabelView;
      BookLabelView bookLabelView = ViewBindings.findChildViewById(rootView, id);
      if (bookLabelView == null) {
        break missingId;
      }

      id = ViewIds.bookName;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      // Reached only when all four lookups found their views.
      return new AutoUnlockChapterItemViewBinding((LinearLayout) rootView, bookAutoSwitch,
          bookCover, bookLabelView, bookName);
    }
    // getResourceName turns the missing id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
