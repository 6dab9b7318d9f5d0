/*
 * Binds the rank navigator layout: a ScrollView root holding LinearLayout children. inflate builds
 * the tree from LayoutResourceIds.rankNavigatorLayout and passes the root to bind. bind checks
 * contentLayout and rankNavigatorView by id and reuses the root as rankNavigatorRoot. If an id is
 * not found, it throws a NullPointerException naming the first such id.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutResourceIds;
import com.torbedor.readnovel.book.store.impl.ViewResourceIds;

public final class RankNavigatorLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ScrollView rankNavigatorRoot;

  @NonNull
  public final LinearLayout rankNavigatorView;

  private RankNavigatorLayoutBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contentLayout, @NonNull ScrollView rankNavigatorRoot,
      @NonNull LinearLayout rankNavigatorView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.rankNavigatorRoot = rankNavigatorRoot;
    this.rankNavigatorView = rankNavigatorView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RankNavigatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankNavigatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. addView below attaches, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(LayoutResourceIds.rankNavigatorLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankNavigatorLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is recorded before each lookup, so the message after a break names the view that
      // was absent.
      id = ViewResourceIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // rankNavigatorRoot is the root cast to ScrollView, the same object as getRoot. The cast
      // happens before rankNavigatorView is searched, so a non-ScrollView root throws
      // ClassCastException first.
      ScrollView rankNavigatorRoot = (ScrollView) rootView;

      id = ViewResourceIds.rankNavigatorView;
      LinearLayout rankNavigatorView = ViewBindings.findChildViewById(rootView, id);
      if (rankNavigatorView == null) {
        break missingId;
      }

      return new RankNavigatorLayoutBinding((ScrollView) rootView, contentLayout, rankNavigatorRoot,
          rankNavigatorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
