/*
 * Keeps typed references to the views of one inflated layout whose root is a LinearLayout, so
 * callers can use fields instead of repeated id lookups. Callers either use an inflate overload,
 * which inflates the layout and passes its root to bind, or call bind directly on a view that is
 * already inflated. bind looks up each child by id in a fixed order and builds an instance only
 * when every lookup succeeds. Otherwise it throws, naming the first id that was not found.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class ActivityReaderGuideLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  /**
   * Not looked up by id: bind casts the root itself to fill this field, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout tabsContainer;

  @NonNull
  public final AppCompatTextView textFirst;

  @NonNull
  public final AppCompatTextView textSecond;

  private ActivityReaderGuideLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageFirst, @NonNull ImageView imageSecond,
      @NonNull LinearLayout tabsContainer, @NonNull AppCompatTextView textFirst,
      @NonNull AppCompatTextView textSecond) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.tabsContainer = tabsContainer;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderGuideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false returns a detached view whose root layout parameters
    // are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderGuideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater would return the parent
    // instead of the layout root. The parent, when given, only supplies layout parameters, and
    // attaching is done explicitly below.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallA, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderGuideLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // A break skips the return and falls through to the throw, with id still holding the lookup
    // that failed. For example, if imageFirst is found but imageSecond is not, id is idSlotSmallL2
    // and the message names that resource.
    missingId: {
      id = ResourceIdSlots.idSlotSmallK2;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallL2;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. Because the cast runs only
      // after both image lookups succeed, a missing image is reported before a wrong root type.
      LinearLayout tabsContainer = (LinearLayout) rootView;

      id = ResourceIdSlots.idSlotQ7;
      AppCompatTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallC8;
      AppCompatTextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      return new ActivityReaderGuideLayoutBinding((LinearLayout) rootView, imageFirst, imageSecond,
          tabsContainer, textFirst, textSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
