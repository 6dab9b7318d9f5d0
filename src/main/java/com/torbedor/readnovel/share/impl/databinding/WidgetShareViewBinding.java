/*
 * Binds the row of share targets inside a given parent. inflate requires a non-null parent,
 * inflates LayoutIds.widgetShareView into it with attaching, and binds the parent, so getRoot
 * returns the parent. bind finds five icons and then five labels, and throws at the first one
 * absent. The Nth icon field and the Nth label field come from the matching shareIconN and
 * shareLabelN constants, so the two lists line up by position.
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
 * 分享入口布局绑定。
 *
 * <p>对应布局文件：{@code widget_share_view.xml}。</p>
 */
public final class WidgetShareViewBinding implements ViewBinding {
    /** 根布局。 */
    @NonNull
    private final View rootView;

    /** 第一个分享图标。 */
    @NonNull
    public final ImageView ivSharePlatformIns;

    /** 第二个分享图标。 */
    @NonNull
    public final ImageView ivSharePlatformFb;

    /** 第三个分享图标。 */
    @NonNull
    public final ImageView ivSharePlatformWa;

    /** 第四个分享图标。 */
    @NonNull
    public final ImageView ivSharePlatformTt;

    /** 第五个分享图标。 */
    @NonNull
    public final ImageView ivSharePlatformCopy;

    /** 第一个分享文案。 */
    @NonNull
    public final TextView tvSharePlatformIns;

    /** 第二个分享文案。 */
    @NonNull
    public final TextView tvSharePlatformFb;

    /** 第三个分享文案。 */
    @NonNull
    public final TextView tvSharePlatformWa;

    /** 第四个分享文案。 */
    @NonNull
    public final TextView tvSharePlatformTt;

    /** 第五个分享文案。 */
    @NonNull
    public final TextView tvSharePlatformCopy;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param ivSharePlatformIns 第一个分享图标
     * @param ivSharePlatformFb 第二个分享图标
     * @param ivSharePlatformWa 第三个分享图标
     * @param ivSharePlatformTt 第四个分享图标
     * @param ivSharePlatformCopy 第五个分享图标
     * @param tvSharePlatformIns 第一个分享文案
     * @param tvSharePlatformFb 第二个分享文案
     * @param tvSharePlatformWa 第三个分享文案
     * @param tvSharePlatformTt 第四个分享文案
     * @param tvSharePlatformCopy 第五个分享文案
     */
    private WidgetShareViewBinding(@NonNull View rootView,
                                   @NonNull ImageView ivSharePlatformIns,
                                   @NonNull ImageView ivSharePlatformFb,
                                   @NonNull ImageView ivSharePlatformWa,
                                   @NonNull ImageView ivSharePlatformTt,
                                   @NonNull ImageView ivSharePlatformCopy,
                                   @NonNull TextView tvSharePlatformIns,
                                   @NonNull TextView tvSharePlatformFb,
                                   @NonNull TextView tvSharePlatformWa,
                                   @NonNull TextView tvSharePlatformTt,
                                   @NonNull TextView tvSharePlatformCopy) {
        // Only bind calls this private constructor, after all ten lookups have succeeded.
        this.rootView = rootView;
        this.ivSharePlatformIns = ivSharePlatformIns;
        this.ivSharePlatformFb = ivSharePlatformFb;
        this.ivSharePlatformWa = ivSharePlatformWa;
        this.ivSharePlatformTt = ivSharePlatformTt;
        this.ivSharePlatformCopy = ivSharePlatformCopy;
        this.tvSharePlatformIns = tvSharePlatformIns;
        this.tvSharePlatformFb = tvSharePlatformFb;
        this.tvSharePlatformWa = tvSharePlatformWa;
        this.tvSharePlatformTt = tvSharePlatformTt;
        this.tvSharePlatformCopy = tvSharePlatformCopy;
    }

    /** @return 根布局。 */
    @Override
    @NonNull
    public View getRoot() {
        // After inflate, this is the parent the share row was inflated into.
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
    public static WidgetShareViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Explicit guard, because @NonNull is not checked at runtime. A null parent fails here
        // with the message "parent" before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // The two-argument inflate attaches the row's views to parent.
            inflater.inflate(LayoutIds.widgetShareView, parent);
            // The children were added directly under parent, so parent is the view that gets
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
    public static WidgetShareViewBinding bind(@NonNull View view) {
        // The five icons are looked up first, in order one to five, and id is updated each time so
        // the failure names the first missing view. For example, if shareIconThree is absent,
        // icons four and five and all five labels are never looked up.
        int id = ViewIds.shareIconOne;
        ImageView ivSharePlatformIns = ViewBindings.findChildViewById(view, id);
        if (ivSharePlatformIns != null) {
            id = ViewIds.shareIconTwo;
            ImageView ivSharePlatformFb = ViewBindings.findChildViewById(view, id);
            if (ivSharePlatformFb != null) {
                id = ViewIds.shareIconThree;
                ImageView ivSharePlatformWa = ViewBindings.findChildViewById(view, id);
                if (ivSharePlatformWa != null) {
                    id = ViewIds.shareIconFour;
                    ImageView ivSharePlatformTt = ViewBindings.findChildViewById(view, id);
                    if (ivSharePlatformTt != null) {
                        id = ViewIds.shareIconFive;
                        ImageView ivSharePlatformCopy = ViewBindings.findChildViewById(view, id);
                        if (ivSharePlatformCopy != null) {
                            // Labels follow the same order as the icons. The label lookups start
                            // only after every icon was found.
                            id = ViewIds.shareLabelOne;
                            TextView tvSharePlatformIns = ViewBindings.findChildViewById(view, id);
                            if (tvSharePlatformIns != null) {
                                id = ViewIds.shareLabelTwo;
                                TextView tvSharePlatformFb = ViewBindings.findChildViewById(view, id);
                                if (tvSharePlatformFb != null) {
                                    id = ViewIds.shareLabelThree;
                                    TextView tvSharePlatformWa = ViewBindings.findChildViewById(view, id);
                                    if (tvSharePlatformWa != null) {
                                        id = ViewIds.shareLabelFour;
                                        TextView tvSharePlatformTt = ViewBindings.findChildViewById(view, id);
                                        if (tvSharePlatformTt != null) {
                                            id = ViewIds.shareLabelFive;
                                            TextView tvSharePlatformCopy = ViewBindings.findChildViewById(view, id);
                                            if (tvSharePlatformCopy != null) {
                                                // view is stored without a cast, so any View type
                                                // can serve as the root.
                                                return new WidgetShareViewBinding(view, ivSharePlatformIns, ivSharePlatformFb, ivSharePlatformWa, ivSharePlatformTt, ivSharePlatformCopy, tvSharePlatformIns, tvSharePlatformFb, tvSharePlatformWa, tvSharePlatformTt, tvSharePlatformCopy);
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
        // Reached when any lookup returned null. getResourceName throws
        // Resources.NotFoundException if id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
