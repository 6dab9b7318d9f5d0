/*
 * Binds the free-exit ad retain dialog, whose root is a LinearLayout. inflate inflates the layout
 * and calls bind, which finds ten required child views by ResourceIdSlots id in a fixed order.
 * bind then passes them, with the cast root, to the private constructor. A missing view ends the
 * search at that id and raises a NullPointerException naming its resource, so no partly filled
 * binding is ever returned.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DlgFreeExitAdRetainBinding implements ViewBinding {
	/**
	 * Holds the view passed to bind, cast to LinearLayout, and is returned only through getRoot.
	 */
	@NonNull
	private final LinearLayout rootLayout;

	@NonNull
	public final ImageView btnClose;

	@NonNull
	public final LinearLayout contentLayout;

	/**
	 * Expected as a RelativeLayout at idSlotA1, the same id that the ad pop-up binding reads as a
	 * ConstraintLayout. Each binding casts to its own type, so in this layout that id must hold a
	 * RelativeLayout.
	 */
	@NonNull
	public final RelativeLayout btnWatch;

	@NonNull
	public final LinearLayout leftLayout;

	@NonNull
	public final LinearLayout rightLayout;

	@NonNull
	public final ImageView adImage;

	@NonNull
	public final ImageView iconImage;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final TextView subtitleText;

	@NonNull
	public final VipGradientTextView vipText;

	/**
	 * Parameters are assigned by position. btnClose, adImage and iconImage are all ImageView, and
	 * contentLayout, leftLayout and rightLayout are all LinearLayout. Swapping same-typed
	 * arguments in bind therefore compiles but binds the wrong views.
	 */
	private DlgFreeExitAdRetainBinding(@NonNull LinearLayout rootLayout,
			@NonNull ImageView btnClose,
			@NonNull LinearLayout contentLayout,
			@NonNull RelativeLayout btnWatch,
			@NonNull LinearLayout leftLayout,
			@NonNull LinearLayout rightLayout,
			@NonNull ImageView adImage,
			@NonNull ImageView iconImage,
			@NonNull TextView titleText,
			@NonNull TextView subtitleText,
			@NonNull VipGradientTextView vipText) {
		this.rootLayout = rootLayout;
		this.btnClose = btnClose;
		this.contentLayout = contentLayout;
		this.btnWatch = btnWatch;
		this.leftLayout = leftLayout;
		this.rightLayout = rightLayout;
		this.adImage = adImage;
		this.iconImage = iconImage;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.vipText = vipText;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootLayout;
	}

	@NonNull
	public static DlgFreeExitAdRetainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * parent must be non-null when attachToParent is true. Attaching happens only after inflation,
	 * so bind always receives the layout root.
	 */
	@NonNull
	public static DlgFreeExitAdRetainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(ResourceRefSlots.resRefC, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DlgFreeExitAdRetainBinding bind(@NonNull View rootView) {
		int id;
		// For example, if idSlotSmallG3 has no match, the views found before it are discarded and
		// the exception names idSlotSmallG3's resource.
		missingId: {
			id = ResourceIdSlots.idSlotJ0;
			ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
			if (btnClose == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotO0;
			LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotA1;
			RelativeLayout btnWatch = ViewBindings.findChildViewById(rootView, id);
			if (btnWatch == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotB1;
			LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
			if (leftLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotD1;
			LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
			if (rightLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallO2;
			ImageView adImage = ViewBindings.findChildViewById(rootView, id);
			if (adImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallG3;
			ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
			if (iconImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallG7;
			TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallS7;
			TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallQ8;
			VipGradientTextView vipText = ViewBindings.findChildViewById(rootView, id);
			if (vipText == null) {
				break missingId;
			}

			// Throws ClassCastException here if the layout root is not a LinearLayout, even when
			// every child lookup succeeded.
			return new DlgFreeExitAdRetainBinding((LinearLayout) rootView, btnClose,
					contentLayout, btnWatch, leftLayout, rightLayout, adImage, iconImage,
					titleText, subtitleText, vipText);
		}
		// Converts the failing id into its package:type/entry resource name for the exception
		// message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
