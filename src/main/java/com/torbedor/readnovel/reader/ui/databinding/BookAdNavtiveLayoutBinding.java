/*
 * Binds a layout with a ConstraintLayout root made of a title, an icon, a close-tip row, a
 * description and two frames, exposing each as a typed final field. inflate produces the root from
 * the layout resource and passes it to bind, or callers may call bind on a view they inflated
 * elsewhere. bind checks the six children one at a time in declaration order, and the first one
 * not found aborts construction with a NullPointerException naming that id.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookAdNavtiveLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout closeTipLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final FrameLayout nativeLayout;

  @NonNull
  public final FrameLayout adCloseBottomLayout;

  /**
   * Private: callers obtain instances only through bind or inflate, so all six child fields are
   * guaranteed non-null.
   */
  private BookAdNavtiveLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView titleText, @NonNull ImageView iconImage,
      @NonNull LinearLayout closeTipLayout, @NonNull TextView descriptionText,
      @NonNull FrameLayout nativeLayout, @NonNull FrameLayout adCloseBottomLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.closeTipLayout = closeTipLayout;
    this.descriptionText = descriptionText;
    this.nativeLayout = nativeLayout;
    this.adCloseBottomLayout = adCloseBottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookAdNavtiveLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookAdNavtiveLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root. Passing true
    // would return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallD, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException from addView before
    // any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookAdNavtiveLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // id is overwritten before each lookup, so a break leaves it on the failing one. For instance,
    // if titleText, iconImage and closeTipLayout are found but idSlotSmallM1 is not, id is
    // idSlotSmallM1 when the throw runs.
    missingId: {
      id = ResourceIdSlots.idSlotSmallA;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallB;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallC;
      LinearLayout closeTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeTipLayout == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallM1;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallN1;
      FrameLayout nativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeLayout == null) {
        break missingId;
      }

      // The sixth and last lookup; reaching the constructor below means all six ids resolved.
      id = ResourceIdSlots.idSlotD5;
      FrameLayout adCloseBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (adCloseBottomLayout == null) {
        break missingId;
      }

      // The root cast happens only here, so a root of another type surfaces as ClassCastException
      // only after every child lookup has passed.
      return new BookAdNavtiveLayoutBinding((ConstraintLayout) rootView, titleText, iconImage,
          closeTipLayout, descriptionText, nativeLayout, adCloseBottomLayout);
    }
    // Runs only after a break, converting the failing id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
