/*
 * Binds the header fragment layout, whose root ConstraintLayout doubles as headerLayout, plus
 * avatar and cover images and a title text. inflate loads the layout and delegates to bind.
 * LayoutWebFragmentBinding also calls bind directly on its nested header view, so a header failure
 * surfaces through that binding as well. bind throws a NullPointerException naming the first
 * missing child.
 */
package com.torbedor.readnovel.welfare.impl.databinding;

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

import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds;
import com.torbedor.readnovel.welfare.impl.WelfareViewIds;

public final class EvaHeaderFragmentBinding implements ViewBinding {
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView coverImage;
    /**
     * Always the same object as rootView, since bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView titleText;

    private EvaHeaderFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout headerLayout, @NonNull ImageView avatarImage, @NonNull ImageView coverImage, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.titleText = titleText;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EvaHeaderFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static EvaHeaderFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent only supplies layout params here; attaching is explicit and requires a
        // non-null viewGroup when z is true.
        View inflate = layoutInflater.inflate(WelfareLayoutIds.evaHeaderFragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EvaHeaderFragmentBinding bind(@NonNull View view) {
        // The cast comes first, so a root of another type fails with ClassCastException before any
        // child lookup, unlike the bindings that cast after their checks.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // ViewBindings.findChildViewById searches the root's descendants rather than the root
        // itself, which is why headerLayout is taken from the cast root instead of looked up.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, WelfareViewIds.headerAvatar);
        if (imageView != null) {
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, WelfareViewIds.headerCover);
            if (imageView2 != null) {
                TextView textView = (TextView) ViewBindings.findChildViewById(view, WelfareViewIds.headerTitle);
                if (textView != null) {
                    return new EvaHeaderFragmentBinding(constraintLayout, constraintLayout, imageView, imageView2, textView);
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.headerTitle)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.headerCover)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(WelfareViewIds.headerAvatar)));
    }
}
