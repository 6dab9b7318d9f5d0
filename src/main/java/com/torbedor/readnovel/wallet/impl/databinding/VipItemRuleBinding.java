/*
 * Wraps an inflated rule item whose root is a LinearLayout and exposes it both through getRoot and
 * as llVipRules. inflate creates the root and bind casts it; no child lookup happens, so bind
 * cannot report a missing view.
 */
package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

/**
 * Binding for layout LayoutResourceIds.vipItemRule with no child lookups. The root LinearLayout is
 * the only view exposed.
 */
public final class VipItemRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout llVipRules;

  private VipItemRuleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llVipRules) {
    this.root = rootView;
    this.llVipRules = llVipRules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VipItemRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipItemRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResourceIds.vipItemRule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipItemRuleBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this check is what rejects a null
    // argument, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llVipRules and the root are the same object.
    LinearLayout llVipRules = (LinearLayout) rootView;

    // The cast above throws ClassCastException for a root of another type before this constructor
    // runs.
    return new VipItemRuleBinding((LinearLayout) rootView, llVipRules);
  }
}
