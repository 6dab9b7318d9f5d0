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

import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the views of layout mine_item_vip_avatar. The root itself is exposed twice, as getRoot()
 * and as clAvatarMine.
 */
public final class MineItemVipAvatarBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Always the same object as the root view.
     */
    public final ConstraintLayout clAvatarMine;
    public final ImageView ivAvatar1Mine;
    public final ImageView ivAvatar2Mine;
    public final ImageView ivAvatar3Mine;
    public final LinearLayout mLlVipSubtitleMine;
    public final TextView mTvNarration1Mine;
    public final TextView mTvNarration2Mine;

    private MineItemVipAvatarBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ConstraintLayout clAvatarMine, @NonNull ImageView ivAvatar1Mine,
                                     @NonNull ImageView ivAvatar2Mine, @NonNull ImageView ivAvatar3Mine,
                                     @NonNull LinearLayout mLlVipSubtitleMine, @NonNull TextView mTvNarration1Mine,
                                     @NonNull TextView mTvNarration2Mine) {
        this.rootView = rootView;
        this.clAvatarMine = clAvatarMine;
        this.ivAvatar1Mine = ivAvatar1Mine;
        this.ivAvatar2Mine = ivAvatar2Mine;
        this.ivAvatar3Mine = ivAvatar3Mine;
        this.mLlVipSubtitleMine = mLlVipSubtitleMine;
        this.mTvNarration1Mine = mTvNarration1Mine;
        this.mTvNarration2Mine = mTvNarration2Mine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemVipAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemVipAvatarBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mine_item_vip_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineItemVipAvatarBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup. A root that is not a ConstraintLayout fails with
        // ClassCastException even when every child is present.
        ConstraintLayout clAvatarMine = (ConstraintLayout) rootView;
        // id keeps the lookup in progress so the final exception names the first missing view.
        int id;
        id = ViewIds.iv_avatar1_mine;
        ImageView ivAvatar1Mine = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivAvatar1Mine != null) {
            id = ViewIds.iv_avatar2_mine;
            ImageView ivAvatar2Mine = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar2Mine != null) {
                id = ViewIds.iv_avatar3_mine;
                ImageView ivAvatar3Mine = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivAvatar3Mine != null) {
                    id = ViewIds.m_ll_vip_subtitle_mine;
                    LinearLayout mLlVipSubtitleMine = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (mLlVipSubtitleMine != null) {
                        id = ViewIds.m_tv_narration1_mine;
                        TextView mTvNarration1Mine = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (mTvNarration1Mine != null) {
                            id = ViewIds.m_tv_narration2_mine;
                            TextView mTvNarration2Mine = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (mTvNarration2Mine != null) {
                                // clAvatarMine fills both the root and the clAvatarMine slots.
                                return new MineItemVipAvatarBinding(clAvatarMine, clAvatarMine, ivAvatar1Mine, ivAvatar2Mine, ivAvatar3Mine, mLlVipSubtitleMine, mTvNarration1Mine, mTvNarration2Mine);
                            }
                        }
                    }
                }
            }
        }

        // Only reached when a child lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
