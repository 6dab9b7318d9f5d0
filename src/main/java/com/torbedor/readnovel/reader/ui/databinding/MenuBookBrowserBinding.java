/*
 * Wraps an inflated reader browser menu layout and holds typed references to thirty of its
 * descendant views, so callers reach each one through a final field instead of repeated lookups.
 * Either inflate overload builds the view tree from the layout resource ResourceRefSlots.resRefR,
 * optionally attaches it to a parent, and hands the root to bind. bind resolves every child id
 * from ResourceIdSlots and then calls the private constructor. Callers can also call bind directly
 * on a view they inflated themselves. Once built, the object holds no mutable state, since every
 * field is final and set once.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.eva.readUI.ui.view.BatchDiscountBubbleView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;
import com.torbedor.readnovel.vip.widget.VipEntranceView;
import com.torbedor.readnovel.vip.widget.VipRenewalView;

/**
 * UI binding for the reader browser menu, including its progress bar and VIP views.
 */
public final class MenuBookBrowserBinding implements ViewBinding {
    /**
     * The inflated layout's top view, kept private and exposed only through getRoot; bind casts
     * the incoming view to ConstraintLayout, so a layout whose root is another type fails there
     * with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Each public field below is final and set exactly once by the constructor from a successful
     * lookup in bind, so none of them is null in a constructed binding; pointing a field at
     * another view means building a new binding.
     */
    @NonNull
    public final ImageView menuBack;

    @NonNull
    public final ImageView menuShelfAction;

    @NonNull
    public final ConstraintLayout menuTopArea;

    @NonNull
    public final ConstraintLayout menuTts;

    @NonNull
    public final LottieAnimationView ltReadMenuWelfareEntrance;

    @NonNull
    public final LinearLayout menuTopAreaBar;

    @NonNull
    public final ImageView menuCatalog;

    @NonNull
    public final LinearLayout layoutTtsGuideBubble;

    @NonNull
    public final ImageView menuSettingToggle;

    @NonNull
    public final BatchDiscountBubbleView menuDiscountBadge;

    @NonNull
    public final View menuThemeBackground;

    @NonNull
    public final ImageView menuModel;

    @NonNull
    public final View menuBottomNavSpace;

    @NonNull
    public final LinearLayout menuBottomArea;

    @NonNull
    public final FrameLayout menuSettingContainer;

    @NonNull
    public final View menuSettingNavSpace;

    @NonNull
    public final LinearLayout menuSettingOverlay;

    @NonNull
    public final ImageView ivDiscountTipArrow;


    @NonNull
    public final ConstraintLayout menuCenterArea;

    @NonNull
    public final ConstraintLayout viewTtsGuideMask;


    @NonNull
    public final TextView tvReadChapterName;

    @NonNull
    public final TextView tvReadProgress;

    @NonNull
    public final SeekBar seekReadProgress;

    @NonNull
    public final ImageView ivTtsGuideClose;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvDiscountTip;

    @NonNull
    public final TextView tvReadMenuShare;

    @NonNull
    public final TextView tvTtsBadge;


    @NonNull
    public final VipEntranceView vevReadMenu;


    @NonNull
    public final VipRenewalView vipRenewalView;

