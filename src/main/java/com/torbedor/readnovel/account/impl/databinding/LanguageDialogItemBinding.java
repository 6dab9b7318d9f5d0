/*
 * Binds one row of the language list: inflate builds LayoutIds.languageDialogItem, and bind
 * fetches the radio button and the label under the root and stores them with the root in a new
 * instance. The root is a LinearLayout, so getRoot returns that type.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

public final class LanguageDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbSelect;

  @NonNull
  public final TextView tvItemLanguage;

  private LanguageDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbSelect, @NonNull TextView tvItemLanguage) {
    this.rootView = rootView;
    this.rbSelect = rbSelect;
    this.tvItemLanguage = tvItemLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false applies the parent's layout params to the row while
    // still returning the row itself for bind.
    View root = inflater.inflate(LayoutIds.languageDialogItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageDialogItemBinding bind(@NonNull View rootView) {
    int id;
    // rbSelect is checked before tvItemLanguage, so when both are missing the message names
    // rbSelect.
    missingId: {
      id = ViewIds.rbSelect;
      RadioButton rbSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbSelect == null) {
        break missingId;
      }

      id = ViewIds.tvItemLanguage;
      TextView tvItemLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLanguage == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout's root is another type, and
      // it runs only after both children were found.
      return new LanguageDialogItemBinding((LinearLayout) rootView, rbSelect, tvItemLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
