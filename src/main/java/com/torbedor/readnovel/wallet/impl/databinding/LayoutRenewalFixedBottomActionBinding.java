/*
 * Connects the layout_renewal_fixed_bottom_action views, a FrameLayout root with seven required
 * children, to typed fields. inflate inflates the layout and hands the root to bind. bind finds
 * each child by id in order and either returns a complete binding or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.LayoutIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/** Holds the views of the layout_renewal_fixed_bottom_action layout. */
public final class LayoutRenewalFixedBottomActionBinding implements ViewBinding {
  /**
   * Private and returned unchanged by getRoot; bind supplies it by casting the given root to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final TextView renewalButton;
  @NonNull
  public final ImageView loadingIcon;
  @NonNull
  public final LinearLayout countdownLayout;
  @NonNull
  public final TextView discountLabel;
  @NonNull
  public final TextView hoursText;
  @NonNull
  public final TextView minutesText;
  @NonNull
  public final TextView secondsText;

  /**
   * Only bind calls this, after all seven lookups succeeded.
   */
  private LayoutRenewalFixedBottomActionBinding(@NonNull FrameLayout rootView, @NonNull TextView renewalButton, @NonNull ImageView loadingIcon, @NonNull LinearLayout countdownLayout, @NonNull TextView discountLabel, @NonNull TextView hoursText, @NonNull TextView minutesText, @NonNull TextView secondsText) {
    this.rootView = rootView;
    this.renewalButton = renewalButton;
    this.loadingIcon = loadingIcon;
    this.countdownLayout = countdownLayout;
    this.discountLabel = discountLabel;
    this.hoursText = hoursText;
    this.minutesText = minutesText;
    this.secondsText = secondsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRenewalFixedBottomActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRenewalFixedBottomActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only and the inflater never attaches; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(LayoutIds.layoutRenewalFixedBottomAction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRenewalFixedBottomActionBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id set to the failed lookup, and control falls to the
    // throw below.
    missingId: {
      // Field names and id names differ here, so this method alone pairs fields with ids:
      // renewalButton takes layoutRenewalFixedBottomActionB, loadingIcon takes
      // layoutRenewalFixedBottomActionD_3, and so on in order.
      id = ViewIds.layoutRenewalFixedBottomActionB;
      TextView renewalButton = ViewBindings.findChildViewById(rootView, id);
      if (renewalButton == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionD_3;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionE_3;
      LinearLayout countdownLayout = ViewBindings.findChildViewById(rootView, id);
      if (countdownLayout == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionG;
      TextView discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionH;
      // hoursText, minutesText and secondsText come from three separate ids; none is derived from
      // another.
      TextView hoursText = ViewBindings.findChildViewById(rootView, id);
      if (hoursText == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionI;
      TextView minutesText = ViewBindings.findChildViewById(rootView, id);
      if (minutesText == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionJ;
      TextView secondsText = ViewBindings.findChildViewById(rootView, id);
      if (secondsText == null) {
        break missingId;
      }
      // A root that is not a FrameLayout throws ClassCastException here, after every child was
      // found.
      return new LayoutRenewalFixedBottomActionBinding((FrameLayout) rootView, renewalButton, loadingIcon, countdownLayout, discountLabel, hoursText, minutesText, secondsText);
    }
    // Example: with the countdown container absent, id holds
    // ViewIds.layoutRenewalFixedBottomActionE_3 and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
