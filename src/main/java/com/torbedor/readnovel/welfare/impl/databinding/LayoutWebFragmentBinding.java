/*
 * Binds the web fragment layout: a RelativeLayout root that also serves as contentLayout, a nested
 * header bound through EvaHeaderFragmentBinding, a body RelativeLayout, a WebProgress and a
 * SmartRefreshLayout. inflate loads the layout and delegates to bind, which resolves and binds the
 * header first, then finds the remaining children. bind throws a NullPointerException naming the
 * first child missing. The header binding is kept as a field so its own views are reachable
 * through this binding.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.readnovel.sdk.layout.refresh.SmartRefreshLayout;
import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class LayoutWebFragmentBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout bodyLayout;
    /**
     * Same object as rootView; bind passes the root for both.
     */
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final EvaHeaderFragmentBinding headerBinding;
    @NonNull
    public final WebProgress progress;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    private final RelativeLayout rootView;

    private LayoutWebFragmentBinding(@NonNull RelativeLayout rootView, @NonNull EvaHeaderFragmentBinding headerBinding, @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout bodyLayout, @NonNull WebProgress progress, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.contentLayout = contentLayout;
        this.bodyLayout = bodyLayout;
        this.progress = progress;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutWebFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutWebFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated detached so the parent only lends layout params; attaching is explicit and
        // needs a non-null viewGroup when z is true.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.layoutWebFragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutWebFragmentBinding bind(@NonNull View view) {
        // The header is found as a plain View and then bound, so its own required children are
        // checked before webBody; a header lacking headerAvatar throws naming headerAvatar, not
        // any web view.
        View findChildViewById = ViewBindings.findChildViewById(view, WelfareViewIds.webHeader);
        if (findChildViewById != null) {
            EvaHeaderFragmentBinding bind = EvaHeaderFragmentBinding.bind(findChildViewById);
            // The root cast sits between the header bind and the body lookup, so a root that is
            // not a RelativeLayout fails with ClassCastException only after the header binds.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, WelfareViewIds.webBody);
            if (relativeLayout2 != null) {
                WebProgress webProgress = (WebProgress) ViewBindings.findChildViewById(view, WelfareViewIds.webProgress);
                if (webProgress != null) {
                    SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(view, WelfareViewIds.webRefreshLayout);
                    if (smartRefreshLayout != null) {
                        // relativeLayout goes in twice, once as rootView and once as
                        // contentLayout.
                        return new LayoutWebFragmentBinding(relativeLayout, bind, relativeLayout, relativeLayout2, webProgress, smartRefreshLayout);
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.webRefreshLayout)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.webProgress)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.webBody)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.webHeader)));
    }
}
