package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Direct references to the views of the layoutLogoffConfirmFragment layout. All are non-null once
 * built through bind.
 */
public final class LayoutLogoffConfirmFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView logOffLinkText;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvDecription;

  @NonNull
  public final AppCompatTextView tvPrompt;

  @NonNull
  public final AppCompatImageView tvTitleBack;

  private LayoutLogoffConfirmFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView logOffLinkText,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvDecription,
      @NonNull AppCompatTextView tvPrompt, @NonNull AppCompatImageView tvTitleBack) {
    this.rootView = rootView;
    this.container = container;
    this.logOffLinkText = logOffLinkText;
    this.tvConfirm = tvConfirm;
    this.tvDecription = tvDecription;
    this.tvPrompt = tvPrompt;
    this.tvTitleBack = tvTitleBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLogoffConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLogoffConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, and parent only supplies layout params. A true attachToParent needs a
    // non-null parent, or addView throws.
    View root = inflater.inflate(LayoutIds.layoutLogoffConfirmFragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLogoffConfirmFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which ID is reported. A layout missing both tvTitleBack and tvPrompt
    // reports tvTitleBack.
    missingId: {
      id = ViewIds.tvTitleBack;
      AppCompatImageView tvTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBack == null) {
        break missingId;
      }

      id = ViewIds.tvPrompt;
      AppCompatTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = ViewIds.tvDecription;
      AppCompatTextView tvDecription = ViewBindings.findChildViewById(rootView, id);
      if (tvDecription == null) {
        break missingId;
      }

      id = ViewIds.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The container field comes from ViewIds.logoffContainer, not from an ID named container.
      id = ViewIds.logoffContainer;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.logOffLinkText;
      AppCompatTextView logOffLinkText = ViewBindings.findChildViewById(rootView, id);
      if (logOffLinkText == null) {
        break missingId;
      }

      // Four arguments are AppCompatTextView and bound by position, so swapping two still
      // compiles. The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutLogoffConfirmFragmentBinding((ConstraintLayout) rootView, container,
          logOffLinkText, tvConfirm, tvDecription, tvPrompt, tvTitleBack);
    }
    // getResourceName throws Resources.NotFoundException if id has no entry in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
