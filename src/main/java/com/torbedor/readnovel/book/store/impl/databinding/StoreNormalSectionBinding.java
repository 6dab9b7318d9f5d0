/*
 * Binds the store section layout: a RandomBookGroupView, a SectionMoreView, a
 * StoreBottomRefreshView and a title TextView under a ConstraintLayout root. The inflate methods
 * pass the inflated tree to bind. bind requires all four children in a fixed order and throws a
 * NullPointerException naming the first one that is missing.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.book.store.impl.view.RandomBookGroupView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;
import com.torbedor.readnovel.book.store.impl.view.StoreBottomRefreshView;

public final class StoreNormalSectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RandomBookGroupView randomBookGroup;

    /**
     * Bound to the child with id section_more.
     */
    @NonNull
    public final SectionMoreView sectionMore;

    /**
     * Bound to the child with id section_bottom_refresh.
     */
    @NonNull
    public final StoreBottomRefreshView bottomRefreshView;

    @NonNull
    public final TextView sectionTitle;

    private StoreNormalSectionBinding(@NonNull ConstraintLayout rootView,
        @NonNull RandomBookGroupView randomBookGroup, @NonNull SectionMoreView sectionMore,
        @NonNull StoreBottomRefreshView bottomRefreshView, @NonNull TextView sectionTitle) {
        this.rootView = rootView;
        this.randomBookGroup = randomBookGroup;
        this.sectionMore = sectionMore;
        this.bottomRefreshView = bottomRefreshView;
        this.sectionTitle = sectionTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreNormalSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreNormalSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The parent supplies layout params, and the view is added to it only when attachToParent
        // is true.
        View root = inflater.inflate(LayoutIds.store_normal_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreNormalSectionBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // The search order is random_book_group, section_more, section_bottom_refresh,
        // section_title. For example, a missing section_more leaves the block with id equal to
        // ViewIds.section_more, so the refresh view and the title are never looked up.
        missingId: {
            id = ViewIds.random_book_group;
            RandomBookGroupView randomBookGroup = ViewBindings.findChildViewById(rootView, id);
            if (randomBookGroup == null) {
                break missingId;
            }

            id = ViewIds.section_more;
            SectionMoreView sectionMore = ViewBindings.findChildViewById(rootView, id);
            if (sectionMore == null) {
                break missingId;
            }

            id = ViewIds.section_bottom_refresh;
            StoreBottomRefreshView bottomRefreshView = ViewBindings.findChildViewById(rootView, id);
            if (bottomRefreshView == null) {
                break missingId;
            }

            id = ViewIds.section_title;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            // The arguments follow the constructor's order, which differs from the field order
            // only in name. The root must be a ConstraintLayout for the cast to succeed.
            return new StoreNormalSectionBinding((ConstraintLayout) rootView, randomBookGroup,
                sectionMore, bottomRefreshView, sectionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
