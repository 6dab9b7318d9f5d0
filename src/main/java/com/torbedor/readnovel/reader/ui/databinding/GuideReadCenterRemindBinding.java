/*
 * Wraps a ConstraintLayout-rooted layout from ResourceRefSlots.resRefE that holds a single
 * LottieAnimationView. inflate loads the layout and passes the root to bind. bind looks the
 * animation view up under idSlotSmallI2 and throws a NullPointerException naming that id if it is
 * absent.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class GuideReadCenterRemindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  private GuideReadCenterRemindBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideReadCenterRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideReadCenterRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent may be true only with a non-null parent, since addView is called on it.
    // Layout params come from parent even when the root is not attached.
    View root = inflater.inflate(ResourceRefSlots.resRefE, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideReadCenterRemindBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = ResourceIdSlots.idSlotSmallI2;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The root cast is reached only after the lookup succeeds. A root of any other type gives a
      // ClassCastException instead of the named-id error.
      return new GuideReadCenterRemindBinding((ConstraintLayout) rootView, animationView);
    }
    // Reached only through the break above. getResourceName throws Resources.NotFoundException if
    // the id has no entry in the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
