package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the views of the log-off layout: an agreement row with its check box, five text views and
 * four option rows. bind either finds all eleven views or throws, so no field is ever null.
 */
public final class AccountFragmentAccountLogOffBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final LinearLayout agreementLayout;

  @NonNull
  public final AppCompatCheckBox agreeCheckBox;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final AppCompatTextView confirmText;

  @NonNull
  public final AppCompatTextView linkText;

  @NonNull
  public final LinearLayout optionOneLayout;

  @NonNull
  public final LinearLayout optionTwoLayout;

  @NonNull
  public final LinearLayout optionThreeLayout;

  @NonNull
  public final LinearLayout optionFourLayout;

  private AccountFragmentAccountLogOffBinding(@NonNull FrameLayout rootLayout,
      @NonNull LinearLayout agreementLayout, @NonNull AppCompatCheckBox agreeCheckBox,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView descriptionText,
      @NonNull AppCompatTextView cancelText, @NonNull AppCompatTextView confirmText,
      @NonNull AppCompatTextView linkText, @NonNull LinearLayout optionOneLayout,
      @NonNull LinearLayout optionTwoLayout, @NonNull LinearLayout optionThreeLayout,
      @NonNull LinearLayout optionFourLayout) {
    this.rootLayout = rootLayout;
    this.agreementLayout = agreementLayout;
    this.agreeCheckBox = agreeCheckBox;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.linkText = linkText;
    this.optionOneLayout = optionOneLayout;
    this.optionTwoLayout = optionTwoLayout;
    this.optionThreeLayout = optionThreeLayout;
    this.optionFourLayout = optionFourLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AccountFragmentAccountLogOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountFragmentAccountLogOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent still supplies layout params and the layout's own root
    // comes back. Attaching happens below, only on request.
    View root = inflater.inflate(LayoutIds.logOffLayout, parent, false);
    // attachToParent true requires a non-null parent. With a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFragmentAccountLogOffBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id being checked. A break skips the return with id still set to the missing
    // view, and the error message then names it. The check order decides which id is reported when
    // several views are missing.
    missingId: {
      // agreementLayout is looked up under logOffContainer. A view at that id that is not a
      // LinearLayout throws ClassCastException on assignment, not the missing-view error.
      id = ViewIds.logOffContainer;
      LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = ViewIds.logOffCheckBox;
      AppCompatCheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = ViewIds.logOffTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.logOffDescriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.logOffCancelText;
      AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = ViewIds.logOffConfirmText;
      AppCompatTextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = ViewIds.logOffLinkText;
      AppCompatTextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = ViewIds.logOffOptionOne;
      LinearLayout optionOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionOneLayout == null) {
        break missingId;
      }

      id = ViewIds.logOffOptionTwo;
      LinearLayout optionTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionTwoLayout == null) {
        break missingId;
      }

      id = ViewIds.logOffOptionThree;
      LinearLayout optionThreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionThreeLayout == null) {
        break missingId;
      }

      id = ViewIds.logOffOptionFour;
      LinearLayout optionFourLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionFourLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root throws
      // ClassCastException.
      return new AccountFragmentAccountLogOffBinding((FrameLayout) rootView, agreementLayout,
          agreeCheckBox, titleText, descriptionText, cancelText, confirmText, linkText,
          optionOneLayout, optionTwoLayout, optionThreeLayout, optionFourLayout);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource entry, so that
    // exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
