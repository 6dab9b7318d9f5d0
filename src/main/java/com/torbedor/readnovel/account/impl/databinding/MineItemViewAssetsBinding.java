package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.base.view.LimitChronometer;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Holds the views of layout mine_item_view_assets. Instances come only from bind(), so every
 * public field is non-null and the root is always a ConstraintLayout.
 */
public final class MineItemViewAssetsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final View vipLine;
    public final AppCompatTextView vipIcon1;
    public final AppCompatTextView vipIcon2;
    public final TextView mTvLabel8;
    public final AppCompatTextView vipIcon3;
    public final AppCompatTextView vipIcon4;
    public final LinearLayout vipBgL;
    public final LinearLayout vipBgM;
    public final LinearLayout vipBgR;
    public final ConstraintLayout inclAccount;
    public final AppCompatTextView assetText1;
    public final AppCompatTextView assetText2;
    public final AppCompatTextView assetText3;
    public final TextView mTvSubtitle8;
    public final LimitChronometer mViewLimitCountdownMine;

    private MineItemViewAssetsBinding(@NonNull ConstraintLayout rootView, @NonNull View vipLine,
                                      @NonNull AppCompatTextView vipIcon1, @NonNull AppCompatTextView vipIcon2,
                                      @NonNull TextView mTvLabel8, @NonNull AppCompatTextView vipIcon3,
                                      @NonNull AppCompatTextView vipIcon4, @NonNull LinearLayout vipBgL,
                                      @NonNull LinearLayout vipBgM, @NonNull LinearLayout vipBgR,
                                      @NonNull ConstraintLayout inclAccount, @NonNull AppCompatTextView assetText1,
                                      @NonNull AppCompatTextView assetText2, @NonNull AppCompatTextView assetText3,
                                      @NonNull TextView mTvSubtitle8,
                                      @NonNull LimitChronometer mViewLimitCountdownMine) {
        this.rootView = rootView;
        this.vipLine = vipLine;
        this.vipIcon1 = vipIcon1;
        this.vipIcon2 = vipIcon2;
        this.mTvLabel8 = mTvLabel8;
        this.vipIcon3 = vipIcon3;
        this.vipIcon4 = vipIcon4;
        this.vipBgL = vipBgL;
        this.vipBgM = vipBgM;
        this.vipBgR = vipBgR;
        this.inclAccount = inclAccount;
        this.assetText1 = assetText1;
        this.assetText2 = assetText2;
        this.assetText3 = assetText3;
        this.mTvSubtitle8 = mTvSubtitle8;
        this.mViewLimitCountdownMine = mViewLimitCountdownMine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineItemViewAssetsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root element's layout_ attributes produce no LayoutParams. A caller
        // that adds this view later must supply its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineItemViewAssetsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is always inflated with attach set to false and added by hand afterwards, so
        // parent only provides LayoutParams. Passing attachToParent as true with a null parent
        // throws NullPointerException at addView.
        View root = inflater.inflate(LayoutIds.mine_item_view_assets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineItemViewAssetsBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so the exception at the end names the
        // first view that was not found.
        int id;
        id = ViewIds.vip_line;
        // findChildViewById searches the root's descendants but not the root itself. Lookups run
        // in field order and stop at the first null. A view with the right ID but another class
        // fails with ClassCastException, not the missing-view error.
        View vipLine = ViewBindings.findChildViewById(rootView, id);
        if (vipLine != null) {
            id = ViewIds.vip_icon_1;
            AppCompatTextView vipIcon1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (vipIcon1 != null) {
                id = ViewIds.vip_icon_2;
                AppCompatTextView vipIcon2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (vipIcon2 != null) {
                    id = ViewIds.m_tv_label_8;
                    TextView mTvLabel8 = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (mTvLabel8 != null) {
                        id = ViewIds.vip_icon_3;
                        AppCompatTextView vipIcon3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (vipIcon3 != null) {
                            id = ViewIds.vip_icon_4;
                            AppCompatTextView vipIcon4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (vipIcon4 != null) {
                                id = ViewIds.vip_bg_l;
                                LinearLayout vipBgL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (vipBgL != null) {
                                    id = ViewIds.vip_bg_m;
                                    LinearLayout vipBgM = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (vipBgM != null) {
                                        id = ViewIds.vip_bg_r;
                                        LinearLayout vipBgR = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (vipBgR != null) {
                                            id = ViewIds.incl_account;
                                            ConstraintLayout inclAccount = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (inclAccount != null) {
                                                id = ViewIds.asset_text_1;
                                                AppCompatTextView assetText1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (assetText1 != null) {
                                                    id = ViewIds.asset_text_2;
                                                    AppCompatTextView assetText2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (assetText2 != null) {
                                                        id = ViewIds.asset_text_3;
                                                        AppCompatTextView assetText3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (assetText3 != null) {
                                                            id = ViewIds.m_tv_subtitle_8;
                                                            TextView mTvSubtitle8 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (mTvSubtitle8 != null) {
                                                                id = ViewIds.m_view_limit_countdown_mine;
                                                                LimitChronometer mViewLimitCountdownMine = (LimitChronometer) ViewBindings.findChildViewById(rootView, id);
                                                                if (mViewLimitCountdownMine != null) {
                                                                    // The root is cast only after all fifteen children
                                                                    // are found. A missing child is therefore reported
                                                                    // before a root of the wrong type.
                                                                    return new MineItemViewAssetsBinding((ConstraintLayout) rootView, vipLine, vipIcon1, vipIcon2, mTvLabel8, vipIcon3, vipIcon4, vipBgL, vipBgM, vipBgR, inclAccount, assetText1, assetText2, assetText3, mTvSubtitle8, mViewLimitCountdownMine);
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
                    }
                }
            }
        }

        // Reached only when a lookup returned null. getResourceName throws
        // Resources.NotFoundException if id is not a known resource, which would hide the
        // missing-view message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
