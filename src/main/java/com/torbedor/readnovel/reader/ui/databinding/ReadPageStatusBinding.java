package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

/**
 * Binds a layout whose views are inflated straight into a caller's container. That container
 * serves as the root, so getRoot() returns it.
 */
public final class ReadPageStatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextView pageStatusRefresh;

  @NonNull
  public final TextView pageStatusText;

  @NonNull
  public final FrameLayout readPageLoading;

  @NonNull
  public final BallProgressBar readingPageLoading;

  private ReadPageStatusBinding(@NonNull View rootView, @NonNull LinearLayout linearLayout3,
      @NonNull TextView pageStatusRefresh, @NonNull TextView pageStatusText,
      @NonNull FrameLayout readPageLoading,
      @NonNull BallProgressBar readingPageLoading) {
    this.rootView = rootView;
    this.linearLayout3 = linearLayout3;
    this.pageStatusRefresh = pageStatusRefresh;
    this.pageStatusText = pageStatusText;
    this.readPageLoading = readPageLoading;
    this.readingPageLoading = readingPageLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload: the layout must go into an existing parent, which becomes the
   * binding's root.
   */
  @NonNull
  public static ReadPageStatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at runtime; this check fails with a named message before
    // inflate runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent, so bind searches parent. Calling it
    // again on the same parent adds a second set of children with the same ids.
    inflater.inflate(ResourceRefSlots.resRefSmallL0, parent);
    return bind(parent);
  }

  @NonNull
  public static ReadPageStatusBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = ResourceIdSlots.idSlotI1;
      TextView pageStatusText = ViewBindings.findChildViewById(rootView, id);
      if (pageStatusText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotK1;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotN1;
      TextView pageStatusRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pageStatusRefresh == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotK4;
      FrameLayout readPageLoading = ViewBindings.findChildViewById(rootView, id);
      if (readPageLoading == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotS5;
      BallProgressBar readingPageLoading = ViewBindings.findChildViewById(rootView, id);
      if (readingPageLoading == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any container type is accepted.
      return new ReadPageStatusBinding(rootView, linearLayout3, pageStatusRefresh, pageStatusText,
          readPageLoading, readingPageLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
