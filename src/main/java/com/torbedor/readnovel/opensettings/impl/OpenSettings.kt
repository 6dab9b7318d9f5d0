/*
 * Keeps per-launch state for the open settings request and answers settings queries from values
 * held in OpenStorage. getOpenSettingInfo first resets the completion flag, its LiveData and the
 * home tab fetch result, then awaits the repo. Completion is marked separately by
 * markOpenSettingRequestCompleted. The tab result is set by updateCurrentLaunchHomeTabFetchResult,
 * which must run after the reset or the reset wipes it. Stored JSON lists are parsed with Gson on
 * each call, and blank JSON yields null.
 */
package com.torbedor.readnovel.opensettings.impl

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.readnovel.opensettings.api.HomeTabFetchResult
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.opensettings.impl.repo.OpenSettingRepo
import com.torbedor.readnovel.opensettings.impl.storage.OpenStorage
import com.torbedor.readnovel.opensettings.model.HomeTabInfo
import com.torbedor.readnovel.opensettings.model.LanguageInfo
import com.torbedor.readnovel.sdk.ext.fastUpdateValue

/**
 * 开屏配置的内部实现 (Implementation)。
 */
internal object OpenSettings : IOpenSettings {
    /**
     * Observable copy of the repo flag; both mark methods write the two together so they stay in
     * step.
     */
    private val isOpenSettingRequestCompleted = MutableLiveData(false)
    private val repo = OpenSettingRepo()
    private var gson: Gson = GsonBuilder().create()
    /**
     * Reset to NOT_READY at every request start, so a previous request's result is not reported
     * for the new one.
     */
    private var currentLaunchHomeTabFetchResult: HomeTabFetchResult = HomeTabFetchResult.NOT_READY
    private var currentLaunchFreshHomeTabConfig: List<HomeTabInfo>? = null

    override fun hasOpenSettingRequestCompleted(): Boolean {
        return repo.hasOpenSettingRequestCompleted
    }

    override suspend fun getOpenSettingInfo() {
        // Resets first so readers see an incomplete request for the whole time the repo call is
        // running.
        markOpenSettingRequestStarted()
        return repo.getAppSettingInfo()
    }

    internal fun markOpenSettingRequestStarted() {
        repo.hasOpenSettingRequestCompleted = false
        currentLaunchHomeTabFetchResult = HomeTabFetchResult.NOT_READY
        currentLaunchFreshHomeTabConfig = null
        isOpenSettingRequestCompleted.fastUpdateValue(false)
    }

    internal fun markOpenSettingRequestCompleted() {
        repo.hasOpenSettingRequestCompleted = true
        isOpenSettingRequestCompleted.fastUpdateValue(true)
    }

    override fun isOpenSettingRequestCompleted(): MutableLiveData<Boolean> {
        return isOpenSettingRequestCompleted
    }


    override fun getCurrentLaunchHomeTabFetchResult(): HomeTabFetchResult {
        return currentLaunchHomeTabFetchResult
    }

    override fun getCurrentLaunchFreshHomeTabConfig(): List<HomeTabInfo>? {
        return currentLaunchFreshHomeTabConfig
    }

    internal fun updateCurrentLaunchHomeTabFetchResult(
        fetchResult: HomeTabFetchResult,
        freshHomeTabConfig: List<HomeTabInfo>? = null
    ) {
        currentLaunchHomeTabFetchResult = fetchResult
        // Stores a copy, so later edits to the caller's list do not change what
        // getCurrentLaunchFreshHomeTabConfig returns.
        currentLaunchFreshHomeTabConfig = freshHomeTabConfig?.toList()
    }

    //是否开启注册渠道后强制老用户
    override fun getAuthSwitch(): Boolean = OpenStorage.forceRegisterAccountIgnoreLocalAccountSwitch

    override fun getFbLoginDesc(): String? = OpenStorage.fbContent

    override fun getCachedHomeTabConfig(): List<HomeTabInfo>? {
        val json = OpenStorage.cachedHomeTabConfigJson
        // Null, empty or whitespace-only JSON returns null instead of reaching Gson.
        return if (json.isNullOrBlank()) {
            null
        } else {
            gson.fromJson(json, object : TypeToken<List<HomeTabInfo>>() {}.type)
        }
    }

    // Track Limit
    override fun isReportTechEvent(eventName: String): Boolean =
        TrackLimitSwitch.isReportTrackEvent(eventName)

    override fun getLanguageList(): List<LanguageInfo>? {
        val json = OpenStorage.languageJson
        return if (json.isNullOrBlank()) {
            null
        } else {
            gson.fromJson(json, object : TypeToken<List<LanguageInfo>>() {}.type)
        }
    }

    /**
     * Only the exact string "1" counts as on; "true" or " 1" give false.
     */
    override fun getPriceLineSwitch(): Boolean = OpenStorage.priceLineSwitch == "1"

    override fun getOpenBookDownloadSwitch(): Boolean = OpenStorage.fixDownloadChapterAndResource

    //获取短链渠道秘钥
    override fun getShortChannelKey(): String = OpenStorage.shortChannelKey

    override fun isFeedbackVisible(pageName: String): Boolean {
        return OpenStorage.isFeedbackVisible(pageName)
    }
}
