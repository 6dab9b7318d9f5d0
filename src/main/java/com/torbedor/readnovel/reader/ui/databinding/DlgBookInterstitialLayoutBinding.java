/*
 * Binds the interstitial dialog layout. inflate produces the root and bind looks up eight required
 * views in a fixed order, throwing a NullPointerException that names the first absent id. Only
 * when every lookup succeeds is the private constructor called, so every field is non-null. The
 * root is kept private and returned by getRoot.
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

import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * Binds the views of the interstitial layout. It uses the same IDs as the ad pop-up binding but in
 * different roles: idSlotJ0 is btnClose here, and idSlotL0 is a TextView.
 */
public final class DlgBookInterstitialLayoutBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootLayout;

	@NonNull
	public final ImageView btnClose;

	/**
	 * A TextView here. It is filled from the constructor's titleText parameter, which is the view
	 * found at idSlotL0.
	 */
	@NonNull
	public final TextView btnGoto;

	@NonNull
	public final ConstraintLayout contentLayout;

	@NonNull
	public final ConstraintLayout imageLayout;

	@NonNull
	public final ConstraintLayout buttonLayout;

	@NonNull
	public final ImageView adImage;

	@NonNull
	public final TextView subtitleText;

	@NonNull
	public final VipGradientTextView vipText;

	/**
	 * Parameter names do not match the fields they fill: coverImage becomes btnClose and titleText
	 * becomes btnGoto. The three ConstraintLayout parameters share a type, so their order must
	 * match the call in bind, or views swap without a compile error.
	 */
	private DlgBookInterstitialLayoutBinding(@NonNull ConstraintLayout rootLayout,
			@NonNull ImageView coverImage,
			@NonNull TextView titleText,
			@NonNull ConstraintLayout contentLayout,
			@NonNull ConstraintLayout imageLayout,
			@NonNull ConstraintLayout buttonLayout,
			@NonNull ImageView adImage,
			@NonNull TextView subtitleText,
			@NonNull VipGradientTextView vipText) {
		this.rootLayout = rootLayout;
		this.btnClose = coverImage;
		this.btnGoto = titleText;
		this.contentLayout = contentLayout;
		this.imageLayout = imageLayout;
		this.buttonLayout = buttonLayout;
		this.adImage = adImage;
		this.subtitleText = subtitleText;
		this.vipText = vipText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootLayout;
	}

	@NonNull
	public static DlgBookInterstitialLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * parent must be non-null when attachToParent is true, since parent.addView is called directly
	 * after inflating with attach set to false.
	 */
	@NonNull
	public static DlgBookInterstitialLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(ResourceRefSlots.resRefB, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DlgBookInterstitialLayoutBinding bind(@NonNull View rootView) {
		int id;
		// Ids are tried in the order listed. idSlotSmallF7, which the ad pop-up binding reads as
		// its title, is not looked up here, so bind does not fail when it is absent.
		missingId: {
			id = ResourceIdSlots.idSlotJ0;
			ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
			if (coverImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotL0;
			TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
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

			// The cast requires the inflated root to be a ConstraintLayout, and throws
			// ClassCastException otherwise.
			return new DlgBookInterstitialLayoutBinding((ConstraintLayout) rootView, coverImage,
					titleText, contentLayout, imageLayout, buttonLayout, adImage, subtitleText,
					vipText);
		}
		// Names the resource of the first id whose lookup returned null. Later ids were never
		// tried.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
