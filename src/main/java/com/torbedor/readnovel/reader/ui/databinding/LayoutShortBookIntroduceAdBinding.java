/*
 * Binds the short-book introduce-ad layout, whose root is a LinearLayout, to two required
 * TextViews. The inflate overloads inflate the layout resource from ResourceRefSlots and pass the
 * view to bind, which looks up the title id and then the subtitle id from ResourceIdSlots. If both
 * are present the root is cast to LinearLayout and the binding is built; otherwise the resource
 * name of the first missing child is thrown in a NullPointerException.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class LayoutShortBookIntroduceAdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView subtitleView;
    /**
     * Filled from the child at ResourceIdSlots.idIntroduceAdTitle.
     */
    @NonNull
    public final TextView authorTag;

    private LayoutShortBookIntroduceAdBinding(@NonNull LinearLayout linearLayout, @NonNull TextView authorTag,
            @NonNull TextView subtitleView) {
        this.rootView = linearLayout;
        this.authorTag = authorTag;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortBookIntroduceAdBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so no parent-derived LayoutParams are applied and the view is
        // not attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutShortBookIntroduceAdBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so the root is returned; a true attachToParent then needs a
        // non-null viewGroup for addView.
        View view = layoutInflater.inflate(ResourceRefSlots.layoutShortBookIntroduceAd, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutShortBookIntroduceAdBinding bind(@NonNull View view) {
        // idTitleView also carries the id to report: it keeps the title id if that lookup fails,
        // or takes the subtitle id when only the subtitle is missing.
        int idTitleView = ResourceIdSlots.idIntroduceAdTitle;
        TextView authorTag = (TextView) ViewBindings.findChildViewById(view, idTitleView);
        if (authorTag != null) {
            int idSubtitleView = ResourceIdSlots.idIntroduceAdSubtitle;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, idSubtitleView);
            if (subtitleView != null) {
                // A root that is not a LinearLayout throws ClassCastException here, after both
                // children were found.
                return new LayoutShortBookIntroduceAdBinding((LinearLayout) view, authorTag, subtitleView);
            }
            idTitleView = idSubtitleView;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(idTitleView)));
    }
}
