/*
 * Turns the debug settings layout into twenty typed view references. inflate builds the tree from
 * DebugLayoutIds.activity_debug_settings and hands its root to bind. bind looks up each child by a
 * DebugViewIds constant in a fixed order. It either returns a binding with every field set or
 * throws a NullPointerException naming the first id that found nothing. The root must be a
 * NestedScrollView, which getRoot hands back to the caller.
 */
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
 * The private constructor leaves bind as the only way to get an instance, and inflate routes
 * through it, so every field comes from a lookup that succeeded.
 */
public final class ActivityDebugSettingsBinding implements ViewBinding {
    /**
     * The object bind was given, cast to NestedScrollView; it is reachable only through getRoot.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Which id feeds which field is set only in bind and does not follow the field names (envTips,
     * for example, holds the view under DebugViewIds.btn_ad_id), so read bind before assuming what
     * a field points at.
     */
    @NonNull
    public final AppCompatButton admobTest;

    @NonNull
    public final AppCompatEditText admobTestId;

    @NonNull
    public final AppCompatTextView envTips;

    @NonNull
    public final AppCompatButton goGoogle;

    @NonNull
    public final AppCompatEditText secondEditText;

    @NonNull
    public final AppCompatEditText thirdEditText;

    @NonNull
    public final AppCompatButton goRoute;

    @NonNull
    public final AppCompatButton maxTest;

    @NonNull
    public final AppCompatEditText fifthEditText;

    @NonNull
    public final AppCompatTextView secondTextView;

    @NonNull
    public final AppCompatButton recreateAccount;

    @NonNull
    public final AppCompatButton saveBookshelfStyleOverride;

    @NonNull
    public final AppCompatEditText maxTestId;

    @NonNull
    public final AppCompatButton saveCustomId;

    @NonNull
    public final AppCompatButton scanJump;

    @NonNull
    public final AppCompatButton shortEnter;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final TextView fourthLabel;

    /**
     * Parameters run in a different order from the field declarations, and many share a type (nine
     * AppCompatButton, five AppCompatEditText), so two swapped arguments in bind still compile and
     * quietly wire fields to the wrong views; keep that call matched to this list position by
     * position.
     */
    private ActivityDebugSettingsBinding(
            @NonNull NestedScrollView rootView,
            @NonNull AppCompatButton admobTest,
            @NonNull AppCompatEditText admobTestId,
            @NonNull AppCompatTextView envTips,
            @NonNull AppCompatEditText secondEditText,
            @NonNull AppCompatEditText thirdEditText,
            @NonNull AppCompatButton goGoogle,
            @NonNull AppCompatButton goRoute,
            @NonNull AppCompatButton maxTest,
            @NonNull AppCompatEditText fifthEditText,
            @NonNull AppCompatTextView secondTextView,
            @NonNull AppCompatButton recreateAccount,
            @NonNull AppCompatEditText maxTestId,
            @NonNull AppCompatButton saveBookshelfStyleOverride,
            @NonNull AppCompatButton saveCustomId,
            @NonNull AppCompatButton scanJump,
            @NonNull AppCompatButton shortEnter,
            @NonNull TextView firstLabel,
            @NonNull TextView secondLabel,
            @NonNull TextView thirdLabel,
            @NonNull TextView fourthLabel
    ) {
        this.rootView = rootView;
        this.admobTest = admobTest;
        this.admobTestId = admobTestId;
        this.envTips = envTips;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.goGoogle = goGoogle;
        this.goRoute = goRoute;
        this.maxTest = maxTest;
        this.fifthEditText = fifthEditText;
        this.secondTextView = secondTextView;
        this.recreateAccount = recreateAccount;
        this.maxTestId = maxTestId;
        this.saveBookshelfStyleOverride = saveBookshelfStyleOverride;
        this.saveCustomId = saveCustomId;
        this.scanJump = scanJump;
        this.shortEnter = shortEnter;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }

