package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;

/**
 * Binding for the verification code layout: six code inputs, two images, a loading indicator and
 * three hint texts. All fields are final and non-null once built.
 */
public final class AccountFragmentVerificationCodeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatEditText codeInput1;

  public final AppCompatEditText codeInput2;

  public final AppCompatEditText codeInput3;

  public final AppCompatEditText codeInput4;

  public final AppCompatEditText codeInput5;

  public final AppCompatEditText codeInput6;

  public final ImageView firstImage;

  public final ImageView secondImage;

  public final LoadingImage loadingImage;

  public final TextView firstHintText;

  public final TextView secondHintText;

  public final TextView thirdHintText;

  /**
   * Private: instances come only from bind, which has found every view first.
   */
  private AccountFragmentVerificationCodeBinding(ConstraintLayout rootView,
      AppCompatEditText codeInput1, AppCompatEditText codeInput2, AppCompatEditText codeInput3,
      AppCompatEditText codeInput4, AppCompatEditText codeInput5, AppCompatEditText codeInput6,
      ImageView firstImage, ImageView secondImage, LoadingImage loadingImage,
      TextView firstHintText, TextView secondHintText, TextView thirdHintText) {
    this.rootView = rootView;
    this.codeInput1 = codeInput1;
    this.codeInput2 = codeInput2;
    this.codeInput3 = codeInput3;
    this.codeInput4 = codeInput4;
    this.codeInput5 = codeInput5;
    this.codeInput6 = codeInput6;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.loadingImage = loadingImage;
    this.firstHintText = firstHintText;
    this.secondHintText = secondHintText;
    this.thirdHintText = thirdHintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root carries no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountFragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false builds layout params for that container, while the returned
    // view is still the layout root that bind expects.
    View root = inflater.inflate(LayoutIds.verificationCode, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true; a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFragmentVerificationCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, codeInput1 through codeInput6 first. If several views are
      // absent, the error reports the earliest one in this sequence.
      id = ViewIds.codeInput1;
      AppCompatEditText codeInput1 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput1 == null) {
        break missingId;
      }

      id = ViewIds.codeInput2;
      AppCompatEditText codeInput2 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput2 == null) {
        break missingId;
      }

      id = ViewIds.codeInput3;
      AppCompatEditText codeInput3 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput3 == null) {
        break missingId;
      }

      id = ViewIds.codeInput4;
      AppCompatEditText codeInput4 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput4 == null) {
        break missingId;
      }

      id = ViewIds.codeInput5;
      AppCompatEditText codeInput5 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput5 == null) {
        break missingId;
      }

      id = ViewIds.codeInput6;
      AppCompatEditText codeInput6 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput6 == null) {
        break missingId;
      }

      id = ViewIds.firstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ViewIds.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ViewIds.loadingImage;
      LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = ViewIds.firstHintText;
      TextView firstHintText = ViewBindings.findChildViewById(rootView, id);
      if (firstHintText == null) {
        break missingId;
      }

      id = ViewIds.secondHintText;
      TextView secondHintText = ViewBindings.findChildViewById(rootView, id);
      if (secondHintText == null) {
        break missingId;
      }

      id = ViewIds.thirdHintText;
      TextView thirdHintText = ViewBindings.findChildViewById(rootView, id);
      if (thirdHintText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here instead of the
      // missing-view error.
      return new AccountFragmentVerificationCodeBinding((ConstraintLayout) rootView, codeInput1,
          codeInput2, codeInput3, codeInput4, codeInput5, codeInput6, firstImage, secondImage,
          loadingImage, firstHintText, secondHintText, thirdHintText);
    }
    // Turns the numeric id into its resource name so the message is readable. id is whatever was
    // assigned just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
