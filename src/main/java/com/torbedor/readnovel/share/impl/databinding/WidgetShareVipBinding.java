/*
 * Binds the VIP share card into an existing parent. inflate rejects a null parent, inflates
 * LayoutIds.widgetShareVip into it with attaching, and binds the parent, so getRoot returns that
 * parent. bind requires three children, an icon and two texts, and throws at the first one
 * missing.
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

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * VIP 分享卡片布局绑定。
 *
 * <p>对应布局文件：{@code widget_share_vip.xml}。</p>
 */
public final class WidgetShareVipBinding implements ViewBinding {
    /** 根布局。 */
    @NonNull
    private final View rootView;

    /** VIP 图标。 */
    @NonNull
    public final ImageView vipIcon;

    /** VIP 标题。 */
    @NonNull
    public final TextView tvShareVip;

    /** VIP 说明文本。 */
    @NonNull
    public final TextView vipDescText;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param vipIcon VIP 图标
     * @param tvShareVip VIP 标题
     * @param vipDescText VIP 说明文本
     */
    private WidgetShareVipBinding(@NonNull View rootView,
                                  @NonNull ImageView vipIcon,
                                  @NonNull TextView tvShareVip,
                                  @NonNull TextView vipDescText) {
        // Reached only from bind with all three children already found.
        this.rootView = rootView;
        this.vipIcon = vipIcon;
        this.tvShareVip = tvShareVip;
        this.vipDescText = vipDescText;
    }

    /** @return 根布局。 */
    @Override
    @NonNull
    public View getRoot() {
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
    public static WidgetShareVipBinding inflate(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
        // @NonNull is not enforced at runtime; this guard throws with the message "parent" before
        // inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // Attaches the card's views to parent, and the next line then binds parent itself.
            inflater.inflate(LayoutIds.widgetShareVip, parent);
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
    public static WidgetShareVipBinding bind(@NonNull View view) {
        // The lookup order is icon, title, description. If the icon is missing, its id is reported
        // and the two text lookups never run.
        int id = ViewIds.vipIcon;
        ImageView vipIcon = ViewBindings.findChildViewById(view, id);
        if (vipIcon != null) {
            id = ViewIds.vipTitleText;
            TextView tvShareVip = ViewBindings.findChildViewById(view, id);
            if (tvShareVip != null) {
                id = ViewIds.vipDescText;
                TextView vipDescText = ViewBindings.findChildViewById(view, id);
                if (vipDescText != null) {
                    return new WidgetShareVipBinding(view, vipIcon, tvShareVip, vipDescText);
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
