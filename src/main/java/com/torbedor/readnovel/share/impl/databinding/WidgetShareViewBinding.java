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
    public final ImageView shareIconOne;

    /** 第二个分享图标。 */
    @NonNull
    public final ImageView shareIconTwo;

    /** 第三个分享图标。 */
    @NonNull
    public final ImageView shareIconThree;

    /** 第四个分享图标。 */
    @NonNull
    public final ImageView shareIconFour;

    /** 第五个分享图标。 */
    @NonNull
    public final ImageView shareIconFive;

    /** 第一个分享文案。 */
    @NonNull
    public final TextView shareLabelOne;

    /** 第二个分享文案。 */
    @NonNull
    public final TextView shareLabelTwo;

    /** 第三个分享文案。 */
    @NonNull
    public final TextView shareLabelThree;

    /** 第四个分享文案。 */
    @NonNull
    public final TextView shareLabelFour;

    /** 第五个分享文案。 */
    @NonNull
    public final TextView shareLabelFive;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param shareIconOne 第一个分享图标
     * @param shareIconTwo 第二个分享图标
     * @param shareIconThree 第三个分享图标
     * @param shareIconFour 第四个分享图标
     * @param shareIconFive 第五个分享图标
     * @param shareLabelOne 第一个分享文案
     * @param shareLabelTwo 第二个分享文案
     * @param shareLabelThree 第三个分享文案
     * @param shareLabelFour 第四个分享文案
     * @param shareLabelFive 第五个分享文案
     */
    private WidgetShareViewBinding(@NonNull View rootView,
                                   @NonNull ImageView shareIconOne,
                                   @NonNull ImageView shareIconTwo,
                                   @NonNull ImageView shareIconThree,
                                   @NonNull ImageView shareIconFour,
                                   @NonNull ImageView shareIconFive,
                                   @NonNull TextView shareLabelOne,
                                   @NonNull TextView shareLabelTwo,
                                   @NonNull TextView shareLabelThree,
                                   @NonNull TextView shareLabelFour,
                                   @NonNull TextView shareLabelFive) {
        // Only references are stored here. bind has already guaranteed that all eleven views are
        // non-null.
        this.rootView = rootView;
        this.shareIconOne = shareIconOne;
        this.shareIconTwo = shareIconTwo;
        this.shareIconThree = shareIconThree;
        this.shareIconFour = shareIconFour;
        this.shareIconFive = shareIconFive;
        this.shareLabelOne = shareLabelOne;
        this.shareLabelTwo = shareLabelTwo;
        this.shareLabelThree = shareLabelThree;
        this.shareLabelFour = shareLabelFour;
        this.shareLabelFive = shareLabelFive;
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
    public static WidgetShareViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // @NonNull is not enforced at run time, so a null parent is rejected here before
        // inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // This inflates straight into parent, so the layout's views become children of parent.
            // The binding's root is parent itself.
            inflater.inflate(LayoutIds.widgetShareView, parent);
            // Binding parent rather than a separate root means children already in parent are
            // searched as well. A duplicate id there could be bound first.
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
        // id always holds the lookup in progress, so the exception names the first missing view.
        // Icons are checked one to five, then labels one to five.
        int id = ViewIds.shareIconOne;
        // findChildViewById looks only below view and returns null when nothing matches. A view of
        // the wrong type fails at the cast instead.
        ImageView shareIconOne = (ImageView) ViewBindings.findChildViewById(view, id);
        if (shareIconOne != null) {
            id = ViewIds.shareIconTwo;
            ImageView shareIconTwo = (ImageView) ViewBindings.findChildViewById(view, id);
            if (shareIconTwo != null) {
                id = ViewIds.shareIconThree;
                ImageView shareIconThree = (ImageView) ViewBindings.findChildViewById(view, id);
                if (shareIconThree != null) {
                    id = ViewIds.shareIconFour;
                    ImageView shareIconFour = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (shareIconFour != null) {
                        id = ViewIds.shareIconFive;
                        ImageView shareIconFive = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (shareIconFive != null) {
                            id = ViewIds.shareLabelOne;
                            TextView shareLabelOne = (TextView) ViewBindings.findChildViewById(view, id);
                            if (shareLabelOne != null) {
                                id = ViewIds.shareLabelTwo;
                                TextView shareLabelTwo = (TextView) ViewBindings.findChildViewById(view, id);
                                if (shareLabelTwo != null) {
                                    id = ViewIds.shareLabelThree;
                                    TextView shareLabelThree = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (shareLabelThree != null) {
                                        id = ViewIds.shareLabelFour;
                                        TextView shareLabelFour = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (shareLabelFour != null) {
                                            id = ViewIds.shareLabelFive;
                                            TextView shareLabelFive = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (shareLabelFive != null) {
                                                // All ten lookups succeeded. view is passed as the
                                                // root without a cast, since the field type is View.
                                                return new WidgetShareViewBinding(view, shareIconOne, shareIconTwo, shareIconThree, shareIconFour, shareIconFive, shareLabelOne, shareLabelTwo, shareLabelThree, shareLabelFour, shareLabelFive);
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
        // Thrown on the first null lookup. getResourceName itself throws
        // Resources.NotFoundException if id has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
