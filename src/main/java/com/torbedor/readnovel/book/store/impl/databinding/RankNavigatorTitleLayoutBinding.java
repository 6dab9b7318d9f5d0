/*
 * Binds the rank navigator title layout by inflating it straight into a caller's ViewGroup, then
 * treating that ViewGroup as the binding's root. Only titleText is looked up. If it is not found,
 * bind throws a NullPointerException carrying its resource name.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;

public final class RankNavigatorTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  private RankNavigatorTitleLayoutBinding(@NonNull View rootView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RankNavigatorTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because there is no parentless overload and the parent itself becomes
    // the bound root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent. Its return value is dropped and
    // bind works on parent, so getRoot returns the caller's own ViewGroup.
    inflater.inflate(LayoutResourceIds.rankNavigatorTitleLayout, parent);
    return bind(parent);
  }

  @NonNull
  public static RankNavigatorTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewResourceIds.navigatorTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any View type is accepted here.
      return new RankNavigatorTitleLayoutBinding(rootView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
