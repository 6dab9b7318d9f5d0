/*
 * Binds the reward share card into an existing parent. inflate rejects a null parent, inflates
 * LayoutIds.widgetShareRewardView into it with attaching, and binds the parent, so getRoot returns
 * that parent. bind looks up six required children in a fixed order and throws on the first one
 * missing, which means a returned binding has every field set.
 */
package com.torbedor.readnovel.share.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.share.impl.widget.ShareView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * 奖励分享卡片布局绑定。
 *
 * <p>对应布局文件：{@code widget_share_reward_view.xml}。</p>
 */
public final class WidgetShareRewardViewBinding implements ViewBinding {
    /** 根布局。 */
    @NonNull
    private final View rootView;

    /** 第一枚奖励图标。 */
    @NonNull
    public final ImageView ivShareRewardBg;

    /** 第二枚奖励图标。 */
    @NonNull
    public final ImageView rewardIconTwo;

    /** 第三枚奖励图标。 */
    @NonNull
    public final ImageView rewardIconThree;

    /** 奖励分享按钮。 */
    @NonNull
    public final ShareView shareView;

    /** 奖励说明文本。 */
    @NonNull
    public final TextView rewardText;

    /** 分隔线。 */
    @NonNull
    public final View divider;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param ivShareRewardBg 第一枚奖励图标
     * @param rewardIconTwo 第二枚奖励图标
     * @param rewardIconThree 第三枚奖励图标
     * @param shareView 分享按钮
     * @param rewardText 奖励说明文本
     * @param divider 分隔线
     */
    private WidgetShareRewardViewBinding(@NonNull View rootView,
                                         @NonNull ImageView ivShareRewardBg,
                                         @NonNull ImageView rewardIconTwo,
                                         @NonNull ImageView rewardIconThree,
                                         @NonNull ShareView shareView,
                                         @NonNull TextView rewardText,
                                         @NonNull View divider) {
        // Called only from bind, after all six lookups have returned non-null.
        this.rootView = rootView;
        this.ivShareRewardBg = ivShareRewardBg;
        this.rewardIconTwo = rewardIconTwo;
        this.rewardIconThree = rewardIconThree;
        this.shareView = shareView;
        this.rewardText = rewardText;
        this.divider = divider;
    }

    /** @return 根布局。 */
    @Override
    @NonNull
    public View getRoot() {
        // After inflate, this is the parent passed in, not a view created here.
        return rootView;
    }

    /**
     * 从布局填充器创建绑定实例。
     *
     * @param inflater 布局填充器
     * @param parent 父容器
     * @return 绑定实例
     */
    @NonNull
    public static WidgetShareRewardViewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup parent) {
        // The @NonNull annotation is not enforced at runtime; this check stops a null parent
        // before inflation, with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // The two-argument inflate attaches the card's views under parent.
            inflater.inflate(LayoutIds.widgetShareRewardView, parent);
            // parent, not a fresh root, now holds the card's children, so parent is what gets
            // bound.
            return bind(parent);
        }
    }

    /**
     * 绑定已有根布局。
     *
     * @param view 根布局
     * @return 绑定实例
     */
    @NonNull
    public static WidgetShareRewardViewBinding bind(@NonNull View view) {
        // The field ivShareRewardBg receives the view under ViewIds.rewardIconOne. id tracks the
        // lookup in progress, so a missing rewardIconTwo, for example, is the id reported, and the
        // later lookups are skipped.
        int id = ViewIds.rewardIconOne;
        ImageView ivShareRewardBg = ViewBindings.findChildViewById(view, id);
        if (ivShareRewardBg != null) {
            id = ViewIds.rewardIconTwo;
            ImageView rewardIconTwo = ViewBindings.findChildViewById(view, id);
            if (rewardIconTwo != null) {
                id = ViewIds.rewardIconThree;
                ImageView rewardIconThree = ViewBindings.findChildViewById(view, id);
                if (rewardIconThree != null) {
                    id = ViewIds.rewardShareView;
                    ShareView shareView = ViewBindings.findChildViewById(view, id);
                    if (shareView != null) {
                        id = ViewIds.rewardText;
                        TextView rewardText = ViewBindings.findChildViewById(view, id);
                        if (rewardText != null) {
                            id = ViewIds.rewardDivider;
                            View divider = ViewBindings.findChildViewById(view, id);
                            if (divider != null) {
                                // Root is stored without a cast, so any View type works as the
                                // container.
                                return new WidgetShareRewardViewBinding(view, ivShareRewardBg, rewardIconTwo, rewardIconThree, shareView, rewardText, divider);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. getResourceName throws
        // Resources.NotFoundException if id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
