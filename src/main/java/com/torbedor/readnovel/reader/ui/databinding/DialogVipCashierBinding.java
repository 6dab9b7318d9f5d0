/*
 * Wraps the vip cashier layout, whose FrameLayout root is also its only exposed view. inflate ends
 * in bind, which looks up no children. Binding therefore fails only on a null root or a root that
 * is not a FrameLayout.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DialogVipCashierBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootLayout;

	/**
	 * Refers to the same FrameLayout as rootLayout, because bind passes the root to the
	 * constructor twice.
	 */
	@NonNull
	public final FrameLayout flDialogVipCashier;

	private DialogVipCashierBinding(@NonNull FrameLayout rootLayout,
			@NonNull FrameLayout cashierContainer) {
		this.rootLayout = rootLayout;
		this.flDialogVipCashier = cashierContainer;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootLayout;
	}

	@NonNull
	public static DialogVipCashierBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogVipCashierBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(ResourceRefSlots.resRefSmallZ, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogVipCashierBinding bind(@NonNull View rootView) {
		// Rejects null with a NullPointerException carrying the message rootView, before any cast
		// is tried.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// Throws ClassCastException if the inflated layout's root is not a FrameLayout.
		FrameLayout cashierContainer = (FrameLayout) rootView;
		return new DialogVipCashierBinding((FrameLayout) rootView, cashierContainer);
	}
}
