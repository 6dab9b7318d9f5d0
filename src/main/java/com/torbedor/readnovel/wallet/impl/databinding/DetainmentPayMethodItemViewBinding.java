package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;
import com.torbedor.readnovel.wallet.impl.ViewIds;

/**
 * Binding for layout detainmentPayMethodItemView, which is inflated straight into a supplied
 * parent. The parent becomes the root, so rootView is a plain View.
 */
public final class DetainmentPayMethodItemViewBinding implements ViewBinding {
    public final ConstraintLayout clDetainmentPayMethodChild;
    public final ImageView payMethodBackground;
    public final ImageView selectedMark;
    public final ImageView ivDetainmentPayMethodChildIcon;
    private final View rootView;

    /**
     * The three ImageView arguments are positional. Their order must match the lookups
     * detainmentPayMethodBackground, detainmentPayMethodChildIcon and
     * detainmentPayMethodSelectedMark.
     */
    private DetainmentPayMethodItemViewBinding(View view, ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ImageView imageView3) {
        this.rootView = view;
        this.clDetainmentPayMethodChild = constraintLayout;
        this.payMethodBackground = imageView;
        this.ivDetainmentPayMethodChildIcon = imageView2;
        this.selectedMark = imageView3;
    }

    @NonNull
    public static DetainmentPayMethodItemViewBinding bind(@NonNull View view) {
        // The group binding also looks up detainmentPayMethodContainer. Because a lookup returns
        // the first match beneath view, a parent that already holds another view with this id may
        // yield that view instead.
        int i = ViewIds.detainmentPayMethodContainer;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = ViewIds.detainmentPayMethodBackground;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = ViewIds.detainmentPayMethodChildIcon;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView2 != null) {
                    i = ViewIds.detainmentPayMethodSelectedMark;
                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView3 != null) {
                        // The root is kept uncast, as whatever view was passed in.
                        return new DetainmentPayMethodItemViewBinding(view, constraintLayout, imageView, imageView2, imageView3);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DetainmentPayMethodItemViewBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // A null parent is rejected with NullPointerException "parent" before inflation.
        if (viewGroup != null) {
            // The content is attached to the parent and the parent is returned, so bind runs on
            // the parent.
            layoutInflater.inflate(LayoutResourceIds.detainmentPayMethodItemView, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
