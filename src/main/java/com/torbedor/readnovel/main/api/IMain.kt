/*
 * Router contract for the main module. Its constants give the module name, the router PATH, the
 * main activity routes and the tab type strings. Members cover current-tab state and navigation,
 * unread message counts, AB-test groups, request signing and interstitial show and close records.
 * Several values are exposed as MutableLiveData, so holders can both observe and write them.
 * unreadMessageCount is documented as the channel through which fetchUnreadMessageCount delivers
 * its result.
 */
package com.torbedor.readnovel.main.api

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IMain : IProvider {

    companion object {
        const val MODULE = "main"
        const val P3_OS = "64"
        const val P3_VERSION = "104"
        const val PATH = "/main/main/main/"
        const val ROUTE_PARAMS_MAIN_ACTIVITY_TAB_NAME = "tab_name"
        const val ROUTE_PATH_MAIN_ACTIVITY = "/main/page_main"
        const val ROUTE_PATH_MAIN_ACTIVITY_ACT = "/main/page_main/act"
        /**
         * The six TAB_ values are the tab types that HomeTabConfigValidator counts as known, and a
         * valid home tab config needs at least one of them.
         */
        const val TAB_BOOK_SHELF = "bookshelf"
        const val TAB_BOOK_STORE = "bookstore"
        const val TAB_MINE = "mine"
        const val TAB_RANK = "ranking"
        const val TAB_REWARD = "reward"
        const val TAB_VIP = "vip"

        @JvmStatic
        fun insOrNull() = PATH.insOrNull<IMain>()
    }

    /** 获取当前页面名称 */
    fun getCurrentTab(): String
    /**
     * Being mutable, this value can be set by any caller, not only by the implementation.
     */
    val currentTabLiveData: MutableLiveData<String>
    fun goToVipTab(): Boolean
    fun gotoTab(homeTabType: String)
    fun haveRewardTab(): Boolean
    fun haveVIPTab(): Boolean

    val unreadMessageCount: MutableLiveData<Int>

    /** 拉取消息未读数，结果经 unreadMessageCount 下发 */
    suspend fun fetchUnreadMessageCount()

    fun getBookStoreKey(): String
    fun getPersonalKey(): String
    val p3: String
    /**
     * postBody defaults to null, so callers without a body pass only the path and the query map.
     */
    fun makeSignMap(path: String, queryParams: Map<String, String>?, postBody: String? = null): Map<String, String>
    fun isContinueReadShow(mainFrag : Fragment?): Boolean
    /**
     * The returned dialog is nullable, so callers must handle the case where no dialog is given
     * back.
     */
    fun showWelfNotifyPermissionDialog(fragmentManager: FragmentManager, dismissBack: ((String) -> Unit)? = null): DialogFragment?
    fun notificationPermissionDialogABGroup(): String
    fun bookAdUnlockABTest(): Int
    fun bookAdUnlockABTestShort(): Int
    /** 重新加载 bookAdUnlockABTestShort 分组 */
    suspend fun reloadBookAdUnlockABTestShort()
    fun canShowRewardInsertInterstitial():Boolean
    fun recordRewardInsertInterstitialShow()
    fun recordRewardInsertInterstitialClose()
    fun addGzipPath(path: String)

    /** 书架样式 AB 分组 */
    val bookshelfStyleABGroup: MutableLiveData<String>

    fun notifyTaskBonus(): Int

    /** 阅读器书籍详情入口 AB 分组 */
    fun readerBookDetailABTest(): Boolean

    /** 书架样式实验的服务端分组 */
    fun getBookshelfStyleServerGroup(): String

    /** 是否处于书架样式实验 */
    fun isBookshelfStyleExperiment(): Boolean

    var bookshelfStyleDebugOverrideGroup: String

    /** 是否处于阅读器翻页方式实验 */
    fun isReaderBookSwipeModeExperiment(): Boolean

    fun notificationPermissionHomeGroup(): Boolean

    /** 拉取短解锁策略 */
    suspend fun fetchShortBonusUnlockStrategy(): Boolean
}
