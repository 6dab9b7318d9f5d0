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
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final TextView b;
  @NonNull
  public final ImageView d_3;
  @NonNull
  public final LinearLayout e_3;
  @NonNull
  public final TextView g;
  @NonNull
  public final TextView h;
  @NonNull
  public final TextView i;
  @NonNull
  public final TextView j;

  private LayoutRenewalFixedBottomActionBinding(@NonNull FrameLayout rootView, @NonNull TextView b, @NonNull ImageView d_3, @NonNull LinearLayout e_3, @NonNull TextView g, @NonNull TextView h, @NonNull TextView i, @NonNull TextView j) {
    this.rootView = rootView;
    this.b = b;
    this.d_3 = d_3;
    this.e_3 = e_3;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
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
    View root = inflater.inflate(LayoutIds.layoutRenewalFixedBottomAction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRenewalFixedBottomActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.layoutRenewalFixedBottomActionB;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionD_3;
      ImageView d_3 = ViewBindings.findChildViewById(rootView, id);
      if (d_3 == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionE_3;
      LinearLayout e_3 = ViewBindings.findChildViewById(rootView, id);
      if (e_3 == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionG;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionH;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionI;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }
      id = ViewIds.layoutRenewalFixedBottomActionJ;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }
      return new LayoutRenewalFixedBottomActionBinding((FrameLayout) rootView, b, d_3, e_3, g, h, i, j);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
