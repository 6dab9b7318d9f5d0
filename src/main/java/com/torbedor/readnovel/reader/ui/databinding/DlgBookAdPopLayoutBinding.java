/*
 * Binds the ad pop-up dialog layout. inflate inflates it and hands the root to bind, which looks
 * up nine required child views by ResourceIdSlots id in a fixed order. The binding is built only
 * if all nine are found. The first missing id stops the search and is reported by resource name in
 * a NullPointerException. Some constructor parameter names differ from the field names, so which
 * view lands in which field is fixed by argument position in the call from bind.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DlgBookAdPopLayoutBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootLayout;

	@NonNull
	public final ImageView btnClose;

	@NonNull
	public final LinearLayout adLayout;

	/**
	 * Filled from the constructor's contentLayout parameter, which is the view bind found at
	 * idSlotSmallZ1.
	 */
	@NonNull
	public final ConstraintLayout dialogContainer;

	@NonNull
	public final ConstraintLayout imageLayout;

	/**
	 * A ConstraintLayout rather than a button widget. It is filled from the buttonLayout view
	 * found at idSlotD1.
	 */
	@NonNull
	public final ConstraintLayout btnGoto;

	@NonNull
	public final ImageView adImage;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final TextView subtitleText;

	/**
	 * Must be a VipGradientTextView. If the view at idSlotSmallQ8 is any other type, bind throws
	 * ClassCastException.
	 */
	@NonNull
	public final VipGradientTextView vipText;

	/**
	 * Arguments are stored by position: closeButton goes to btnClose, contentLayout to
	 * dialogContainer and buttonLayout to btnGoto. Three parameters are ConstraintLayout, so
	 * reordering them without updating the call in bind still compiles but puts views in the wrong
	 * fields.
	 */
	private DlgBookAdPopLayoutBinding(@NonNull ConstraintLayout rootLayout,
			@NonNull ImageView closeButton,
			@NonNull LinearLayout adLayout,
			@NonNull ConstraintLayout contentLayout,
			@NonNull ConstraintLayout imageLayout,
			@NonNull ConstraintLayout buttonLayout,
			@NonNull ImageView adImage,
			@NonNull TextView titleText,
			@NonNull TextView subtitleText,
			@NonNull VipGradientTextView vipText) {
		this.rootLayout = rootLayout;
		this.btnClose = closeButton;
		this.adLayout = adLayout;
		this.dialogContainer = contentLayout;
		this.imageLayout = imageLayout;
		this.btnGoto = buttonLayout;
		this.adImage = adImage;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.vipText = vipText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootLayout;
	}

	@NonNull
	public static DlgBookAdPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * parent must be non-null when attachToParent is true. The inflater never attaches, so the
	 * returned root is the layout and not parent.
	 */
	@NonNull
	public static DlgBookAdPopLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(ResourceRefSlots.resRefA, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DlgBookAdPopLayoutBinding bind(@NonNull View rootView) {
		int id;
		// For example, if idSlotL0 finds nothing, id still holds idSlotL0 at the break, so the
		// message names that resource and the seven later ids are never checked.
		missingId: {
			id = ResourceIdSlots.idSlotJ0;
			ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
			if (closeButton == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotL0;
			LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
			if (adLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallZ1;
			ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotA1;
			ConstraintLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
			if (imageLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotD1;
			ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
			if (buttonLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallM2;
			ImageView adImage = ViewBindings.findChildViewById(rootView, id);
			if (adImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallF7;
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

			// This cast succeeds only when the layout root is a ConstraintLayout.
			return new DlgBookAdPopLayoutBinding((ConstraintLayout) rootView, closeButton,
					adLayout, contentLayout, imageLayout, buttonLayout, adImage, titleText,
					subtitleText, vipText);
		}
		// Names the resource of the first id whose lookup returned null.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
