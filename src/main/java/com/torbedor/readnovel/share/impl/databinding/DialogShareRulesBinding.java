/*
 * Binds the share-rules dialog layout. inflate creates the root from LayoutIds.dialogShareRules
 * and passes it to bind. bind requires a ConstraintLayout root and looks up four children in a
 * fixed order, stopping at the first one missing. The root is kept both as the private getRoot
 * value and as the public rulesContainer, so the two always refer to the same view.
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

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * 分享规则弹窗布局绑定。
 *
 * <p>对应布局文件：{@code dialog_share_rules.xml}。</p>
 */
public final class DialogShareRulesBinding implements ViewBinding {
    /** 根布局。 */
    @NonNull
    private final ConstraintLayout rootView;

    /** 规则弹窗主容器。 */
    @NonNull
    public final ConstraintLayout rulesContainer;

    /** 规则内容布局。 */
    @NonNull
    public final ConstraintLayout rulesContentLayout;

    /** 规则图标。 */
    @NonNull
    public final ImageView ivShareDialogRules;

    /** 规则标题。 */
    @NonNull
    public final TextView rulesTitleText;

    /** 规则正文。 */
    @NonNull
    public final TextView rulesBodyText;

    /**
     * 创建布局绑定实例。
     *
     * @param rootView 根布局
     * @param rulesContainer 规则弹窗主容器
     * @param rulesContentLayout 规则内容布局
     * @param ivShareDialogRules 规则图标
     * @param rulesTitleText 规则标题
     * @param rulesBodyText 规则正文
     */
    private DialogShareRulesBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ConstraintLayout rulesContainer,
                                    @NonNull ConstraintLayout rulesContentLayout,
                                    @NonNull ImageView ivShareDialogRules,
                                    @NonNull TextView rulesTitleText,
                                    @NonNull TextView rulesBodyText) {
        // The constructor is private and only bind calls it, once all four lookups have succeeded,
        // so no field here can be null.
        this.rootView = rootView;
        this.rulesContainer = rulesContainer;
        this.rulesContentLayout = rulesContentLayout;
        this.ivShareDialogRules = ivShareDialogRules;
        this.rulesTitleText = rulesTitleText;
        this.rulesBodyText = rulesBodyText;
    }

    /** @return 根布局。 */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Same object as rulesContainer.
        return rootView;
    }

    /**
     * 从布局填充器创建绑定实例。
     *
     * @param inflater 布局填充器
     * @return 绑定实例
     */
    @NonNull
    public static DialogShareRulesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's XML layout params are not applied; the caller has to attach
        // getRoot() somewhere itself.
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
    public static DialogShareRulesBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Always inflates without attaching, so root is the dialog's own top view; had the
        // inflater attached it, the returned view would be the parent and bind would cast the
        // wrong view.
        View root = inflater.inflate(LayoutIds.dialogShareRules, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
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
    public static DialogShareRulesBinding bind(@NonNull View view) {
        // A root that is not a ConstraintLayout throws ClassCastException here, before any lookup.
        ConstraintLayout rulesContainer = (ConstraintLayout) view;
        // id always holds the constant of the lookup in progress, so the final throw names the
        // first absent view. For example, a layout lacking rulesIcon reports rulesIcon, and the
        // title and body are never looked up.
        int id = ViewIds.rulesContentLayout;
        ConstraintLayout rulesContentLayout = ViewBindings.findChildViewById(view, id);
        if (rulesContentLayout != null) {
            id = ViewIds.rulesIcon;
            ImageView ivShareDialogRules = ViewBindings.findChildViewById(view, id);
            if (ivShareDialogRules != null) {
                id = ViewIds.rulesTitleText;
                TextView rulesTitleText = ViewBindings.findChildViewById(view, id);
                if (rulesTitleText != null) {
                    id = ViewIds.rulesBodyText;
                    TextView rulesBodyText = ViewBindings.findChildViewById(view, id);
                    if (rulesBodyText != null) {
                        // Receives view twice, as the private root and as rulesContainer.
                        return new DialogShareRulesBinding((ConstraintLayout) view, rulesContainer, rulesContentLayout, ivShareDialogRules, rulesTitleText, rulesBodyText);
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName itself throws
        // Resources.NotFoundException for an id that is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
