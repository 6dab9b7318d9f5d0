/*
 * Inflates the recommendation dialog layout and gathers its twenty-three required child views into
 * final public fields, next to a private root ConstraintLayout. Both inflate methods end in bind.
 * bind looks each view up by its ResourceIdSlots id in a fixed order and passes them all to the
 * private constructor in one call. If any lookup comes back null, bind stops at that id and throws
 * a NullPointerException naming its resource, so a binding exists only when every view was found.
 * Callers reach the child views through the fields and the root through getRoot.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.dialog.ui.RecommendRecyclerView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class DialogRecommendBookBinding implements ViewBinding {
	/**
	 * Holds the view that bind was given, cast to ConstraintLayout. It is private and exposed only
	 * through getRoot, unlike the child views.
	 */
	@NonNull
	private final ConstraintLayout rootLayout;

	/**
	 * Bound from idSlotSmallG1, the first id bind checks, so a layout without it fails before any
	 * other view is looked up.
	 */
	@NonNull
	public final LinearLayout layoutTtsEntry;

	@NonNull
	public final ConstraintLayout clDialogReadRecommend;

	@NonNull
	public final FlowLayout tagFlowLayout;

	@NonNull
	public final ImageView coverImage;

	@NonNull
	public final ImageView ivDialogReadRecommendClose;

	@NonNull
	public final ImageView iconImage;

	@NonNull
	public final ImageView ratingImage;

	/**
	 * The four star images come from idSlotX2, idSlotY2, idSlotZ2 and idSlotSmallP3, in that
	 * order. bind treats each one as required, so a layout with fewer star views throws instead of
	 * leaving a field null.
	 */
	@NonNull
	public final ImageView starImageOne;

	@NonNull
	public final ImageView starImageTwo;

	@NonNull
	public final ImageView starImageThree;

	@NonNull
	public final ImageView starImageFour;

	@NonNull
	public final FrameLayout adContainer;

	@NonNull
	public final LinearLayout clDialogReadRecommendWelfare;

	@NonNull
	public final LinearLayout footerLayout;

	/**
	 * Typed as RecommendRecyclerView, so the view at idSlotSmallL6 must be that class or a
	 * subclass. The generic lookup result is cast at the assignment in bind, and any other view
	 * type throws ClassCastException there.
	 */
	@NonNull
	public final RecommendRecyclerView rrvDialogReadRecommend;

	@NonNull
	public final TextView tvDialogReadRecommendTitle;

	@NonNull
	public final TextView authorText;

	@NonNull
	public final TextView descriptionText;

	@NonNull
	public final TextView tvDialogReadRecommendContent;

	/**
	 * Narrower than the other text fields: the view at idSlotI7 must be an AppCompatTextView for
	 * the assignment in bind to succeed.
	 */
	@NonNull
	public final AppCompatTextView actionText;

	@NonNull
	public final TextView tagText;

	/**
	 * Both divider fields are plain View, so any view class found at idSlotV8 or idSlotW8
	 * satisfies the lookup.
	 */
	@NonNull
	public final View dividerView;

	@NonNull
	public final View bottomDividerView;

	/**
	 * Receives views that bind has already checked for null. Because the constructor is private
	 * and only bind calls it, none of the fields is null.
	 */
	private DialogRecommendBookBinding(@NonNull ConstraintLayout rootLayout,
			@NonNull LinearLayout layoutTtsEntry,
			@NonNull ConstraintLayout clDialogReadRecommend,
			@NonNull FlowLayout tagFlowLayout,
			@NonNull ImageView coverImage,
			@NonNull ImageView ivDialogReadRecommendClose,
			@NonNull ImageView iconImage,
			@NonNull ImageView ratingImage,
			@NonNull ImageView starImageOne,
			@NonNull ImageView starImageTwo,
			@NonNull ImageView starImageThree,
			@NonNull ImageView starImageFour,
			@NonNull FrameLayout adContainer,
			@NonNull LinearLayout clDialogReadRecommendWelfare,
			@NonNull LinearLayout footerLayout,
			@NonNull RecommendRecyclerView rrvDialogReadRecommend,
			@NonNull TextView tvDialogReadRecommendTitle,
			@NonNull TextView authorText,
			@NonNull TextView descriptionText,
			@NonNull TextView tvDialogReadRecommendContent,
			@NonNull AppCompatTextView actionText,
			@NonNull TextView tagText,
			@NonNull View dividerView,
			@NonNull View bottomDividerView) {
		this.rootLayout = rootLayout;
		this.layoutTtsEntry = layoutTtsEntry;
		this.clDialogReadRecommend = clDialogReadRecommend;
		this.tagFlowLayout = tagFlowLayout;
		this.coverImage = coverImage;
		this.ivDialogReadRecommendClose = ivDialogReadRecommendClose;
		this.iconImage = iconImage;
		this.ratingImage = ratingImage;
		this.starImageOne = starImageOne;
		this.starImageTwo = starImageTwo;
		this.starImageThree = starImageThree;
		this.starImageFour = starImageFour;
		this.adContainer = adContainer;
		this.clDialogReadRecommendWelfare = clDialogReadRecommendWelfare;
		this.footerLayout = footerLayout;
		this.rrvDialogReadRecommend = rrvDialogReadRecommend;
		this.tvDialogReadRecommendTitle = tvDialogReadRecommendTitle;
		this.authorText = authorText;
		this.descriptionText = descriptionText;
		this.tvDialogReadRecommendContent = tvDialogReadRecommendContent;
		this.actionText = actionText;
		this.tagText = tagText;
		this.dividerView = dividerView;
		this.bottomDividerView = bottomDividerView;
	}

	/**
	 * Returns the same object that was passed to bind, which after inflate is the freshly inflated
	 * layout root.
	 */
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootLayout;
	}

	/**
	 * Inflates with no parent, so the root is attached nowhere and receives no layout params from
	 * a container.
	 */
	@NonNull
	public static DialogRecommendBookBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * parent must be non-null when attachToParent is true, because parent.addView is called on it
	 * directly.
	 */
	@NonNull
	public static DialogRecommendBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false makes inflate return the layout root rather than parent, while parent
		// still supplies layout params. Attaching is done by hand below so that bind receives the
		// root.
		View root = inflater.inflate(ResourceRefSlots.resRefSmallY, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		// If a required id is absent, bind throws here after the root has already been added to
		// parent when attachToParent was true.
		return bind(root);
	}

	@NonNull
	public static DialogRecommendBookBinding bind(@NonNull View rootView) {
		// Declared outside the block so that after a break it still holds the id whose lookup
		// failed.
		int id;
		// Every lookup breaks out of this labeled block on null, and only reaching the return
		// inside it avoids the exception below. For example, if idSlotQ1 yields null, the ids from
		// idSlotT2 onward are never looked up and the message names idSlotQ1's resource.
		missingId: {
			id = ResourceIdSlots.idSlotSmallG1;
			LinearLayout layoutTtsEntry = ViewBindings.findChildViewById(rootView, id);
			if (layoutTtsEntry == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallH1;
			ConstraintLayout clDialogReadRecommend = ViewBindings.findChildViewById(rootView, id);
			if (clDialogReadRecommend == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotQ1;
			FlowLayout tagFlowLayout = ViewBindings.findChildViewById(rootView, id);
			if (tagFlowLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotT2;
			ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
			if (coverImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotU2;
			ImageView ivDialogReadRecommendClose = ViewBindings.findChildViewById(rootView, id);
			if (ivDialogReadRecommendClose == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotV2;
			ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
			if (iconImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotW2;
			ImageView ratingImage = ViewBindings.findChildViewById(rootView, id);
			if (ratingImage == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotX2;
			ImageView starImageOne = ViewBindings.findChildViewById(rootView, id);
			if (starImageOne == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotY2;
			ImageView starImageTwo = ViewBindings.findChildViewById(rootView, id);
			if (starImageTwo == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotZ2;
			ImageView starImageThree = ViewBindings.findChildViewById(rootView, id);
			if (starImageThree == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallP3;
			ImageView starImageFour = ViewBindings.findChildViewById(rootView, id);
			if (starImageFour == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallL4;
			FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
			if (adContainer == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallY4;
			LinearLayout clDialogReadRecommendWelfare = ViewBindings.findChildViewById(rootView, id);
			if (clDialogReadRecommendWelfare == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallZ4;
			LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
			if (footerLayout == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallL6;
			RecommendRecyclerView rrvDialogReadRecommend = ViewBindings.findChildViewById(rootView, id);
			if (rrvDialogReadRecommend == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotE7;
			TextView tvDialogReadRecommendTitle = ViewBindings.findChildViewById(rootView, id);
			if (tvDialogReadRecommendTitle == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotF7;
			TextView authorText = ViewBindings.findChildViewById(rootView, id);
			if (authorText == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotG7;
			TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
			if (descriptionText == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotH7;
			TextView tvDialogReadRecommendContent = ViewBindings.findChildViewById(rootView, id);
			if (tvDialogReadRecommendContent == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotI7;
			AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
			if (actionText == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotSmallU8;
			TextView tagText = ViewBindings.findChildViewById(rootView, id);
			if (tagText == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotV8;
			View dividerView = ViewBindings.findChildViewById(rootView, id);
			if (dividerView == null) {
				break missingId;
			}

			id = ResourceIdSlots.idSlotW8;
			View bottomDividerView = ViewBindings.findChildViewById(rootView, id);
			if (bottomDividerView == null) {
				break missingId;
			}

			// The cast requires the layout root to be a ConstraintLayout. Any other root type
			// throws ClassCastException here even when all children were found.
			return new DialogRecommendBookBinding((ConstraintLayout) rootView, layoutTtsEntry,
					clDialogReadRecommend, tagFlowLayout, coverImage, ivDialogReadRecommendClose, iconImage, ratingImage,
					starImageOne, starImageTwo, starImageThree, starImageFour, adContainer,
					clDialogReadRecommendWelfare, footerLayout, rrvDialogReadRecommend, tvDialogReadRecommendTitle, authorText,
					descriptionText, tvDialogReadRecommendContent, actionText, tagText, dividerView, bottomDividerView);
		}
		// getResourceName turns the numeric id into its package:type/entry form for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
