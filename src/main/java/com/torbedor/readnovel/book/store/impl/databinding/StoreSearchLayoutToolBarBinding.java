/*
 * Binds the store's search toolbar layout, whose root is a LinearLayout, to eleven required
 * children: badge, containers, icons, texts, the tab indicator and the VIP entrance view. The
 * inflate methods pass the inflated tree to bind. bind looks the children up in a fixed order,
 * builds the binding only when every one is found, and otherwise throws a NullPointerException
 * naming the first missing id. Several fields carry names that differ from their view ids, so each
 * id is noted on its field.
 */
package com.torbedor.readnovel.book.store.impl.databinding;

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

import com.torbedor.base.view.BubbleBadgeView;
import com.torbedor.readnovel.book.store.impl.LayoutIds;
import com.torbedor.readnovel.book.store.impl.ViewIds;
import com.torbedor.readnovel.vip.widget.VipEntranceView;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

public final class StoreSearchLayoutToolBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BubbleBadgeView badgeView;

    /**
     * Bound to the child with id left_container.
     */
    @NonNull
    public final LinearLayout languageLl;

    /**
     * Bound to the child with id center_container.
     */
    @NonNull
    public final LinearLayout bookStoreSearchLl;

    @NonNull
    public final ImageView searchIcon;

    /**
     * Bound to the child with id frame_container.
     */
    @NonNull
    public final FrameLayout tabBar;

    /**
     * Bound to the child with id right_container.
     */
    @NonNull
    public final LinearLayout bookStoreRewardLl;

    @NonNull
    public final TextView labelText;

    /**
     * Bound to the child with id magic_indicator.
     */
    @NonNull
    public final MagicIndicator tab;

    @NonNull
    public final ConstraintLayout tabContainer;

    @NonNull
    public final TextView countText;

    /**
     * Bound to the child with id vip_entrance_view.
     */
    @NonNull
    public final VipEntranceView vevBookStore;

    /**
     * The parameters are named after the view ids and are stored under different field names:
     * leftContainer goes to languageLl, centerContainer to bookStoreSearchLl, frameContainer to
     * tabBar, rightContainer to bookStoreRewardLl, magicIndicator to tab and vipEntranceView to
     * vevBookStore.
     */
    private StoreSearchLayoutToolBarBinding(@NonNull LinearLayout rootView,
        @NonNull BubbleBadgeView badgeView, @NonNull LinearLayout leftContainer,
        @NonNull LinearLayout centerContainer, @NonNull ImageView searchIcon,
        @NonNull FrameLayout frameContainer, @NonNull LinearLayout rightContainer,
        @NonNull TextView labelText, @NonNull MagicIndicator magicIndicator,
        @NonNull ConstraintLayout tabContainer, @NonNull TextView countText,
        @NonNull VipEntranceView vipEntranceView) {
        this.rootView = rootView;
        this.badgeView = badgeView;
        this.languageLl = leftContainer;
        this.bookStoreSearchLl = centerContainer;
        this.searchIcon = searchIcon;
        this.tabBar = frameContainer;
        this.bookStoreRewardLl = rightContainer;
        this.labelText = labelText;
        this.tab = magicIndicator;
        this.tabContainer = tabContainer;
        this.countText = countText;
        this.vevBookStore = vipEntranceView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreSearchLayoutToolBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreSearchLayoutToolBarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params; the view joins it only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.store_search_layout_tool_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreSearchLayoutToolBarBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id, which the error below reports.
        int id;
        // Eleven lookups run in order from badge_view to vip_entrance_view. If, say, the first six
        // are found but label_text is not, id holds ViewIds.label_text when the block is left, and
        // magic_indicator, tab_container, count_text and vip_entrance_view are never searched.
        missingId: {
            id = ViewIds.badge_view;
            BubbleBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = ViewIds.left_container;
            LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftContainer == null) {
                break missingId;
            }

            id = ViewIds.center_container;
            LinearLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
            if (centerContainer == null) {
                break missingId;
            }

            id = ViewIds.search_icon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = ViewIds.frame_container;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewIds.right_container;
            LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            id = ViewIds.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.magic_indicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = ViewIds.tab_container;
            ConstraintLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
            if (tabContainer == null) {
                break missingId;
            }

            id = ViewIds.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ViewIds.vip_entrance_view;
            VipEntranceView vipEntranceView = ViewBindings.findChildViewById(rootView, id);
            if (vipEntranceView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // eleven children were found.
            return new StoreSearchLayoutToolBarBinding((LinearLayout) rootView, badgeView,
                leftContainer, centerContainer, searchIcon, frameContainer, rightContainer,
                labelText, magicIndicator, tabContainer, countText, vipEntranceView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
