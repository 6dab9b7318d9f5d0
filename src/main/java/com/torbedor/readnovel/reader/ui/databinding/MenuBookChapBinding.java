/*
 * Wraps the chapter directory panel layout and holds typed references to its views. inflate builds
 * it from ResourceRefSlots.resRefS and passes the root to bind, which looks up fifteen descendant
 * views by id and constructs the binding. One field, listContainer, is not searched for but is the
 * root itself, so the object holds sixteen public view references, one of which is the same
 * LinearLayout that getRoot returns. A missing descendant ends in a NullPointerException naming
 * its id.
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
     * The same LinearLayout instance as listContainer; both come from the one cast of rootView in
     * bind.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ShapeableImageView bookCover;

    @NonNull
    public final ConstraintLayout bookInfo;

    @NonNull
    public final BookLabelView bookLabel;

    @NonNull
    public final ImageView chapSortToggle;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final FastScrollRecyclerView chapterList;

    /**
     * Not found by id: it aliases the root, so changes made through it, such as to children,
     * padding or visibility, apply to the whole panel returned by getRoot.
     */
    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final ImageView bookMore;

    @NonNull
    public final LinearLayout menuDiscount;

    @NonNull
    public final ImageView menuDiscountIcon;

    @NonNull
    public final ImageView menuDiscountArrow;

    @NonNull
    public final TextView emptyLabel;

    @NonNull
    public final TextView footerLabel;

    @NonNull
    public final FrameLayout overlayContainer;

    /**
     * Parameter order must match the call in bind, where many neighbours share the TextView or
     * ImageView type and a swap would still compile.
     */
    private MenuBookChapBinding(@NonNull LinearLayout root,
            @NonNull TextView titleText,
            @NonNull ShapeableImageView bookCover,
            @NonNull ConstraintLayout bookInfo,
            @NonNull BookLabelView bookLabel,
            @NonNull ImageView chapSortToggle,
            @NonNull TextView nameText,
            @NonNull TextView countText,
            @NonNull FastScrollRecyclerView chapterList,
            @NonNull LinearLayout listContainer,
            @NonNull ImageView bookMore,
            @NonNull LinearLayout menuDiscount,
            @NonNull ImageView menuDiscountIcon,
            @NonNull ImageView menuDiscountArrow,
            @NonNull TextView emptyLabel,
            @NonNull TextView footerLabel,
            @NonNull FrameLayout overlayContainer) {
        this.root = root;
        this.titleText = titleText;
        this.bookCover = bookCover;
        this.bookInfo = bookInfo;
        this.bookLabel = bookLabel;
        this.chapSortToggle = chapSortToggle;
        this.nameText = nameText;
        this.countText = countText;
        this.chapterList = chapterList;
        this.listContainer = listContainer;
        this.bookMore = bookMore;
        this.menuDiscount = menuDiscount;
        this.menuDiscountIcon = menuDiscountIcon;
        this.menuDiscountArrow = menuDiscountArrow;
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
        // Attach stays false in the inflater call; the parent only lends layout params, and
        // addView below does the attaching, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(ResourceRefSlots.resRefS, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each id only among descendants of rootView, in a fixed order, and stops at the
     * first missing one; id is reassigned before every lookup so the error path can name it.
     * rootView must be a LinearLayout, because it becomes both root and listContainer.
     */
    @NonNull
    public static MenuBookChapBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ResourceIdSlots.idSlotK;
            // The generic lookup is cast to the declared type on assignment, so a view of an
            // unrelated class under this id throws ClassCastException rather than the missing-view
            // error.
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotL;
            ShapeableImageView bookCover = ViewBindings.findChildViewById(rootView, id);
            if (bookCover == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallE0;
            ConstraintLayout bookInfo = ViewBindings.findChildViewById(rootView, id);
            if (bookInfo == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallJ0;
            BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
            if (bookLabel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallM0;
            ImageView chapSortToggle = ViewBindings.findChildViewById(rootView, id);
            if (chapSortToggle == null) {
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
            // The cast of rootView runs before the remaining lookups, so a root that is not a
            // LinearLayout fails with ClassCastException even if every later view is present.
            id = ResourceIdSlots.idSlotSmallD1;
            ImageView bookMore = ViewBindings.findChildViewById(rootView, id);
            if (bookMore == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotW4;
            LinearLayout menuDiscount = ViewBindings.findChildViewById(rootView, id);
            if (menuDiscount == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotX4;
            ImageView menuDiscountIcon = ViewBindings.findChildViewById(rootView, id);
            if (menuDiscountIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotZ4;
            ImageView menuDiscountArrow = ViewBindings.findChildViewById(rootView, id);
            if (menuDiscountArrow == null) {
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

            // Last of the fifteen lookups; passing it means every required descendant exists.
            id = ResourceIdSlots.idSlotE5;
            FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
            if (overlayContainer == null) {
                break missingId;
            }

            // listContainer is passed twice, once as root and once as its own field, so getRoot()
            // and listContainer return the same object.
            return new MenuBookChapBinding(listContainer, titleText, bookCover, bookInfo, bookLabel, chapSortToggle, nameText, countText, chapterList,
                    listContainer, bookMore, menuDiscount, menuDiscountIcon, menuDiscountArrow, emptyLabel, footerLabel, overlayContainer);
        }
        // Reached only through a break; getResourceName converts the last assigned id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
