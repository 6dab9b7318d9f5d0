/*
 * Binds the book share card to a parent view that already hosts, or is about to receive, the
 * card's children. inflate requires a non-null parent, inflates LayoutIds.widgetShareBookView
 * directly into it, and then binds the parent itself. As a result getRoot returns that parent, not
 * a separate card root. bind resolves seven required children in a fixed order and throws on the
 * first one missing, so a constructed binding never has a null field.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.share.impl.widget.ShareGradientTextView;
import com.torbedor.share.impl.widget.ShareView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * 书籍分享卡片布局绑定。
 *
 * <p>对应布局文件：{@code widget_share_book_view.xml}。</p>
 */
public final class WidgetShareBookViewBinding implements ViewBinding {
    /** 根布局。 */
    @NonNull
    private final View rootView;

    /** 书籍封面。 */
    @NonNull
    public final ImageView coverImage;

    /** 书籍标题。 */
    @NonNull
    public final ShareGradientTextView titleView;

    /** 圆角书籍封面。 */
    @NonNull
    public final ShapeableImageView sivShareBook;

    /** 书籍分享按钮。 */
    @NonNull
    public final ShareView shareView;

    /** 作者文本。 */
    @NonNull
    public final TextView authorText;

    /** 书籍简介。 */
    @NonNull
    public final TextView descriptionText;

    /** 分隔线。 */
    @NonNull
    public final View divider;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param coverImage 封面图
     * @param titleView 标题视图
     * @param sivShareBook 圆角封面
     * @param shareView 分享按钮
     * @param authorText 作者文本
     * @param descriptionText 简介文本
     * @param divider 分隔线
     */
    private WidgetShareBookViewBinding(@NonNull View rootView,
                                       @NonNull ImageView coverImage,
                                       @NonNull ShareGradientTextView titleView,
                                       @NonNull ShapeableImageView sivShareBook,
                                       @NonNull ShareView shareView,
                                       @NonNull TextView authorText,
                                       @NonNull TextView descriptionText,
                                       @NonNull View divider) {
        // Only bind reaches this private constructor, after every lookup has returned non-null.
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.titleView = titleView;
        this.sivShareBook = sivShareBook;
        this.shareView = shareView;
        this.authorText = authorText;
        this.descriptionText = descriptionText;
        this.divider = divider;
    }

    /** @return 根布局。 */
    @Override
    @NonNull
    public View getRoot() {
        // Returns the view bind received. After inflate, that view is the parent the card was
        // inflated into.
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
    public static WidgetShareBookViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // @NonNull is not checked at runtime, so this explicit test fails fast with the message
        // "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // The two-argument inflate attaches the layout's views to parent, so parent now
            // contains the card's children.
            inflater.inflate(LayoutIds.widgetShareBookView, parent);
            // Binds parent rather than a new root, because the card's views were added directly
            // under parent.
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
    public static WidgetShareBookViewBinding bind(@NonNull View view) {
        // No cast is done on view, so any View type is accepted as the root. id is reset before
        // each lookup so that the failure message names the first missing child. For example, if
        // bookShareView is absent, the author, description and divider lookups never run.
        int id = ViewIds.bookCoverImage;
        ImageView coverImage = ViewBindings.findChildViewById(view, id);
        if (coverImage != null) {
            id = ViewIds.bookTitleView;
            ShareGradientTextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = ViewIds.bookShapedCoverImage;
                ShapeableImageView sivShareBook = ViewBindings.findChildViewById(view, id);
                if (sivShareBook != null) {
                    id = ViewIds.bookShareView;
                    ShareView shareView = ViewBindings.findChildViewById(view, id);
                    if (shareView != null) {
                        id = ViewIds.bookAuthorText;
                        TextView authorText = ViewBindings.findChildViewById(view, id);
                        if (authorText != null) {
                            id = ViewIds.bookDescriptionText;
                            TextView descriptionText = ViewBindings.findChildViewById(view, id);
                            if (descriptionText != null) {
                                id = ViewIds.bookDivider;
                                View divider = ViewBindings.findChildViewById(view, id);
                                if (divider != null) {
                                    // view is stored as-is as the root; the seven found children
                                    // fill the public fields.
                                    return new WidgetShareBookViewBinding(view, coverImage, titleView, sivShareBook, shareView, authorText, descriptionText, divider);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a missing child. getResourceName throws Resources.NotFoundException if
        // id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