    /**
     * Covariant override of ViewBinding.getRoot, so callers get the NestedScrollView without
     * casting.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the view detached; with a null root LayoutInflater builds
     * no layout params from the root's layout_ attributes, so the caller must place the view
     * itself.
     */
    @NonNull
    public static ActivityDebugSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, since parent.addView is called on it
     * directly.
     */
    @NonNull
    public static ActivityDebugSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false makes LayoutInflater return the inflated root rather than parent, while a
        // non-null parent still lets it build layout params of the parent's type from the root's
        // layout attributes.
        View root = inflater.inflate(DebugLayoutIds.activity_debug_settings, parent, false);
        // Adding by hand after inflating keeps root pointing at the new view in both cases, which
        // bind relies on when it casts that view to NestedScrollView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a tree inflated elsewhere. Each ViewBindings.findChildViewById result is
     * generic and is cast at its assignment, so a child of the wrong class throws
     * ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static ActivityDebugSettingsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; after a break it still names the failed view, which the
        // code after the block turns into the error message.
        int id;
        // break missingId skips the return and lands on the throw after the block, giving all
        // twenty lookups one shared failure path.
        missingId: {
            // Lookups run in this order and stop at the first null, so only one missing view is
            // reported per call: if tv_config_id and placement_id were both absent, the message
            // would name tv_config_id, and placement_id would show up only once that one is
            // restored.
            id = DebugViewIds.tv_native_ad_test;
            AppCompatButton admobTest = ViewBindings.findChildViewById(rootView, id);
            if (admobTest == null) {
                break missingId;
            }

            id = DebugViewIds.et_ad_id;
            AppCompatEditText admobTestId = ViewBindings.findChildViewById(rootView, id);
            if (admobTestId == null) {
                break missingId;
            }

            // envTips is typed AppCompatTextView, so the view under btn_ad_id passes as that class
            // or any subclass such as AppCompatButton.
            id = DebugViewIds.btn_ad_id;
            AppCompatTextView envTips = ViewBindings.findChildViewById(rootView, id);
            if (envTips == null) {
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
            AppCompatButton goGoogle = ViewBindings.findChildViewById(rootView, id);
            if (goGoogle == null) {
                break missingId;
            }

            id = DebugViewIds.btn_config_id;
            AppCompatButton goRoute = ViewBindings.findChildViewById(rootView, id);
            if (goRoute == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inapp_ws;
            AppCompatButton maxTest = ViewBindings.findChildViewById(rootView, id);
            if (maxTest == null) {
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
            AppCompatButton recreateAccount = ViewBindings.findChildViewById(rootView, id);
            if (recreateAccount == null) {
                break missingId;
            }

            id = DebugViewIds.et_ad_interval;
            AppCompatEditText maxTestId = ViewBindings.findChildViewById(rootView, id);
            if (maxTestId == null) {
                break missingId;
            }

            id = DebugViewIds.tv_ad_interval;
            AppCompatButton saveBookshelfStyleOverride = ViewBindings.findChildViewById(rootView, id);
            if (saveBookshelfStyleOverride == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inappspot_mediation;
            AppCompatButton saveCustomId = ViewBindings.findChildViewById(rootView, id);
            if (saveCustomId == null) {
                break missingId;
            }

            id = DebugViewIds.tv_inapp_exprot;
            AppCompatButton scanJump = ViewBindings.findChildViewById(rootView, id);
            if (scanJump == null) {
                break missingId;
            }

            id = DebugViewIds.tv_mediation;
            AppCompatButton shortEnter = ViewBindings.findChildViewById(rootView, id);
            if (shortEnter == null) {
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

            // The root cast runs only after every lookup has succeeded, so a root that is not a
            // NestedScrollView throws ClassCastException here rather than the missing-view error.
            return new ActivityDebugSettingsBinding(
                    (NestedScrollView) rootView,
                    admobTest,
                    admobTestId,
                    envTips,
                    secondEditText,
                    thirdEditText,
                    goGoogle,
                    goRoute,
                    maxTest,
                    fifthEditText,
                    secondTextView,
                    recreateAccount,
                    maxTestId,
                    saveBookshelfStyleOverride,
                    saveCustomId,
                    scanJump,
                    shortEnter,
                    firstLabel,
                    secondLabel,
                    thirdLabel,
                    fourthLabel
            );
        }

        // getResourceName gives the failed id in package:type/entry form for the message; an id
        // unknown to these resources makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
