/*
 * Defines the callbacks the reading engine makes for book open and close, DRM failures, component
 * setup, chapter list and content version changes, page animation and scrolling, and trace
 * logging. Every method has a default body, so an implementation overrides only the events it
 * handles. Most defaults do nothing; onBookOpenFailed returns false and getResourceString looks
 * text up through the app context holder.
 */
package com.torbedor.component.reader.api

import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.readFunc.drm.DrmError
import app.AppContextHolder

//引擎回调
interface IEngineCallback {
    fun onBookOpenStart() {}
    fun onBookOpenSuccess() {}
    fun onBookOpenFailed(reason: Int): Boolean {
        return false
    }

    fun onBookClose() {}
    fun onDrmFailed(
        drmError: DrmError,
        chapterId: Int,
        extData: Any?,
    ) {
    }

    fun onNavigateInit(navigate: Navigate) {}
    fun onSettingInit(setting: Setting) {}
    fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {}
    fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {}
    fun onFooterPatchInit() {}
    fun onChapListVersionChange(
        oldVersion: Int,
        newVersion: Int,
    ) {
    }

    fun onChapContentVersionChange(
        oldVersion: Int,
        newVersion: Int,
    ) {
    }

    fun onChapListLoaded(
        chapCount: Int,
        isBookOver: Boolean,
    ) {
    }

    fun onBookViewAnimation(dir: Int) {}
    fun onBookViewScrollV(
        dir: Int,
        distance: Int,
        touchY: Float,
    ) {
    }

    fun onEngineTrace(
        level: TraceLevel,
        message: String?,
    ) {
    }

    //获取资源文本
    fun getResourceString(id: Int): String {
        // The default resolves the id through the app-wide context holder, so an implementer needs
        // no Context of its own.
        return AppContextHolder.getString(id)
    }

    /**
     * Constant names are lower case, so name() and valueOf() use these exact spellings.
     */
    enum class TraceLevel {
        info,
        warn,
        error,
    }
}
