/*
 * Wraps an inflated dialog layout whose root is a ConstraintLayout and exposes its seven child
 * views as final fields, so callers can reach them without repeated lookups. Callers either use
 * inflate, which builds the layout and passes its root to bind, or call bind directly on a root
 * that is already inflated. bind finds every child before the private constructor runs. As a
 * result, a binding that gets constructed never holds a null view.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookUnlockAdDlgLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView secondText;

  /**
   * Only bind calls this, after all seven lookups succeed. The firstText argument is stored in the
   * textFirst field.
   */
  private BookUnlockAdDlgLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull ImageView fourthImage, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.content = content;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.textFirst = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookUnlockAdDlgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment. Because inflation runs with a null parent, the root's
    // layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookUnlockAdDlgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching. The parent only supplies
    // LayoutParams, and the returned View is the layout root rather than the parent. Attachment,
    // if requested, happens just below. When attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(ResourceRefSlots.bookUnlockAdDlgLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookUnlockAdDlgLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup. When the block is left early, it still names the view
    // that was not found.
    int id;
    // Lookups run in a fixed order, and the first missing view breaks out of the labeled block, so
    // views after it are never looked up. Example: if the third image is absent, id holds
    // bookUnlockAdThirdImage at the break, and that resource's name ends up in the exception
    // message.
    missingId: {
      id = ResourceIdSlots.bookUnlockAdContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ResourceIdSlots.bookUnlockAdFirstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.bookUnlockAdSecondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.bookUnlockAdThirdImage;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.bookUnlockAdFourthImage;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = ResourceIdSlots.bookUnlockAdFirstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ResourceIdSlots.bookUnlockAdSecondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A root of any other type throws ClassCastException
      // here, even when all seven children were found.
      return new BookUnlockAdDlgLayoutBinding((ConstraintLayout) rootView, content, firstImage,
          secondImage, thirdImage, fourthImage, firstText, secondText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