    /**
     * Private, so bind is the only way to create an instance; it stores its arguments as given,
     * and its parameter order must match the argument list in bind, where many neighbours share a
     * type (ImageView, TextView, ConstraintLayout) and a swap would still compile.
     */
    private MenuBookBrowserBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView menuBack,
            @NonNull ImageView menuShelfAction,
            @NonNull ConstraintLayout menuTopArea,
            @NonNull ConstraintLayout menuTts,
            @NonNull LottieAnimationView ltReadMenuWelfareEntrance,
            @NonNull LinearLayout menuTopAreaBar,
            @NonNull ImageView menuCatalog,
            @NonNull LinearLayout layoutTtsGuideBubble,
            @NonNull ImageView menuSettingToggle,
            @NonNull BatchDiscountBubbleView menuDiscountBadge,
            @NonNull View menuThemeBackground,
            @NonNull ImageView menuModel,
            @NonNull View menuBottomNavSpace,
            @NonNull LinearLayout menuBottomArea,
            @NonNull FrameLayout menuSettingContainer,
            @NonNull View menuSettingNavSpace,
            @NonNull LinearLayout menuSettingOverlay,
            @NonNull ImageView ivDiscountTipArrow,
            @NonNull ConstraintLayout menuCenterArea,
            @NonNull ConstraintLayout viewTtsGuideMask,
            @NonNull TextView tvReadChapterName,
            @NonNull TextView tvReadProgress,
            @NonNull SeekBar seekReadProgress,
            @NonNull ImageView ivTtsGuideClose,
            @NonNull TextView tvDiscount,
            @NonNull TextView tvDiscountTip,
            @NonNull TextView tvReadMenuShare,
            @NonNull TextView tvTtsBadge,
            @NonNull VipEntranceView vevReadMenu,
            @NonNull VipRenewalView vipRenewalView) {
        this.root = root;
        this.menuBack = menuBack;
        this.menuShelfAction = menuShelfAction;
        this.menuTopArea = menuTopArea;
        this.menuTts = menuTts;
        this.ltReadMenuWelfareEntrance = ltReadMenuWelfareEntrance;
        this.menuTopAreaBar = menuTopAreaBar;
        this.menuCatalog = menuCatalog;
        this.layoutTtsGuideBubble = layoutTtsGuideBubble;
        this.menuSettingToggle = menuSettingToggle;
        this.menuDiscountBadge = menuDiscountBadge;
        this.menuThemeBackground = menuThemeBackground;
        this.menuModel = menuModel;
        this.menuBottomNavSpace = menuBottomNavSpace;
        this.menuBottomArea = menuBottomArea;
        this.menuSettingContainer = menuSettingContainer;
        this.menuSettingNavSpace = menuSettingNavSpace;
        this.menuSettingOverlay = menuSettingOverlay;
        this.ivDiscountTipArrow = ivDiscountTipArrow;
        this.menuCenterArea = menuCenterArea;
        this.viewTtsGuideMask = viewTtsGuideMask;
        this.tvReadChapterName = tvReadChapterName;
        this.tvReadProgress = tvReadProgress;
        this.seekReadProgress = seekReadProgress;
        this.ivTtsGuideClose = ivTtsGuideClose;
        this.tvDiscount = tvDiscount;
        this.tvDiscountTip = tvDiscountTip;
        this.tvReadMenuShare = tvReadMenuShare;
        this.tvTtsBadge = tvTtsBadge;
        this.vevReadMenu = vevReadMenu;
        this.vipRenewalView = vipRenewalView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout instance that bind received, so adding this menu to or
        // removing it from a hierarchy goes through this view.
        return root;
    }

    @NonNull
    public static MenuBookBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params for the root, and
        // nothing is attached; the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBookBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false in this call: the parent only supplies layout params for the
        // root, and attaching is done separately below so the same root view reaches bind either
        // way.
        View root = inflater.inflate(ResourceRefSlots.resRefR, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the freshly inflated root, not the parent, so lookups start from the
        // layout's own top view.
        return bind(root);
    }

    /**
     * Looks up all 30 required child views in a fixed order and stops at the first one that is
     * absent. The lookups skip rootView itself, so an id placed on the root does not satisfy any
     * of them.
     */
    @NonNull
    public static MenuBookBrowserBinding bind(@NonNull View rootView) {
        // Reassigned right before each lookup so that, after a break, it still holds the id whose
        // view was not found.
        int id;
        // The labeled block gives every failed lookup one exit: break jumps past the return to the
        // shared error path, and only a run that finds all views reaches the constructor.
        missingId:
        {
            // Each id from ResourceIdSlots must name a view inside the layout that inflate uses;
            // an id that exists only in another layout makes the lookup return null and ends in
            // the missing-view error.
            id = ResourceIdSlots.idSlotSmallA3;
            // findChildViewById is generic, so its result is cast to the declared type on
            // assignment; a view found under this id with an unrelated class throws
            // ClassCastException here instead of taking the missing-view path.
            ImageView menuBack = ViewBindings.findChildViewById(rootView, id);
            if (menuBack == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallW3;
            ImageView menuShelfAction = ViewBindings.findChildViewById(rootView, id);
            if (menuShelfAction == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallP4;
            ConstraintLayout menuTopArea = ViewBindings.findChildViewById(rootView, id);
            if (menuTopArea == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallQ4;
            ConstraintLayout menuTts = ViewBindings.findChildViewById(rootView, id);
            if (menuTts == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotO4;
            LottieAnimationView ltReadMenuWelfareEntrance = ViewBindings.findChildViewById(rootView, id);
            if (ltReadMenuWelfareEntrance == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotR4;
            LinearLayout menuTopAreaBar = ViewBindings.findChildViewById(rootView, id);
            if (menuTopAreaBar == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotS4;
            ImageView menuCatalog = ViewBindings.findChildViewById(rootView, id);
            if (menuCatalog == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotT4;
            LinearLayout layoutTtsGuideBubble = ViewBindings.findChildViewById(rootView, id);
            if (layoutTtsGuideBubble == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotU4;
            ImageView menuSettingToggle = ViewBindings.findChildViewById(rootView, id);
            if (menuSettingToggle == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotY4;
            BatchDiscountBubbleView menuDiscountBadge = ViewBindings.findChildViewById(rootView, id);
            if (menuDiscountBadge == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallC5;
            // Declared as plain View, so any view class under this id is accepted; only its
            // absence fails.
            View menuThemeBackground = ViewBindings.findChildViewById(rootView, id);
            if (menuThemeBackground == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallH5;
            ImageView menuModel = ViewBindings.findChildViewById(rootView, id);
            if (menuModel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallI5;
            View menuBottomNavSpace = ViewBindings.findChildViewById(rootView, id);
            if (menuBottomNavSpace == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallK5;
            LinearLayout menuBottomArea = ViewBindings.findChildViewById(rootView, id);
            if (menuBottomArea == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallM5;
            FrameLayout menuSettingContainer = ViewBindings.findChildViewById(rootView, id);
            if (menuSettingContainer == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallO5;
            View menuSettingNavSpace = ViewBindings.findChildViewById(rootView, id);
            if (menuSettingNavSpace == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallP5;
            LinearLayout menuSettingOverlay = ViewBindings.findChildViewById(rootView, id);
            if (menuSettingOverlay == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallQ5;
            ImageView ivDiscountTipArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivDiscountTipArrow == null) {
                break missingId;
            }


            id = ResourceIdSlots.idSlotSmallW5;
            ConstraintLayout menuCenterArea = ViewBindings.findChildViewById(rootView, id);
            if (menuCenterArea == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallX5;
            ConstraintLayout viewTtsGuideMask = ViewBindings.findChildViewById(rootView, id);
            if (viewTtsGuideMask == null) {
                break missingId;
            }


            id = ResourceIdSlots.idSlotT5;
            TextView tvReadChapterName = ViewBindings.findChildViewById(rootView, id);
            if (tvReadChapterName == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotU5;
            TextView tvReadProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvReadProgress == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallC6;
            SeekBar seekReadProgress = ViewBindings.findChildViewById(rootView, id);
            if (seekReadProgress == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotU6;
            ImageView ivTtsGuideClose = ViewBindings.findChildViewById(rootView, id);
            if (ivTtsGuideClose == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotJ7;
            TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscount == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotK7;
            TextView tvDiscountTip = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountTip == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallD8;
            TextView tvReadMenuShare = ViewBindings.findChildViewById(rootView, id);
            if (tvReadMenuShare == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallT8;
            TextView tvTtsBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvTtsBadge == null) {
                break missingId;
            }


            id = ResourceIdSlots.idSlotS8;
            VipEntranceView vevReadMenu = ViewBindings.findChildViewById(rootView, id);
            if (vevReadMenu == null) {
                break missingId;
            }


            // Last of the thirty lookups; reaching the return below means every earlier check
            // passed.
            id = ResourceIdSlots.idSlotI9;
            VipRenewalView vipRenewalView = ViewBindings.findChildViewById(rootView, id);
            if (vipRenewalView == null) {
                break missingId;
            }

            // rootView is cast here rather than checked earlier, so a root that is not a
            // ConstraintLayout is reported only after all thirty children were found.
            return new MenuBookBrowserBinding((ConstraintLayout) rootView, menuBack, menuShelfAction, menuTopArea, menuTts, ltReadMenuWelfareEntrance, menuTopAreaBar, menuCatalog, layoutTtsGuideBubble, menuSettingToggle, menuDiscountBadge, menuThemeBackground, menuModel, menuBottomNavSpace, menuBottomArea, menuSettingContainer, menuSettingNavSpace, menuSettingOverlay, ivDiscountTipArrow, menuCenterArea, viewTtsGuideMask, tvReadChapterName, tvReadProgress, seekReadProgress, ivTtsGuideClose, tvDiscount, tvDiscountTip, tvReadMenuShare, tvTtsBadge, vevReadMenu, vipRenewalView);
        }
        // getResourceName turns the numeric id into its full resource name, so a failure at the
        // first lookup names the resource behind idSlotSmallA3; an id unknown to these Resources
        // makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers of inflate and bind receive it without any
        // throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
