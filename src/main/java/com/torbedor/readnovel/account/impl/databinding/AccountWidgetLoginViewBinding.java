package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * The root is typed as View, not ConstraintLayout, because it is the parent the layout was
 * inflated into. bind makes no cast.
 */
public final class AccountWidgetLoginViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final ConstraintLayout firstButton;

  @NonNull
  public final ConstraintLayout secondButton;

  @NonNull
  public final ConstraintLayout thirdButton;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final TextView seventhLabel;

  private AccountWidgetLoginViewBinding(@NonNull View rootView, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel,
      @NonNull ConstraintLayout firstButton, @NonNull ConstraintLayout secondButton,
      @NonNull ConstraintLayout thirdButton, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon, @NonNull TextView fourthLabel,
      @NonNull TextView fifthLabel, @NonNull TextView sixthLabel, @NonNull TextView seventhLabel) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.sixthLabel = sixthLabel;
    this.seventhLabel = seventhLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload. The layout always goes straight into parent, so there is no
   * detached form.
   */
  @NonNull
  public static AccountWidgetLoginViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here before any
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the layout's views to parent.
    inflater.inflate(LayoutIds.loginView, parent);
    // bind receives parent, so lookups search parent's children and getRoot returns parent itself.
    // Each lookup returns the first matching view, so inflating twice into one parent binds the
    // first set.
    return bind(parent);
  }

  @NonNull
  public static AccountWidgetLoginViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checks run in field order, so if several ids are absent, the first one in this sequence is
      // reported.
      id = ViewIds.loginFirstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewIds.loginSecondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ViewIds.loginThirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = ViewIds.firstButton;
      ConstraintLayout firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      ConstraintLayout secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.thirdButton;
      ConstraintLayout thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ViewIds.firstIcon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = ViewIds.thirdIcon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = ViewIds.loginFourthLabel;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = ViewIds.loginFifthLabel;
      TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      id = ViewIds.loginSixthLabel;
      TextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
      if (sixthLabel == null) {
        break missingId;
      }

      id = ViewIds.loginSeventhLabel;
      TextView seventhLabel = ViewBindings.findChildViewById(rootView, id);
      if (seventhLabel == null) {
        break missingId;
      }

      // rootView is stored as given, so any View can serve as the root, as long as all thirteen
      // children were found.
      return new AccountWidgetLoginViewBinding(rootView, firstLabel, secondLabel, thirdLabel,
          firstButton, secondButton, thirdButton, firstIcon, secondIcon, thirdIcon, fourthLabel,
          fifthLabel, sixthLabel, seventhLabel);
    }
    // Only reached through a break, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
