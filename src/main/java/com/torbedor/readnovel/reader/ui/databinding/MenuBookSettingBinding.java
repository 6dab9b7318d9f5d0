/*
 * Wraps the reader settings panel layout and, instead of direct widgets, holds five nested
 * bindings, one per sub-panel. bind finds each sub-panel's view among rootView's descendants and
 * immediately calls that panel type's own bind on it. Building this binding therefore also builds
 * all five child bindings. Exceptions from those nested binds are not caught here and pass
 * straight to the caller of inflate or bind.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

/**
 * UI binding for the settings panel container in the reader menu.
 */
public final class MenuBookSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * The five fields below are bindings, not views; each was built by calling its type's bind on
     * a sub-panel view found in this layout.
     */
    @NonNull
    public final MenuBookSettingBrightBinding brightPanel;

    @NonNull
    public final MenuBookSettingFontAndSpaceBinding fontSpacePanel;

    @NonNull
    public final MenuBookSettingFontFamilyBinding fontFamilyPanel;

    @NonNull
    public final MenuBookSettingThemeBinding themePanel;

    @NonNull
    public final MenuBookSettingTurnPageBinding turnPagePanel;

    private MenuBookSettingBinding(@NonNull LinearLayout root,
            @NonNull MenuBookSettingBrightBinding brightPanel,
            @NonNull MenuBookSettingFontAndSpaceBinding fontSpacePanel,
            @NonNull MenuBookSettingFontFamilyBinding fontFamilyPanel,
            @NonNull MenuBookSettingThemeBinding themePanel,
            @NonNull MenuBookSettingTurnPageBinding turnPagePanel) {
        this.root = root;
        this.brightPanel = brightPanel;
        this.fontSpacePanel = fontSpacePanel;
        this.fontFamilyPanel = fontFamilyPanel;
        this.themePanel = themePanel;
        this.turnPagePanel = turnPagePanel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MenuBookSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBookSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceRefSlots.resRefU, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuBookSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Only the sub-panel view's presence is checked here; which views it must contain is
            // decided by the nested bind.
            id = ResourceIdSlots.idSlotC0;
            View brightPanel = ViewBindings.findChildViewById(rootView, id);
            if (brightPanel == null) {
                break missingId;
            }
            // The nested bind runs before the next lookup, so an exception it throws ends this
            // method before later sub-panels are looked up.
            MenuBookSettingBrightBinding brightPanelBinding = MenuBookSettingBrightBinding.bind(brightPanel);

            id = ResourceIdSlots.idSlotV1;
            View fontSpacePanel = ViewBindings.findChildViewById(rootView, id);
            if (fontSpacePanel == null) {
                break missingId;
            }
            MenuBookSettingFontAndSpaceBinding fontSpacePanelBinding = MenuBookSettingFontAndSpaceBinding.bind(fontSpacePanel);

            id = ResourceIdSlots.idSlotW1;
            View fontFamilyPanel = ViewBindings.findChildViewById(rootView, id);
            if (fontFamilyPanel == null) {
                break missingId;
            }
            MenuBookSettingFontFamilyBinding fontFamilyPanelBinding = MenuBookSettingFontFamilyBinding.bind(fontFamilyPanel);

            id = ResourceIdSlots.idSlotI6;
            View themePanel = ViewBindings.findChildViewById(rootView, id);
            if (themePanel == null) {
                break missingId;
            }
            MenuBookSettingThemeBinding themePanelBinding = MenuBookSettingThemeBinding.bind(themePanel);

            id = ResourceIdSlots.idSlotW6;
            View turnPagePanel = ViewBindings.findChildViewById(rootView, id);
            if (turnPagePanel == null) {
                break missingId;
            }
            MenuBookSettingTurnPageBinding turnPagePanelBinding = MenuBookSettingTurnPageBinding.bind(turnPagePanel);

            // The root cast to LinearLayout comes after all five nested binds have run, so a wrong
            // root type is reported only once every sub-panel has bound.
            return new MenuBookSettingBinding((LinearLayout) rootView, brightPanelBinding, fontSpacePanelBinding, fontFamilyPanelBinding, themePanelBinding,
                    turnPagePanelBinding);
        }
        // Reached only when a sub-panel view itself is absent; id then names that sub-panel, for
        // example idSlotI6 when the theme panel is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
