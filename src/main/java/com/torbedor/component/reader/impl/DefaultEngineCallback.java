/*
 * Implements the engine callback interface with empty defaults, so a host can subclass it and
 * override only the events it cares about. The one working method looks up string resources
 * through the app context holder, and onBookOpenFailed returns false for every failure type.
 */
package com.torbedor.component.reader.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.component.reader.api.ICoreDrawListenerMgr;
import com.torbedor.component.reader.api.ICorePatchListenerMgr;
import com.torbedor.component.reader.api.IEngineCallback;
import com.torbedor.component.reader.browser.control.Navigate;
import com.torbedor.component.reader.browser.control.Setting;
import com.torbedor.readFunc.drm.DrmError;

import app.AppContextHolder;

public class DefaultEngineCallback implements IEngineCallback {

    @NonNull
    @Override
    public String getResourceString(int resId) {
        // The resource is resolved against the application-wide context, so it does not depend on
        // any activity being alive.
        return AppContextHolder.getString(resId);
    }

    @Override
    public void onBookClose() {

    }

    @Override
    public boolean onBookOpenFailed(int type) {
        // Returns false whatever the type is; only a subclass can answer true.
        return false;
    }

    @Override
    public void onBookOpenStart() {

    }

    @Override
    public void onBookOpenSuccess() {

    }

    @Override
    public void onBookViewAnimation(int animType) {

    }

    @Override
    public void onBookViewScrollV(int curPageIndex, int curPosPercent, float curPosPageUnit) {

    }

    @Override
    public void onChapContentVersionChange(int chapIndex, int contentVersionCode) {

    }

    @Override
    public void onChapListLoaded(int chapItemCount, boolean isLocalFile) {

    }

    @Override
    public void onChapListVersionChange(int chapFileVersionCode, int chapListVersionCode) {

    }

    /**
     * The manager passed in is ignored, so no draw listeners are attached unless a subclass
     * overrides this; the patch, navigate and setting hooks below behave the same.
     */
    @Override
    public void onCoreDrawInit(@NonNull ICoreDrawListenerMgr drawProvider) {

    }

    @Override
    public void onCorePatchInit(@NonNull ICorePatchListenerMgr patchProvider) {

    }

    @Override
    public void onDrmFailed(@NonNull DrmError error, int code, @Nullable Object lis) {

    }

    /**
     * Engine trace messages are discarded at every level.
     */
    @Override
    public void onEngineTrace(@NonNull TraceLevel level, @Nullable String msg) {

    }

    @Override
    public void onFooterPatchInit() {

    }

    @Override
    public void onNavigateInit(@NonNull Navigate nav) {

    }

    @Override
    public void onSettingInit(@NonNull Setting setting) {

    }
}
