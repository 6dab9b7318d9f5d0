/*
 * Wraps the language-change dialog layout in typed references: inflate builds the view tree from
 * LayoutIds.changeLanguageDialog and passes its root to bind. bind finds the five required
 * children in order and hands them with the root to the private constructor, or throws on the
 * first one missing. Callers then work through the public fields and show getRoot.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the dialog's root and its five named children, each final and set once through bind.
 */
public final class ChangeLanguageDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RelativeLayout llLanguage;

  @NonNull
  public final RecyclerView rvLanguage;

  @NonNull
  public final TextView tvEditMyLanguage;

  private ChangeLanguageDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCancel, @NonNull ImageView close, @NonNull RelativeLayout llLanguage,
      @NonNull RecyclerView rvLanguage, @NonNull TextView tvEditMyLanguage) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.close = close;
    this.llLanguage = llLanguage;
    this.rvLanguage = rvLanguage;
    this.tvEditMyLanguage = tvEditMyLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeLanguageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeLanguageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching afterward keeps the returned view the
    // dialog's own root, which is what bind needs.
    View root = inflater.inflate(LayoutIds.changeLanguageDialog, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeLanguageDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in order; any miss breaks out with id still holding that
    // child's id, while success returns from inside the block, so the code after it runs only on a
    // miss. For example, if close is absent, buttonCancel was found, id equals ViewIds.close, and
    // the message names close's resource.
    missingId: {
      id = ViewIds.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = ViewIds.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = ViewIds.llLanguage;
      RelativeLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = ViewIds.rvLanguage;
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      id = ViewIds.tvEditMyLanguage;
      TextView tvEditMyLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMyLanguage == null) {
        break missingId;
      }

      return new ChangeLanguageDialogBinding((ConstraintLayout) rootView, buttonCancel, close,
          llLanguage, rvLanguage, tvEditMyLanguage);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
