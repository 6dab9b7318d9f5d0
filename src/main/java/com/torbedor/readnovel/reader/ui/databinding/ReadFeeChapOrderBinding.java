/*
 * Inflates the order popup layout and exposes its check box, ListLayout, two text views, the root
 * LinearLayout and the bound title section. bind searches for each child by id and converts the
 * title child into a PopTitleBinding. It builds the holder only when every lookup succeeds;
 * otherwise it throws with the missing id's name.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.general.res.databinding.PopTitleBinding;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

/**
 * Binds the chapter order popup. titleBinding is a nested binding for an included layout, not a plain
 * view.
 */
public final class ReadFeeChapOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ListLayout list;

  @NonNull
  public final TextView confirmView;

  /**
   * Assigned from the root view itself in bind, so it is the same object as getRoot().
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PopTitleBinding titleBinding;

  @NonNull
  public final TextView payBtn;

  /**
   * Fields take renamed parameters: auto goes to checkBox, chapterList to list, orderExplain to
   * confirmView and viewByOrder to payBtn.
   */
  private ReadFeeChapOrderBinding(@NonNull LinearLayout rootView, @NonNull CheckBox auto,
      @NonNull ListLayout chapterList, @NonNull TextView orderExplain, @NonNull LinearLayout root,
      @NonNull PopTitleBinding title, @NonNull TextView viewByOrder) {
    this.rootView = rootView;
    this.checkBox = auto;
    this.list = chapterList;
    this.confirmView = orderExplain;
    this.root = root;
    this.titleBinding = title;
    this.payBtn = viewByOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadFeeChapOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadFeeChapOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the explicit addView
    // below.
    View root = inflater.inflate(ResourceRefSlots.resRefSmallJ0, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadFeeChapOrderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = ResourceIdSlots.idSlotSmallI;
      CheckBox auto = ViewBindings.findChildViewById(rootView, id);
      if (auto == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotSmallR4;
      ListLayout chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      id = ResourceIdSlots.idSlotM5;
      TextView orderExplain = ViewBindings.findChildViewById(rootView, id);
      if (orderExplain == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout. The same cast
      // is repeated in the return.
      LinearLayout root = (LinearLayout) rootView;

      id = ResourceIdSlots.idSlotO6;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Reached only when title is non-null. titleBinding holds the returned binding, not the raw
      // title view.
      PopTitleBinding binding_title = PopTitleBinding.bind(title);

      id = ResourceIdSlots.idSlotR8;
      TextView viewByOrder = ViewBindings.findChildViewById(rootView, id);
      if (viewByOrder == null) {
        break missingId;
      }

      return new ReadFeeChapOrderBinding((LinearLayout) rootView, auto, chapterList, orderExplain,
          root, binding_title, viewByOrder);
    }
    // At this point id is the slot of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
