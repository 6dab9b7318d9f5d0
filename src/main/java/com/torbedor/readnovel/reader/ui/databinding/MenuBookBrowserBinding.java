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
     * Held privately and exposed through getRoot(). Every public field below is a view found under
     * this root by bind(), and none of them is null once construction succeeds.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final ConstraintLayout topPanel;

    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final LinearLayout chapterPanel;

    @NonNull
    public final ImageView chapterIcon;

    @NonNull
    public final LinearLayout bookmarkPanel;

    @NonNull
    public final ImageView bookmarkIcon;

    @NonNull
    public final BatchDiscountBubbleView discountBubble;

    @NonNull
    public final View dividerLeft;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final View dividerRight;

    @NonNull
    public final LinearLayout brightnessPanel;

    @NonNull
    public final FrameLayout brightnessContainer;

    @NonNull
    public final View spacer;

    @NonNull
    public final LinearLayout fontPanel;

    @NonNull
    public final ImageView fontIcon;

    @NonNull
    public final ImageView themeIcon;

    @NonNull
    public final ConstraintLayout themePanel;

    @NonNull
    public final ConstraintLayout turnPagePanel;

    @NonNull
    public final FrameLayout turnPageContainer;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final TextView subtitleLabel;

    @NonNull
    public final SeekBar progressBar;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final TextView label4;

    @NonNull
    public final TextView label5;

    @NonNull
    public final VipEntranceView vipEntrance;

    @NonNull
    public final View vipDivider;

    @NonNull
    public final VipRenewalView vipRenewal;

    /**
     * Only bind() calls this. Many parameters share a type (ImageView, TextView, View), so
     * arguments passed out of order still compile but attach the wrong views to the fields. Keep
     * the argument list in bind() in the same order as these parameters.
     */
    private MenuBookBrowserBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView backIcon,
            @NonNull ImageView searchIcon,
            @NonNull ConstraintLayout topPanel,
            @NonNull ConstraintLayout bottomPanel,
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull LinearLayout chapterPanel,
            @NonNull ImageView chapterIcon,
            @NonNull LinearLayout bookmarkPanel,
            @NonNull ImageView bookmarkIcon,
            @NonNull BatchDiscountBubbleView discountBubble,
            @NonNull View dividerLeft,
            @NonNull ImageView moreIcon,
            @NonNull View dividerRight,
            @NonNull LinearLayout brightnessPanel,
            @NonNull FrameLayout brightnessContainer,
            @NonNull View spacer,
            @NonNull LinearLayout fontPanel,
            @NonNull ImageView fontIcon,
            @NonNull ImageView themeIcon,
            @NonNull ConstraintLayout themePanel,
            @NonNull ConstraintLayout turnPagePanel,
            @NonNull FrameLayout turnPageContainer,
            @NonNull TextView titleLabel,
            @NonNull TextView subtitleLabel,
            @NonNull SeekBar progressBar,
            @NonNull ImageView closeIcon,
            @NonNull TextView label1,
            @NonNull TextView label2,
            @NonNull TextView label3,
            @NonNull TextView label4,
            @NonNull TextView label5,
            @NonNull VipEntranceView vipEntrance,
            @NonNull View vipDivider,
            @NonNull VipRenewalView vipRenewal) {
        this.root = root;
        this.backIcon = backIcon;
        this.searchIcon = searchIcon;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.loadingAnimation = loadingAnimation;
        this.chapterPanel = chapterPanel;
        this.chapterIcon = chapterIcon;
        this.bookmarkPanel = bookmarkPanel;
        this.bookmarkIcon = bookmarkIcon;
        this.discountBubble = discountBubble;
        this.dividerLeft = dividerLeft;
        this.moreIcon = moreIcon;
        this.dividerRight = dividerRight;
        this.brightnessPanel = brightnessPanel;
        this.brightnessContainer = brightnessContainer;
        this.spacer = spacer;
        this.fontPanel = fontPanel;
        this.fontIcon = fontIcon;
        this.themeIcon = themeIcon;
        this.themePanel = themePanel;
        this.turnPagePanel = turnPagePanel;
        this.turnPageContainer = turnPageContainer;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.progressBar = progressBar;
        this.closeIcon = closeIcon;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.vipEntrance = vipEntrance;
        this.vipDivider = vipDivider;
        this.vipRenewal = vipRenewal;
    }

    /**
     * The return type is narrowed to ConstraintLayout. bind() casts the root to that type, so this
     * never returns any other layout class.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent. The root's layout params are therefore not resolved against any
     * container, and the view is not attached anywhere.
     */
    @NonNull
    public static MenuBookBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBookBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent set to false. The parent only supplies
        // layout params, and attaching is done by hand afterwards. This way the view passed to
        // bind() is the layout root itself, not the parent that inflate returns when it attaches.
        // If attachToParent is true, parent must not be null or addView throws.
        View root = inflater.inflate(ResourceRefSlots.resRefR, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up all 34 required child views in a fixed order and stops at the first one that is
     * absent. The lookups skip rootView itself, so an id placed on the root does not satisfy any
     * of them.
     */
    @NonNull
    public static MenuBookBrowserBinding bind(@NonNull View rootView) {
        int id;
        // Every break leaves this block with id still holding the id that was just looked up. The
        // error path below turns that id into a resource name, so id must be set before each
        // lookup for the report to name the right view.
        missingId:
        {
            id = ResourceIdSlots.idSlotSmallA3;
            // The view type is inferred from the assignment. A view that has this id but is a
            // different widget type fails here with ClassCastException, not with the missing-view
            // error.
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallW3;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallP4;
            ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallQ4;
            ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotO4;
            LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotR4;
            LinearLayout chapterPanel = ViewBindings.findChildViewById(rootView, id);
            if (chapterPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotS4;
            ImageView chapterIcon = ViewBindings.findChildViewById(rootView, id);
            if (chapterIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotT4;
            LinearLayout bookmarkPanel = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotU4;
            ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotY4;
            BatchDiscountBubbleView discountBubble = ViewBindings.findChildViewById(rootView, id);
            if (discountBubble == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallC5;
            View dividerLeft = ViewBindings.findChildViewById(rootView, id);
            if (dividerLeft == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallH5;
            ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
            if (moreIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallI5;
            View dividerRight = ViewBindings.findChildViewById(rootView, id);
            if (dividerRight == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallK5;
            LinearLayout brightnessPanel = ViewBindings.findChildViewById(rootView, id);
            if (brightnessPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallM5;
            FrameLayout brightnessContainer = ViewBindings.findChildViewById(rootView, id);
            if (brightnessContainer == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallO5;
            View spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallP5;
            LinearLayout fontPanel = ViewBindings.findChildViewById(rootView, id);
            if (fontPanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallQ5;
            ImageView fontIcon = ViewBindings.findChildViewById(rootView, id);
            if (fontIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallS5;
            ImageView themeIcon = ViewBindings.findChildViewById(rootView, id);
            if (themeIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallW5;
            ConstraintLayout themePanel = ViewBindings.findChildViewById(rootView, id);
            if (themePanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallX5;
            ConstraintLayout turnPagePanel = ViewBindings.findChildViewById(rootView, id);
            if (turnPagePanel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallZ5;
            FrameLayout turnPageContainer = ViewBindings.findChildViewById(rootView, id);
            if (turnPageContainer == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotT5;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotU5;
            TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
            if (subtitleLabel == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallC6;
            SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotU6;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotJ7;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotK7;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallD8;
            TextView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallT8;
            TextView label4 = ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallU8;
            TextView label5 = ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotS8;
            VipEntranceView vipEntrance = ViewBindings.findChildViewById(rootView, id);
            if (vipEntrance == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotSmallD9;
            View vipDivider = ViewBindings.findChildViewById(rootView, id);
            if (vipDivider == null) {
                break missingId;
            }

            id = ResourceIdSlots.idSlotI9;
            VipRenewalView vipRenewal = ViewBindings.findChildViewById(rootView, id);
            if (vipRenewal == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout. Otherwise this cast throws, even though every
            // child lookup has already succeeded.
            return new MenuBookBrowserBinding((ConstraintLayout) rootView, backIcon, searchIcon, topPanel, bottomPanel, loadingAnimation, chapterPanel, chapterIcon, bookmarkPanel, bookmarkIcon, discountBubble, dividerLeft, moreIcon, dividerRight, brightnessPanel, brightnessContainer, spacer, fontPanel, fontIcon, themeIcon, themePanel, turnPagePanel, turnPageContainer, titleLabel, subtitleLabel, progressBar, closeIcon, label1, label2, label3, label4, label5, vipEntrance, vipDivider, vipRenewal);
        }
        // getResourceName throws Resources.NotFoundException if id is not a known resource, and
        // that exception replaces the missing-view message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
