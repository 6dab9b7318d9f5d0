package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the views of layout mine_item_view_profile. bind() is the only way to build one, so every
 * field is non-null once it returns.
 */
public final class MineItemViewProfileBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ShapeableImageView ivAvatarMine;
    /**
     * Always the same object as the root. It is never looked up, because findChildViewById skips
     * the root view.
     */
    public final ConstraintLayout mConstraintLayout2;
    public final CardView mCvInviteSuccess;
    public final ImageView mIvMedal1;
    public final ImageView mIvMedal2;
    public final ImageView mIvMedal3;
    public final ImageView mIvMedal4;
    public final ImageView mIvMedal5;
    public final ImageView mIvMedal6;
    public final AppCompatTextView mTvNameMine;
    public final AppCompatTextView mTvValueTaskInvite;
    public final TextView tvMineInviteTips;

    private MineItemViewProfileBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ShapeableImageView ivAvatarMine, @NonNull ConstraintLayout mConstraintLayout2,
                                       @NonNull CardView mCvInviteSuccess, @NonNull ImageView mIvMedal1,
                                       @NonNull ImageView mIvMedal2, @NonNull ImageView mIvMedal3, @NonNull ImageView mIvMedal4,
                                       @NonNull ImageView mIvMedal5, @NonNull ImageView mIvMedal6,
                                       @NonNull AppCompatTextView mTvNameMine, @NonNull AppCompatTextView mTvValueTaskInvite,
                                       @NonNull TextView tvMineInviteTips) {
        this.rootView = rootView;
        this.ivAvatarMine = ivAvatarMine;
        this.mConstraintLayout2 = mConstraintLayout2;
        this.mCvInviteSuccess = mCvInviteSuccess;
        this.mIvMedal1 = mIvMedal1;
        this.mIvMedal2 = mIvMedal2;
        this.mIvMedal3 = mIvMedal3;
        this.mIvMedal4 = mIvMedal4;
        this.mIvMedal5 = mIvMedal5;
        this.mIvMedal6 = mIvMedal6;
        this.mTvNameMine = mTvNameMine;
        this.mTvValueTaskInvite = mTvValueTaskInvite;
        this.tvMineInviteTips = tvMineInviteTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemViewProfileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and added by hand only if attachToParent is true; a null
        // parent in that case throws at addView.
        View root = inflater.inflate(LayoutIds.mine_item_view_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineItemViewProfileBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the thrown message names the first missing view.
        int id;
        id = ViewIds.iv_avatar_mine;
        ShapeableImageView ivAvatarMine = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivAvatarMine != null) {
            // The cast runs only after the avatar is found. A missing avatar is reported by ID
            // before a wrong root type shows up as ClassCastException.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = ViewIds.m_cv_invite_success;
            CardView mCvInviteSuccess = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (mCvInviteSuccess != null) {
                id = ViewIds.m_iv_medal_1;
                ImageView mIvMedal1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (mIvMedal1 != null) {
                    id = ViewIds.m_iv_medal_2;
                    ImageView mIvMedal2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (mIvMedal2 != null) {
                        id = ViewIds.m_iv_medal_3;
                        ImageView mIvMedal3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (mIvMedal3 != null) {
                            id = ViewIds.m_iv_medal_4;
                            ImageView mIvMedal4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (mIvMedal4 != null) {
                                id = ViewIds.m_iv_medal_5;
                                ImageView mIvMedal5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (mIvMedal5 != null) {
                                    id = ViewIds.m_iv_medal_6;
                                    ImageView mIvMedal6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (mIvMedal6 != null) {
                                        id = ViewIds.m_tv_name_mine;
                                        AppCompatTextView mTvNameMine = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (mTvNameMine != null) {
                                            id = ViewIds.m_tv_value_task_invite;
                                            AppCompatTextView mTvValueTaskInvite = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (mTvValueTaskInvite != null) {
                                                id = ViewIds.tv_mine_invite_tips;
                                                TextView tvMineInviteTips = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvMineInviteTips != null) {
                                                    // rootLayout is passed twice, as the root and as
                                                    // mConstraintLayout2.
                                                    return new MineItemViewProfileBinding(rootLayout, ivAvatarMine, rootLayout, mCvInviteSuccess, mIvMedal1, mIvMedal2, mIvMedal3, mIvMedal4, mIvMedal5, mIvMedal6, mTvNameMine, mTvValueTaskInvite, tvMineInviteTips);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only reached when a lookup returned null; id is then the ID that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
