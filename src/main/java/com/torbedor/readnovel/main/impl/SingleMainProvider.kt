/*
 * Implements the main-module interface as a singleton that mostly forwards to tab, config, welfare
 * and ad-control objects. Request signing builds a content string from the body, query string,
 * path and a millisecond timestamp. It signs that string through the HTTP layer and returns it as
 * header pairs. Paths registered with addGzipPath drop the body from that content, so they must be
 * registered before their requests are signed. Bookshelf A/B state sits in a lazily created
 * LiveData that is kept in step with MainConfig when the debug override changes.
 */
package com.torbedor.readnovel.main.impl

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.control.RewardInsertInterstitialControl
import com.torbedor.readnovel.main.impl.dialog.WelfNotifyPermissionDlg
import com.torbedor.readnovel.main.impl.fragment.MainFragment
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.UnreadMessageManager
import com.torbedor.readnovel.main.impl.manager.WelfTaskManager
import com.torbedor.readnovel.main.impl.repo.StrategyRepo
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import org.json.JSONObject

object SingleMainProvider : IMain {

    /**
     * Paths whose bodies are left out of the signed content; filled only through addGzipPath and
     * never cleared here.
     */
    val gzipPaths = HashSet<String>()

    override fun makeSignMap(
        path: String,
        queryParams: Map<String, String>?,
        postBody: String?,
    ): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        // Normalises the body to a string: null and the literal "{}" both become "", so an empty
        // JSON object signs the same as no body, e.g. body "{}" with query "a=1" on "/x" gives
        // "&a=1&/x&ts".
        var postStr = postBody
        if (postBody != null) {
            if (postBody == "{}") {
                postStr = null
            }
            if (postStr == null) {
                postStr = ""
            }
        } else {
            postStr = ""
        }
        // A null map or a null conversion result gives "", so the content then holds two
        // ampersands in a row before the path.
        val queryParamStr = http().convertParamsToUrl(queryParams?.toMutableMap(), false, false) ?: ""
        // Bodies of gzip paths are left out of the signed content
        val signContent = if (gzipPaths.contains(path)) {
            "&$queryParamStr&$path&$timestamp"
        } else {
            "$postStr&$queryParamStr&$path&$timestamp"
        }
        // The same algorithm name goes into the X-SIG-Alg header below, so the two must change
        // together.
        val signResult = http().sign("RSA-SHA256", signContent)
        // Logs the path, parameters, body, signed content and signature at info level under the
        // eva_net_sign tag.
        ILog.i(
            "eva_net_sign",
            "签名信息--> \n 接口：$path " +
                    "\n 参数：$queryParamStr " +
                    "\n 请求体：$postStr " +
                    "\n 待签名：$signContent " +
                    "\n 签名结果：$signResult"
        )
        // The header timestamp is the same value used inside the signed content, so the receiver
        // can rebuild that content; X-AppId falls back to "" when the URL parameter is absent.
        return mapOf(
            Pair("X-AppId", http().getUrlParam("p29") ?: ""),
            Pair("X-SIG-Timestamp", timestamp),
            Pair("X-SIG-Alg", "RSA-SHA256"),
            Pair("X-SIG-Sign", signResult),
        )
    }

    override fun addGzipPath(path: String) {
        gzipPaths.add(path)
    }

    override val p3: String
        get() = "104" + BuildConfigProvider.versionCode + "64"

    override fun gotoTab(homeTabType: String) {
        MainActivity.gotoTab(homeTabType)
    }

    override fun goToVipTab(): Boolean {
        // findIndexByType returns -1 for a missing tab; takeIf turns that into null, so only a
        // found tab leads to navigation and a true result.
        val tabPosition = HomeTabManager.findIndexByType("vip").takeIf {
            it != -1
        }
        if (tabPosition != null) {
            MainActivity.gotoTab("vip")
            return true
        }
        return false
    }

    override fun haveVIPTab(): Boolean {
        val tabPosition = HomeTabManager.findIndexByType("vip").takeIf {
            it != -1
        }
        return tabPosition != null
    }

    override fun haveRewardTab(): Boolean {
        val tabPosition = HomeTabManager.findIndexByType("reward").takeIf {
            it != -1
        }
        return tabPosition != null
    }

    override val unreadMessageCount: MutableLiveData<Int>
        get() = UnreadMessageManager.unreadCount

    override suspend fun fetchUnreadMessageCount() {
        UnreadMessageManager.fetchUnreadCount()
    }

    /**
     * Built on first access from the effective group, writing that group back to MainConfig when
     * the stored value differs.
     */
    override val bookshelfStyleABGroup: MutableLiveData<String> by lazy {
        val realGroup = MainConfig.getBookshelfStyleEffectiveGroup()
        if (MainConfig.bookshelfStyleABTestGroup != realGroup) {
            MainConfig.bookshelfStyleABTestGroup = realGroup
        }
        MutableLiveData(realGroup)
    }

    override fun isBookshelfStyleExperiment(): Boolean {
        return MainConfig.getBookshelfStyleEffectiveGroup() == "exp1"
    }

    override fun getBookshelfStyleServerGroup(): String {
        return MainConfig.bookshelfStyleABTestServerGroup
    }

    override var bookshelfStyleDebugOverrideGroup: String
        get() = MainConfig.bookshelfStyleABTestDebugOverrideGroup
        set(group) {
        // The override is stored first so that getBookshelfStyleEffectiveGroup takes it into
        // account; observers are notified only when the effective group actually changes, and
        // touching bookshelfStyleABGroup here creates it if it does not exist yet.
        MainConfig.bookshelfStyleABTestDebugOverrideGroup = group
        val effectiveGroup = MainConfig.getBookshelfStyleEffectiveGroup()
        val oldGroup = MainConfig.bookshelfStyleABTestGroup
        MainConfig.bookshelfStyleABTestGroup = effectiveGroup
        if (oldGroup != effectiveGroup) {
            bookshelfStyleABGroup.fastUpdateValue(effectiveGroup)
        }
    }

    override fun getPersonalKey(): String = HomeTabManager.getPersonalKey()

    override fun getCurrentTab(): String = HomeTabManager.currentTab

    /**
     * Seeded lazily with whatever tab is current at first access.
     */
    override val currentTabLiveData by lazy {
        MutableLiveData(HomeTabManager.currentTab)
    }

    override fun getBookStoreKey(): String = HomeTabManager.getBookStoreKey()

    override fun isContinueReadShow(mainFrag: Fragment?): Boolean {
        // Any other fragment, including null, counts as not showing continue-reading.
        return if (mainFrag is MainFragment) {
            mainFrag.isContinueReadShow()
        } else {
            false
        }
    }

    override fun isReaderBookSwipeModeExperiment(): Boolean {
        return MainConfig.readerBookSwipeModeABTest
    }

    override fun showWelfNotifyPermissionDialog(
        fragmentManager: FragmentManager,
        dismissBack: ((String) -> Unit)?
    ): DialogFragment? {
        ILog.d("WelfNotifyPermissionTask", "showWelfNotifyPermissionDialog 检查福利通知权限弹窗展示条件")
        // A missing permission manager counts as no permission, so the dialog can still appear.
        val hasPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(AppContext.getContext()) == true
        if (hasPermission) {
            ILog.d(
                "WelfNotifyPermissionTask",
                "已拥有通知权限，不展示福利通知权限弹窗"
            )
            return null
        }
        val welfNotifyBonus = WelfTaskManager.welfNotifyBonus
        // A bonus of zero or less means there is nothing to offer, so no dialog is shown and null
        // is returned.
        if (welfNotifyBonus <= 0) {
            ILog.d(
                "WelfNotifyPermissionTask",
                "当前福利通知奖励为0，不展示福利通知权限弹窗"
            )
            return null
        }
        val dialog = WelfNotifyPermissionDlg.newInstance(welfNotifyBonus.toLong(), dismissBack, false)
        // The dialog is shown under a fixed tag, and the instance is returned so the caller can
        // keep or dismiss it.
        dialog.show(fragmentManager, "welf_notify_permission")
        return dialog
    }

    override fun bookAdUnlockABTest(): Int = MainConfig.bookAdUnlockABTest

    override fun bookAdUnlockABTestShort(): Int = MainConfig.bookAdUnlockABTestShort

    override fun canShowRewardInsertInterstitial(): Boolean {
        return RewardInsertInterstitialControl.canShow()
    }

    override fun recordRewardInsertInterstitialShow() {
        RewardInsertInterstitialControl.recordAdShow()
    }

    override fun recordRewardInsertInterstitialClose() {
        RewardInsertInterstitialControl.recordAdClose()
    }

    override suspend fun reloadBookAdUnlockABTestShort() {
        try {
            // Any exception, including a missing "result" key from getInt, is caught and logged,
            // so MainConfig keeps its previous value.
            val url = "${http().getHostPath()}${"/welfare/open/ad/chapter/entry/short_reader"}"
            val jsonString = http<String>(url) {
                params = mutableMapOf(
                    "put_user" to GlobalSwitch.buildPutUserStringParam()
                )
            }
            GenericResult(jsonString, JSONObject::class.java)
                .getOrNull()?.let { o ->
                    MainConfig.bookAdUnlockABTestShort = o.getInt("result")
                }
        } catch (e: Exception) {
            ILog.d("MainViewModel", e.message.toString())
        }
    }

    override suspend fun fetchShortBonusUnlockStrategy(): Boolean {
        val response = StrategyRepo.fetchStrategies("short_book_bonus_unlock_strategy")
        // A null response or any null link in the strategy chain reads as switched off.
        return response?.displayStrategy?.shortBookBonusUnlockStrategy?.shortBookBonusUnlockConf?.switch ?: false
    }

    override fun notifyTaskBonus(): Int = WelfTaskManager.welfNotifyBonus

    override fun notificationPermissionHomeGroup(): Boolean = MainConfig.notificationPermissionHomeGroup

    override fun notificationPermissionDialogABGroup(): String = MainConfig.notificationPermissionDialogABGroup

    override fun readerBookDetailABTest(): Boolean = MainConfig.readerBookDetailABTest
}
