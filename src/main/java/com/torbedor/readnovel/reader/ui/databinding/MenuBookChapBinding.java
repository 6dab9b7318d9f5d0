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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.eva.readUI.ui.chap.view.views.FastScrollRecyclerView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * UI binding for the chapter directory panel inside the reader menu.
 */
public final class MenuBookChapBinding implements ViewBinding {
    /**
     * This is the layout root. bind() also stores this same object in listContainer.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ShapeableImageView coverImage;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final BookLabelView bookLabel;

    @NonNull
    public final ImageView sortIcon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final FastScrollRecyclerView chapterList;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final ImageView scrollIcon;

    @NonNull
    public final LinearLayout emptyPanel;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView emptyLabel;

    @NonNull
    public final TextView footerLabel;

    @NonNull
    public final FrameLayout overlayContainer;

    /**
     * Only bind() calls this, and it passes the same LinearLayout as both root and listContainer.
     * Several parameters share a type, so an argument-order mismatch compiles without complaint.
     */
    private MenuBookChapBinding(@NonNull LinearLayout root,
            @NonNull TextView titleText,
            @NonNull ShapeableImageView coverImage,
            @NonNull ConstraintLayout headerLayout,
            @NonNull BookLabelView bookLabel,
            @NonNull ImageView sortIcon,
            @NonNull TextView nameText,
            @NonNull TextView countText,
            @NonNull FastScrollRecyclerView chapterList,
            @NonNull LinearLayout listContainer,
            @NonNull ImageView scrollIcon,
            @NonNull LinearLayout emptyPanel,
            @NonNull ImageView emptyIcon,
            @NonNull ImageView arrowIcon,
            @NonNull TextView emptyLabel,
            @NonNull TextView footerLabel,
            @NonNull FrameLayout overlayContainer) {
        this.root = root;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.headerLayout = headerLayout;
        this.bookLabel = bookLabel;
        this.sortIcon = sortIcon;
        this.nameText = nameText;
        this.countText = countText;
        this.chapterList = chapterList;
        this.listContainer = listContainer;
        this.scrollIcon = scrollIcon;
        this.emptyPanel = emptyPanel;
        this.emptyIcon = emptyIcon;
        this.arrowIcon = arrowIcon;
        this.emptyLabel = emptyLabel;
        this.footerLabel = footerLabel;
        this.overlayContainer = overlayContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MenuBookChapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBookChapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching. The view passed to bind() is then the layout root,
        // not the parent. If attachToParent is true, parent must be non-null.
        View root = inflater.inflate(ResourceRefSlots.resRefS, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires 15 child views found by id, plus a root that is a LinearLayout. The first absent id
     * aborts with NullPointerException.
     */
    @NonNull
    public static MenuBookChapBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ResourceIdSlots.idSlotK;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotL;
            ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallE0;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallJ0;
            BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
            if (bookLabel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallM0;
            ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
            if (sortIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallN0;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallA1;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallB1;
            FastScrollRecyclerView chapterList = ViewBindings.findChildViewById(rootView, id);
            if (chapterList == null) {
                break missingId;
            }

            // The root view doubles as the list container.
            LinearLayout listContainer = (LinearLayout) rootView;
            // The listContainer cast just above happens in the middle of the sequence. A root that
            // is not a LinearLayout throws ClassCastException there, before the remaining ids are
            // checked. Until this reassignment, id still holds the chapter list id.
            id = ResourceIdSlots.idSlotSmallD1;
            ImageView scrollIcon = ViewBindings.findChildViewById(rootView, id);
            if (scrollIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotW4;
            LinearLayout emptyPanel = ViewBindings.findChildViewById(rootView, id);
            if (emptyPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotX4;
            ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotZ4;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallA5;
            TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
            if (emptyLabel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallB5;
            TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
            if (footerLabel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotE5;
            FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
            if (overlayContainer == null) {
                break missingId;
            }

            // listContainer is passed twice, once as root and once as its own field, so getRoot()
            // and listContainer return the same view.
            return new MenuBookChapBinding(listContainer, titleText, coverImage, headerLayout, bookLabel, sortIcon, nameText, countText, chapterList,
                    listContainer, scrollIcon, emptyPanel, emptyIcon, arrowIcon, emptyLabel, footerLabel, overlayContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id in lookup order is reported. Later absent views go unmentioned
        // until this one is present.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
