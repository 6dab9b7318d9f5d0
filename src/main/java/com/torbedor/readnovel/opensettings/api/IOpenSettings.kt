/*
 * Declares the router-provided service for remote open settings: switches, the language list,
 * per-page feedback visibility and the home tab configuration. getOpenSettingInfo suspends while
 * settings are fetched. Completion can be observed through LiveData or polled as a boolean. Home
 * tab data comes both as a fresh result and as a cached result, and HomeTabFetchResult tells
 * callers which one applies.
 */
package com.torbedor.readnovel.opensettings.api

import androidx.lifecycle.LiveData
import com.torbedor.readnovel.opensettings.model.HomeTabInfo
import com.torbedor.readnovel.opensettings.model.LanguageInfo
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IOpenSettings : IProvider {

	fun getOpenBookDownloadSwitch(): Boolean

	suspend fun getOpenSettingInfo()

	fun isOpenSettingRequestCompleted(): LiveData<Boolean>

	/**
	 * 首包请求是否已经完成。
	 */
	fun hasOpenSettingRequestCompleted(): Boolean

	fun getLanguageList(): List<LanguageInfo>?

	/**
	 * 当前 session 是否拿到了一次成功且有效的远端动态 Tab 结果。
	 */
	fun getCurrentLaunchFreshHomeTabConfig(): List<HomeTabInfo>?

	/**
	 * 当前 session 的缓存 Tab 配置。
	 */
	fun getCachedHomeTabConfig(): List<HomeTabInfo>?

	/**
	 * 当前 session 首页 Tab 配置请求结果。
	 */
	fun getCurrentLaunchHomeTabFetchResult(): HomeTabFetchResult

	fun isFeedbackVisible(pageName: String): Boolean

	fun isReportTechEvent(eventName: String): Boolean

	fun getPriceLineSwitch(): Boolean

	/**
	 * 短渠道入口参数。
	 */
	fun getShortChannelKey(): String

	fun getAuthSwitch(): Boolean

	fun getFbLoginDesc(): String?

	companion object {
		// 设置页面
		const val PAGE_SETTINGS = "settings_page"

		// 注销页
		const val PAGE_APP_CANCEL = "app_cancel"
		const val PAGE_ACCOUNT_LOGIN = "account_login_page"
		const val PAGE_MY_READING = "my_reading_page"
		const val PAGE_MY_WALLET = "my_wallet_page"
		const val PAGE_VIP_TAB = "vip_tab_page"

		const val TAG = "IOpenSettings"

		// Passed to insOrNull as the lookup key for the implementation.
		const val PATH = "/main/normal/settings"

		// Returns null when no implementation is resolved, so every caller must handle the absent
		// case.
		fun instOrNull(): IOpenSettings? {
			return insOrNull(IOpenSettings::class, PATH)
		}
	}
}
