/*
 * Binds the loading-state layout, a FrameLayout root holding one required BallProgressBar. inflate
 * loads the layout and defers to bind, which finds the progress bar by ID and throws a
 * NullPointerException naming it when absent.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;
import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class EvaStateviewLoadingBinding implements ViewBinding {
    @NonNull
    public final BallProgressBar progressBar;
    @NonNull
    private final FrameLayout rootView;

    private EvaStateviewLoadingBinding(@NonNull FrameLayout rootView, @NonNull BallProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EvaStateviewLoadingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static EvaStateviewLoadingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so the parent only contributes layout params; a true z then adds
        // the view explicitly and needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.evaStateviewLoading, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EvaStateviewLoadingBinding bind(@NonNull View view) {
        // If a view with this ID exists but is of another type, the BallProgressBar cast throws
        // ClassCastException; a missing view yields null and leads to the NullPointerException
        // below.
        BallProgressBar ballProgressBar = (BallProgressBar) ViewBindings.findChildViewById(view, WelfareViewIds.loadingProgress);
        if (ballProgressBar != null) {
            return new EvaStateviewLoadingBinding((FrameLayout) view, ballProgressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.loadingProgress)));
    }
}
