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
 * Holds the views of layout mine_item_view_vip. All fields are non-null after bind().
 */
public final class MineItemViewVipBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView ivAvatarVip;
    public final ShapeableImageView ivIconVip;
    public final LinearLayout mRlRightBottomMine;
    public final LinearLayout mRlRightCenterMine;
    /**
     * Bound in bind() to view ID m_tv_name_vip, not to an ID matching this field name. Renaming
     * either side must keep that pairing.
     */
    public final TextView mTvNameMine;
    public final VipGradientBorderTextView mTvVipMine;
    public final TextView mTvVipTipMine;
    public final VipGradientTextView mTvVipTip2Mine;

    private MineItemViewVipBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ImageView ivAvatarVip, @NonNull ShapeableImageView ivIconVip,
                                   @NonNull LinearLayout mRlRightBottomMine, @NonNull LinearLayout mRlRightCenterMine,
                                   @NonNull TextView mTvNameMine, @NonNull VipGradientBorderTextView mTvVipMine,
                                   @NonNull TextView mTvVipTipMine, @NonNull VipGradientTextView mTvVipTip2Mine) {
        this.rootView = rootView;
        this.ivAvatarVip = ivAvatarVip;
        this.ivIconVip = ivIconVip;
        this.mRlRightBottomMine = mRlRightBottomMine;
        this.mRlRightCenterMine = mRlRightCenterMine;
        this.mTvNameMine = mTvNameMine;
        this.mTvVipMine = mTvVipMine;
        this.mTvVipTipMine = mTvVipTipMine;
        this.mTvVipTip2Mine = mTvVipTip2Mine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemViewVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemViewVipBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and added by hand, so attachToParent true with a null
        // parent throws at addView.
        View root = inflater.inflate(LayoutIds.mine_item_view_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineItemViewVipBinding bind(@NonNull View rootView) {
        // id keeps the lookup in progress for the error message below.
        int id;
        id = ViewIds.iv_avatar_vip;
        ImageView ivAvatarVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivAvatarVip != null) {
            id = ViewIds.iv_icon_vip;
            ShapeableImageView ivIconVip = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivIconVip != null) {
                id = ViewIds.m_rl_right_bottom_mine;
                LinearLayout mRlRightBottomMine = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (mRlRightBottomMine != null) {
                    id = ViewIds.m_rl_right_center_mine;
                    LinearLayout mRlRightCenterMine = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (mRlRightCenterMine != null) {
                        // The ID name and the local variable name differ here on purpose of the
                        // pairing above; the lookup uses m_tv_name_vip.
                        id = ViewIds.m_tv_name_vip;
                        TextView mTvNameMine = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (mTvNameMine != null) {
                            id = ViewIds.m_tv_vip_mine;
                            VipGradientBorderTextView mTvVipMine = (VipGradientBorderTextView) ViewBindings.findChildViewById(rootView, id);
                            if (mTvVipMine != null) {
                                id = ViewIds.m_tv_vip_tip_mine;
                                TextView mTvVipTipMine = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (mTvVipTipMine != null) {
                                    id = ViewIds.m_tv_vip_tip2_mine;
                                    VipGradientTextView mTvVipTip2Mine = (VipGradientTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (mTvVipTip2Mine != null) {
                                        // The root cast comes after all eight children are found,
                                        // so a missing child is reported first.
                                        return new MineItemViewVipBinding((ConstraintLayout) rootView, ivAvatarVip, ivIconVip, mRlRightBottomMine, mRlRightCenterMine, mTvNameMine, mTvVipMine, mTvVipTipMine, mTvVipTip2Mine);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only reached when a lookup returned null; the message names that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
