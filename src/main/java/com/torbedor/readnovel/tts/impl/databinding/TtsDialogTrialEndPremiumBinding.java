/*
 * Wraps the trial-end premium dialog layout so callers get its LinearLayout root and its title,
 * action and close views without looking them up by id. Both inflate overloads end in bind, which
 * looks up the three views in a fixed order and builds the binding only when all of them exist.
 */
package com.torbedor.readnovel.tts.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.tts.impl.R;

/**
 * Binds the trial-end premium dialog: its title, the action that opens the VIP page and the close
 * icon, all required.
 */
public final class TtsDialogTrialEndPremiumBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same view bind received, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvAction;

    @NonNull
    public final ImageView ivClose;

    private TtsDialogTrialEndPremiumBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
            @NonNull TextView tvAction, @NonNull ImageView ivClose) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvAction = tvAction;
        this.ivClose = ivClose;
    }

    @NonNull
    public static TtsDialogTrialEndPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and nothing attached, so the root's layout params are not
        // resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsDialogTrialEndPremiumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here lets the root's layout params be generated from it while attachment
        // is deferred to the addView below. When attachToParent is true, parent must be non-null
        // or addView throws.
        View root = inflater.inflate(R.layout.tts_dialog_trial_end_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TtsDialogTrialEndPremiumBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so on failure it holds the first id that was not
        // found. For example, if tv_title and tv_action resolve but iv_close does not, the
        // exception names iv_close.
        int id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle != null) {
            id = R.id.tv_action;
            TextView tvAction = ViewBindings.findChildViewById(rootView, id);
            if (tvAction != null) {
                id = R.id.iv_close;
                ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
                if (ivClose != null) {
                    // Throws ClassCastException if the layout's root is not a LinearLayout.
                    return new TtsDialogTrialEndPremiumBinding((LinearLayout) rootView, tvTitle, tvAction, ivClose);
                }
            }
        }
        // Turns the int id into its resource name so the message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
