package com.torbedor.readnovel.account.impl.databinding;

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

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.VipGradientBorderTextView;
import com.torbedor.base.view.VipGradientTextView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the views of one inflated layout so callers reach its 25 required children through final
 * fields. Every field is set once and is never null, because bind refuses to build an instance
 * when any child is missing.
 */
public final class MineItemVipLargeBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final LinearLayout bookRow;

    @NonNull
    public final ImageView bannerIcon;

    @NonNull
    public final ImageView cardIcon;

    @NonNull
    public final LinearLayout couponRow;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView dayText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView expireText;

    @NonNull
    public final LinearLayout giftRow;

    @NonNull
    public final LinearLayout helpRow;

    @NonNull
    public final ImageView levelIcon;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final VipGradientBorderTextView priceBorderText;

    @NonNull
    public final VipGradientTextView priceText;

    @NonNull
    public final LinearLayout rechargeRow;

    @NonNull
    public final LinearLayout taskRow;

    @NonNull
    public final ImageView tagIcon;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final LinearLayout vipRow;

    /**
     * Only bind calls this. There are seven ImageView, seven LinearLayout and eight plain TextView
     * parameters, so two swapped arguments in bind still compile but bind the wrong views. The
     * call must follow this order exactly.
     */
    private MineItemVipLargeBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull ImageView badgeIcon,
        @NonNull ImageView arrowIcon,
        @NonNull ShapeableImageView avatarImage,
        @NonNull ImageView levelIcon,
        @NonNull ImageView bannerIcon,
        @NonNull ImageView cardIcon,
        @NonNull ImageView tagIcon,
        @NonNull ImageView moreIcon,
        @NonNull LinearLayout vipRow,
        @NonNull LinearLayout couponRow,
        @NonNull LinearLayout bookRow,
        @NonNull LinearLayout rechargeRow,
        @NonNull LinearLayout giftRow,
        @NonNull LinearLayout taskRow,
        @NonNull LinearLayout helpRow,
        @NonNull TextView titleText,
        @NonNull VipGradientBorderTextView priceBorderText,
        @NonNull TextView subtitleText,
        @NonNull TextView dayText,
        @NonNull TextView countText,
        @NonNull TextView noteText,
        @NonNull TextView detailText,
        @NonNull TextView expireText,
        @NonNull TextView tipText,
        @NonNull VipGradientTextView priceText
    ) {
        this.rootLayout = rootLayout;
        this.badgeIcon = badgeIcon;
        this.arrowIcon = arrowIcon;
        this.avatarImage = avatarImage;
        this.levelIcon = levelIcon;
        this.bannerIcon = bannerIcon;
        this.cardIcon = cardIcon;
        this.tagIcon = tagIcon;
        this.moreIcon = moreIcon;
        this.vipRow = vipRow;
        this.couponRow = couponRow;
        this.bookRow = bookRow;
        this.rechargeRow = rechargeRow;
        this.giftRow = giftRow;
        this.taskRow = taskRow;
        this.helpRow = helpRow;
        this.titleText = titleText;
        this.priceBorderText = priceBorderText;
        this.subtitleText = subtitleText;
        this.dayText = dayText;
        this.countText = countText;
        this.noteText = noteText;
        this.detailText = detailText;
        this.expireText = expireText;
        this.tipText = tipText;
        this.priceText = priceText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MineItemVipLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemVipLargeBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The view is inflated unattached and added afterwards. The parent still supplies layout
        // params, and this method gets back the layout root rather than the parent, which inflate
        // returns when it attaches.
        View root = inflater.inflate(LayoutIds.A, parent, false);
        // A non-null parent is required when attachToParent is true, otherwise addView is called
        // on null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineItemVipLargeBinding bind(@NonNull View root) {
        // This is reassigned before each lookup, so after a break it still holds the id that was
        // not found.
        int id;
        // Leaves the block with the id of the first missing child view.
        missingId: {
            id = ViewIds.K0;
            // findChildViewById searches the root's descendants, not the root itself. The result
            // is cast to the declared type on assignment, so a view with this id but another class
            // throws ClassCastException instead of reaching the break.
            ImageView badgeIcon = ViewBindings.findChildViewById(root, id);
            if (badgeIcon == null) {
                break missingId;
            }

            id = ViewIds.L0;
            ImageView arrowIcon = ViewBindings.findChildViewById(root, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = ViewIds.M0;
            ShapeableImageView avatarImage = ViewBindings.findChildViewById(root, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ViewIds.N0;
            ImageView levelIcon = ViewBindings.findChildViewById(root, id);
            if (levelIcon == null) {
                break missingId;
            }

            id = ViewIds.O0;
            ImageView bannerIcon = ViewBindings.findChildViewById(root, id);
            if (bannerIcon == null) {
                break missingId;
            }

            id = ViewIds.P0;
            ImageView cardIcon = ViewBindings.findChildViewById(root, id);
            if (cardIcon == null) {
                break missingId;
            }

            id = ViewIds.Q0;
            ImageView tagIcon = ViewBindings.findChildViewById(root, id);
            if (tagIcon == null) {
                break missingId;
            }

            id = ViewIds.R0;
            ImageView moreIcon = ViewBindings.findChildViewById(root, id);
            if (moreIcon == null) {
                break missingId;
            }

            id = ViewIds.x1;
            LinearLayout vipRow = ViewBindings.findChildViewById(root, id);
            if (vipRow == null) {
                break missingId;
            }

            id = ViewIds.z1;
            LinearLayout couponRow = ViewBindings.findChildViewById(root, id);
            if (couponRow == null) {
                break missingId;
            }

            id = ViewIds.A1;
            LinearLayout bookRow = ViewBindings.findChildViewById(root, id);
            if (bookRow == null) {
                break missingId;
            }

            id = ViewIds.B1;
            LinearLayout rechargeRow = ViewBindings.findChildViewById(root, id);
            if (rechargeRow == null) {
                break missingId;
            }

            id = ViewIds.C1;
            LinearLayout giftRow = ViewBindings.findChildViewById(root, id);
            if (giftRow == null) {
                break missingId;
            }

            id = ViewIds.D1;
            LinearLayout taskRow = ViewBindings.findChildViewById(root, id);
            if (taskRow == null) {
                break missingId;
            }

            id = ViewIds.E1;
            LinearLayout helpRow = ViewBindings.findChildViewById(root, id);
            if (helpRow == null) {
                break missingId;
            }

            id = ViewIds.T2;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.U2;
            VipGradientBorderTextView priceBorderText = ViewBindings.findChildViewById(root, id);
            if (priceBorderText == null) {
                break missingId;
            }

            id = ViewIds.V2;
            TextView subtitleText = ViewBindings.findChildViewById(root, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.W2;
            TextView dayText = ViewBindings.findChildViewById(root, id);
            if (dayText == null) {
                break missingId;
            }

            id = ViewIds.X2;
            TextView countText = ViewBindings.findChildViewById(root, id);
            if (countText == null) {
                break missingId;
            }

            id = ViewIds.Y2;
            TextView noteText = ViewBindings.findChildViewById(root, id);
            if (noteText == null) {
                break missingId;
            }

            id = ViewIds.Z2;
            TextView detailText = ViewBindings.findChildViewById(root, id);
            if (detailText == null) {
                break missingId;
            }

            id = ViewIds.a3;
            TextView expireText = ViewBindings.findChildViewById(root, id);
            if (expireText == null) {
                break missingId;
            }

            id = ViewIds.b3;
            TextView tipText = ViewBindings.findChildViewById(root, id);
            if (tipText == null) {
                break missingId;
            }

            id = ViewIds.c3;
            VipGradientTextView priceText = ViewBindings.findChildViewById(root, id);
            if (priceText == null) {
                break missingId;
            }

            // Reached only when all 25 lookups returned non-null.
            return new MineItemVipLargeBinding(
                (ConstraintLayout) root,
                badgeIcon,
                arrowIcon,
                avatarImage,
                levelIcon,
                bannerIcon,
                cardIcon,
                tagIcon,
                moreIcon,
                vipRow,
                couponRow,
                bookRow,
                rechargeRow,
                giftRow,
                taskRow,
                helpRow,
                titleText,
                priceBorderText,
                subtitleText,
                dayText,
                countText,
                noteText,
                detailText,
                expireText,
                tipText,
                priceText
            );
        }
        // Reached only through a break. getResourceName gives the full package:type/entry name, so
        // the message identifies the missing view id without a lookup table.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
