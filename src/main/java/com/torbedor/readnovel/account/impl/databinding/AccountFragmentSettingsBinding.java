package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the settings layout's views, each looked up once in bind so callers read fields instead of
 * searching the tree again. Every field is non-null once an instance exists.
 */
public final class AccountFragmentSettingsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView firstLabel;

  public final AppCompatTextView secondLabel;

  public final LinearLayout firstRow;

  public final AppCompatTextView thirdLabel;

  public final AppCompatTextView fourthLabel;

  public final LinearLayout secondRow;

  public final View divider;

  public final SwitchCompat toggleSwitch;

  public final AppCompatTextView fifthLabel;

  public final AppCompatTextView sixthLabel;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private AccountFragmentSettingsBinding(ConstraintLayout rootView, AppCompatTextView firstLabel,
      AppCompatTextView secondLabel, LinearLayout firstRow, AppCompatTextView thirdLabel,
      AppCompatTextView fourthLabel, LinearLayout secondRow, View divider,
      SwitchCompat toggleSwitch, AppCompatTextView fifthLabel, AppCompatTextView sixthLabel) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.firstRow = firstRow;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.secondRow = secondRow;
    this.divider = divider;
    this.toggleSwitch = toggleSwitch;
    this.fifthLabel = fifthLabel;
    this.sixthLabel = sixthLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root comes back rather than the parent. The parent is still
    // passed so the root's layout params suit that container.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here, after inflation
      // has already happened.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.firstLabel;
      AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewIds.secondLabel;
      AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ViewIds.firstRow;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ViewIds.thirdLabel;
      AppCompatTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = ViewIds.fourthLabel;
      AppCompatTextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = ViewIds.secondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.toggleSwitch;
      SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ViewIds.fifthLabel;
      AppCompatTextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      id = ViewIds.sixthLabel;
      AppCompatTextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
      if (sixthLabel == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout. Any other root fails with ClassCastException,
      // and only after all ten children were found.
      return new AccountFragmentSettingsBinding((ConstraintLayout) rootView, firstLabel,
          secondLabel, firstRow, thirdLabel, fourthLabel, secondRow, divider, toggleSwitch,
          fifthLabel, sixthLabel);
    }
    // id still holds the value set just before the failed lookup, so the message names the first
    // missing view in the order checked above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
