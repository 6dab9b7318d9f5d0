package com.torbedor.readnovel.debug.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.debug.impl.DebugLayoutIds;
import com.torbedor.readnovel.debug.impl.DebugViewIds;

/**
 * Holds typed references to every view of the debug settings layout. All twenty lookups are
 * required, so bind either fills every field or throws, and no field is ever null on a built
 * instance.
 */
public final class ActivityDebugSettingsBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final AppCompatEditText firstEditText;

    @NonNull
    public final AppCompatTextView firstTextView;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final AppCompatEditText secondEditText;

    @NonNull
    public final AppCompatEditText thirdEditText;

    @NonNull
    public final AppCompatButton thirdButton;

    @NonNull
    public final AppCompatButton fourthButton;

    @NonNull
    public final AppCompatEditText fifthEditText;

    @NonNull
    public final AppCompatTextView secondTextView;

    @NonNull
    public final AppCompatButton fifthButton;

    @NonNull
    public final AppCompatButton sixthButton;

    @NonNull
    public final AppCompatEditText sixthEditText;

    @NonNull
    public final AppCompatButton seventhButton;

    @NonNull
    public final AppCompatButton eighthButton;

    @NonNull
    public final AppCompatButton ninthButton;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final TextView fourthLabel;

    /**
     * Parameter order differs from field declaration order, and many parameters share a type. bind
     * passes them by position, so swapping two of the same type still compiles but wires the wrong
     * view to a field.
     */
    private ActivityDebugSettingsBinding(
            @NonNull NestedScrollView rootView,
            @NonNull AppCompatButton firstButton,
            @NonNull AppCompatEditText firstEditText,
            @NonNull AppCompatTextView firstTextView,
            @NonNull AppCompatEditText secondEditText,
            @NonNull AppCompatEditText thirdEditText,
            @NonNull AppCompatButton secondButton,
            @NonNull AppCompatButton thirdButton,
            @NonNull AppCompatButton fourthButton,
            @NonNull AppCompatEditText fifthEditText,
            @NonNull AppCompatTextView secondTextView,
            @NonNull AppCompatButton fifthButton,
            @NonNull AppCompatEditText sixthEditText,
            @NonNull AppCompatButton sixthButton,
            @NonNull AppCompatButton seventhButton,
            @NonNull AppCompatButton eighthButton,
            @NonNull AppCompatButton ninthButton,
            @NonNull TextView firstLabel,
            @NonNull TextView secondLabel,
            @NonNull TextView thirdLabel,
            @NonNull TextView fourthLabel
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.firstEditText = firstEditText;
        this.firstTextView = firstTextView;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthEditText = fifthEditText;
        this.secondTextView = secondTextView;
        this.fifthButton = fifthButton;
        this.sixthEditText = sixthEditText;
        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
        this.eighthButton = eighthButton;
        this.ninthButton = ninthButton;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root is inflated without layout params from any container.
     */
    @NonNull
    public static ActivityDebugSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater never attaches the view itself, so it returns the layout's own root rather
        // than the parent, which bind needs for its cast. Parent is still passed so the root's
        // layout params come from it. If attachToParent is true, parent must be non-null or
        // addView throws.
        View root = inflater.inflate(DebugLayoutIds.activity_debug_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDebugSettingsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, when one fails, the error path below names exactly the
        // view that was not found.
        int id;
        // Any break leaves this block and falls through to the error path. Only a complete set of
        // views reaches the return.
        missingId: {
            id = DebugViewIds.tv_native_ad_test;
            // findChildViewById searches only below rootView, so an id carried by the root itself
            // is never matched here.
            AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = DebugViewIds.et_ad_id;
            AppCompatEditText firstEditText = ViewBindings.findChildViewById(rootView, id);
            if (firstEditText == null) {
                break missingId;
            }

            id = DebugViewIds.btn_ad_id;
            AppCompatTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = DebugViewIds.tv_config_id;
            AppCompatEditText secondEditText = ViewBindings.findChildViewById(rootView, id);
            if (secondEditText == null) {
                break missingId;
            }

            id = DebugViewIds.et_config_id;
            AppCompatEditText thirdEditText = ViewBindings.findChildViewById(rootView, id);
            if (thirdEditText == null) {
                break missingId;
            }

            id = DebugViewIds.tv_insert_native_ad_test;
            AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = DebugViewIds.btn_config_id;
            AppCompatButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inapp_ws;
            AppCompatButton fourthButton = ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            id = DebugViewIds.placement_id;
            AppCompatEditText fifthEditText = ViewBindings.findChildViewById(rootView, id);
            if (fifthEditText == null) {
                break missingId;
            }

            id = DebugViewIds.btn_placement_id;
            AppCompatTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inapp_bidding;
            AppCompatButton fifthButton = ViewBindings.findChildViewById(rootView, id);
            if (fifthButton == null) {
                break missingId;
            }

            id = DebugViewIds.et_ad_interval;
            AppCompatEditText sixthEditText = ViewBindings.findChildViewById(rootView, id);
            if (sixthEditText == null) {
                break missingId;
            }

            id = DebugViewIds.tv_ad_interval;
            AppCompatButton sixthButton = ViewBindings.findChildViewById(rootView, id);
            if (sixthButton == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inappspot_mediation;
            AppCompatButton seventhButton = ViewBindings.findChildViewById(rootView, id);
            if (seventhButton == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inapp_exprot;
            AppCompatButton eighthButton = ViewBindings.findChildViewById(rootView, id);
            if (eighthButton == null) {
                break missingId;
            }

            id = DebugViewIds.tv_mediation;
            AppCompatButton ninthButton = ViewBindings.findChildViewById(rootView, id);
            if (ninthButton == null) {
                break missingId;
            }

            id = DebugViewIds.tv_ad_inspector;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = DebugViewIds.tv_clear_localbridge;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = DebugViewIds.placement_id_text;
            TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }

            id = DebugViewIds.ad_inteval_text;
            TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourthLabel == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a NestedScrollView. The cast
            // runs after every lookup, so a missing view is reported before a wrong root type.
            return new ActivityDebugSettingsBinding(
                    (NestedScrollView) rootView,
                    firstButton,
                    firstEditText,
                    firstTextView,
                    secondEditText,
                    thirdEditText,
                    secondButton,
                    thirdButton,
                    fourthButton,
                    fifthEditText,
                    secondTextView,
                    fifthButton,
                    sixthEditText,
                    sixthButton,
                    seventhButton,
                    eighthButton,
                    ninthButton,
                    firstLabel,
                    secondLabel,
                    thirdLabel,
                    fourthLabel
            );
        }

        // getResourceName yields the package:id/name form. When several views are missing, the
        // lookup order above decides which one is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
