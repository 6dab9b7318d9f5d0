/*
 * Binds the share dialog layout. inflate gets the root view from LayoutIds.dialogShare, and bind
 * then resolves ten required children by their ViewIds constants and hands them to the private
 * constructor, so every public field is non-null once an instance exists. The root must be a
 * ConstraintLayout, and it is stored twice: as the private root returned by getRoot and as the
 * public bookContainer. If a child is missing, bind throws instead of returning a partial binding.
 */
package com.torbedor.readnovel.share.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.share.impl.widget.ShareBookView;
import com.torbedor.share.impl.widget.ShareRewardView;
import com.torbedor.share.impl.widget.ShareVipView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * 分享弹窗布局绑定。
 *
 * <p>对应布局文件：{@code dialog_share.xml}。</p>
 */
public final class DialogShareBinding implements ViewBinding {
    /** 根布局。 */
    @NonNull
    private final ConstraintLayout rootView;

    /** 根布局容器。 */
    @NonNull
    public final ConstraintLayout bookContainer;

    /** 弹窗主内容容器。 */
    @NonNull
    public final ConstraintLayout contentLayout;

    /** 关闭入口。 */
    @NonNull
    public final ImageView ivShareDialogBook;

    /** 书籍分享项。 */
    @NonNull
    public final ShareBookView bookView;

    /** 奖励分享项。 */
    @NonNull
    public final ShareRewardView rewardView;

    /** VIP 分享项。 */
    @NonNull
    public final ShareVipView vipView;

    /** 分享标题。 */
    @NonNull
    public final TextView tvShareDialog;

    /** 分享副标题。 */
    @NonNull
    public final TextView tvShareDialogBook;

    /** 说明提示。 */
    @NonNull
    public final TextView tvShareDialogCancel;

    /** 顶部分隔线。 */
    @NonNull
    public final View topDivider;

    /** 底部分隔线。 */
    @NonNull
    public final View bottomDivider;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param bookContainer 根布局容器
     * @param contentLayout 弹窗主内容容器
     * @param ivShareDialogBook 关闭入口
     * @param bookView 书籍分享项
     * @param rewardView 奖励分享项
     * @param vipView VIP 分享项
     * @param tvShareDialog 分享标题
     * @param tvShareDialogBook 分享副标题
     * @param tvShareDialogCancel 提示文案
     * @param topDivider 顶部分隔线
     * @param bottomDivider 底部分隔线
     */
    private DialogShareBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ConstraintLayout bookContainer,
                               @NonNull ConstraintLayout contentLayout,
                               @NonNull ImageView ivShareDialogBook,
                               @NonNull ShareBookView bookView,
                               @NonNull ShareRewardView rewardView,
                               @NonNull ShareVipView vipView,
                               @NonNull TextView tvShareDialog,
                               @NonNull TextView tvShareDialogBook,
                               @NonNull TextView tvShareDialogCancel,
                               @NonNull View topDivider,
                               @NonNull View bottomDivider) {
        // Stores the references as given and checks nothing. The constructor is private and only
        // bind calls it, after bind has already confirmed that every argument is non-null.
        this.rootView = rootView;
        this.bookContainer = bookContainer;
        this.contentLayout = contentLayout;
        this.ivShareDialogBook = ivShareDialogBook;
        this.bookView = bookView;
        this.rewardView = rewardView;
        this.vipView = vipView;
        this.tvShareDialog = tvShareDialog;
        this.tvShareDialogBook = tvShareDialogBook;
        this.tvShareDialogCancel = tvShareDialogCancel;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    /** @return 根布局。 */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object as bookContainer, because bind passes the cast root for both
        // arguments.
        return rootView;
    }

    /**
     * 从布局填充器创建绑定实例。
     *
     * @param inflater 布局填充器
     * @return 绑定实例
     */
    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attaching. The root's XML layout params therefore have no
        // container to resolve against, and the caller must add getRoot() to a view or window
        // itself.
        return inflate(inflater, null, false);
    }

    /**
     * 从布局填充器创建绑定实例。
     *
     * @param inflater 布局填充器
     * @param parent 父容器
     * @param attachToParent 是否直接挂载到父容器
     * @return 绑定实例
     */
    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflates detached even when attachToParent is true, so the returned view is the layout
        // root rather than the parent. bind needs that root. The parent, when given, is used only
        // to generate the root's layout params.
        View root = inflater.inflate(LayoutIds.dialogShare, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null. The
            // @Nullable parent may be omitted only together with attachToParent false.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定已有根布局。
     *
     * @param view 根布局
     * @return 绑定实例
     */
    @NonNull
    public static DialogShareBinding bind(@NonNull View view) {
        // The cast runs before any lookup. A root that is not a ConstraintLayout fails with
        // ClassCastException rather than with the missing-view message.
        ConstraintLayout bookContainer = (ConstraintLayout) view;
        // id is reassigned before each lookup, so on failure it holds the id of the first view not
        // found, and the final throw reports that id. Lookups run in this fixed order and stop at
        // the first miss. For example, if both contentLayout and vipView are absent, only
        // contentLayout's id is named.
        int id = ViewIds.shareContentLayout;
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = ViewIds.shareCloseButton;
            // The field ivShareDialogBook receives the view found under ViewIds.shareCloseButton.
            ImageView ivShareDialogBook = ViewBindings.findChildViewById(view, id);
            if (ivShareDialogBook != null) {
                id = ViewIds.shareBookView;
                ShareBookView bookView = ViewBindings.findChildViewById(view, id);
                if (bookView != null) {
                    id = ViewIds.shareRewardView;
                    ShareRewardView rewardView = ViewBindings.findChildViewById(view, id);
                    if (rewardView != null) {
                        id = ViewIds.shareVipView;
                        ShareVipView vipView = ViewBindings.findChildViewById(view, id);
                        if (vipView != null) {
                            id = ViewIds.shareTitleText;
                            TextView tvShareDialog = ViewBindings.findChildViewById(view, id);
                            if (tvShareDialog != null) {
                                id = ViewIds.shareSubtitleText;
                                TextView tvShareDialogBook = ViewBindings.findChildViewById(view, id);
                                if (tvShareDialogBook != null) {
                                    id = ViewIds.shareHintText;
                                    // tvShareDialogCancel receives the view under
                                    // ViewIds.shareHintText. To trace a field to the layout,
                                    // follow the ViewIds constant used here, not the field name.
                                    TextView tvShareDialogCancel = ViewBindings.findChildViewById(view, id);
                                    if (tvShareDialogCancel != null) {
                                        id = ViewIds.shareTopDivider;
                                        View topDivider = ViewBindings.findChildViewById(view, id);
                                        if (topDivider != null) {
                                            id = ViewIds.shareBottomDivider;
                                            View bottomDivider = ViewBindings.findChildViewById(view, id);
                                            if (bottomDivider != null) {
                                                // Reached only when all ten lookups succeeded. view
                                                // is passed twice, as the private root and as
                                                // bookContainer.
                                                return new DialogShareBinding((ConstraintLayout) view, bookContainer, contentLayout, ivShareDialogBook, bookView, rewardView, vipView, tvShareDialog, tvShareDialogBook, tvShareDialogCancel, topDivider, bottomDivider);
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
        // Reached whenever any lookup returned null. getResourceName turns id into its resource
        // name for the message, and it throws Resources.NotFoundException itself if id is not a
        // known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
