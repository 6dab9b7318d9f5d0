/*
 * Validates deep links arriving from several positions (names starting with "startup" or
 * "appsflyer", plus "clipboard" and "cloud_clipboard"), drops repeats, and sends the rest through
 * RouteDispatcher with source parameters added. One shared object keeps the last link, its source
 * and a handled flag. Together these let a link opened from a startup or cloud_clipboard position
 * suppress later appsflyer or clipboard deliveries. Along the way it stores a website user token
 * on first launch, reports share attribution, may claim a gifted book, and records the opened book
 * id and open time. resetDeepLink clears the shared state.
 */
package com.torbedor.readnovel.init.appsflyer

import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.runtime.AppContext
import com.cy.library.util.CYUtil
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.database.DeeplinkBookManager
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.appsflyer.ClipboardDeepLinkManager
import com.torbedor.readnovel.appsflyer.CloudClipboardDeepLinkManager
import com.torbedor.readnovel.appsflyer.IDeepLinkHandler
import com.torbedor.readnovel.appsflyer.event.DeepLinkNotValidEvent
import com.torbedor.readnovel.appsflyer.event.DeepLinkStartEvent
import com.torbedor.readnovel.book.store.api.IBookStoreGlobalSetting
import com.torbedor.readnovel.init.route_dispatcher.OpenBookRouteInterceptor
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.share.api.model.ShareReward
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 深链处理器
 */

object DeepLinkHandler : IDeepLinkHandler  {

    private const val TAG = "DeepLinkHandler"

    /**
     * Set only after a successful dispatch and cleared only by resetDeepLink. handleDeepLink reads
     * it together with lastDeepLinkSource to drop later appsflyer or clipboard links.
     */
    private val hasHandledDeepLinkFlag = AtomicBoolean(false)

    /**
     * Written by isSameDeepLink whenever a new link is checked, even one that later fails to
     * dispatch. It is nulled whenever handleDeepLink drops a duplicate or already-handled link.
     */
    private var lastDeepLink: String? = null

    /**
     * Holds the position of the last successfully dispatched link. Only that value decides whether
     * the already-handled check applies.
     */
    private var lastDeepLinkSource: String? = null

    /**
     * 是否为当前APP首次启动
     */
    override fun isFirstLaunch(): Boolean {
        return AppConfig.isFirstLaunch
    }

    override fun handleDeepLink(deepLink: String, position: String): Boolean {
        ILog.d(TAG, "handleDeepLink FROM ${position}, deepLink = $deepLink")

        // 上报开始处理
        DeepLinkStartEvent(position, deepLink).report()

        // 校验
        val result = isValidDeepLink(deepLink, position)
        if (!result) {
            ILog.d(TAG, "NOT VALID DeepLink, ${position}, deepLink = $deepLink")
            return false
        }

        // 判断相同链接
        val alreadySame = isSameDeepLink(deepLink)
        // isSameDeepLink has already stored the link, so only appsflyer positions are dropped as
        // duplicates; other positions go on. Clearing both fields means a third delivery of the
        // same link passes this check. Example: clipboard sends L, then appsflyer_x sends L, so
        // the second is dropped.
        if (alreadySame && position.startsWith("appsflyer")) {
            lastDeepLink = null
            lastDeepLinkSource = null
            DeepLinkNotValidEvent(position, deepLink,"same link").report()
            ILog.d(TAG, "剪切板已经处理过的重复DeepLink, 丢弃~~~, ${position}, deepLink = $deepLink")
            return false
        }

        // 判断是否已经处理过 deepLink
        val alreadyHandled = hasHandledDeepLinkFlag.get()
        // Example: a "startup_x" position opened a book, then "clipboard" delivers any link, so it
        // is dropped. A later "startup" or "cloud_clipboard" position is never stopped here.
        if (alreadyHandled && (lastDeepLinkSource?.startsWith("startup") == true || lastDeepLinkSource == "cloud_clipboard") && (position.startsWith("appsflyer") || position == "clipboard")) {
            lastDeepLink = null
            lastDeepLinkSource = null
            DeepLinkNotValidEvent(position, deepLink,"already handled").report()
            ILog.d(TAG, "云剪切板已经处理过的DeepLink, 丢弃~~~, ${position}, deepLink = $deepLink")
            return false
        }

        val push = (IPush.instOrNull())
        push?.isHandleDeepLinked()

        // Startup and cloud_clipboard positions count as cold start and clear both AppConfig
        // flags; every other position sets them to true.
        if (position.startsWith("startup") || position == "cloud_clipboard") {
            // 冷启动
            AppConfig.isPutUsr = false
            AppConfig.isPutLaunch = false
        } else {
            // 热启动
            AppConfig.isPutUsr = true
            AppConfig.isPutLaunch = true
        }

        try {
            val uri = Uri.parse(deepLink)
            val tempToken = uri.getQueryParameter("usr_token")
            // The token is taken only on first launch and only when it differs from the stored
            // website token. The user info refresh then runs on the IO dispatcher. A parse failure
            // is only logged, and handling continues.
            if(!tempToken.isNullOrBlank() && AppConfig.isFirstLaunch) {
                ILog.d(TAG, "M站跳转，收到 user_token")
                if (tempToken != IUsrStatusApi.instOrNull()?.websiteUserToken()) {
                    IUsrStatusApi.instOrNull()?.setWebsiteUserToken(tempToken)
                    GlobalScope.launch(Dispatchers.IO) {
                        syncWebsiteUserToken(tempToken)
                    }
                }
            }
        }catch (e: Exception) {
            ILog.d(TAG, e.message.toString())
        }

        //#########################################################
        //######  - 分享归因
        //#########################################################
        handleShareDeepLink(deepLink)

        //#########################################################
        //######  - 深链接处理
        //#########################################################
        val deepLinkWithSource = addDeepLinkSourceParams(deepLink, position)

        // Only the dispatched link carries the added source parameters. recordOpenBookId,
        // lastDeepLink and recordOpenBookTime all use the raw link.
        val handled = RouteDispatcher.dispatch(deepLinkWithSource)

        // 记录 deepLinkOpenBookId
        recordOpenBookId(deepLink)

        // The clipboard is cleared whether or not dispatch succeeded.
        ClipboardDeepLinkManager.clearClipboardText(AppContext.context)

        // Only a successful dispatch marks the link handled, stores the link and its source, and
        // records the open time.
        if (handled) {
            reportHandleDeeplink(deepLinkWithSource, position)
            ILog.d(TAG, "通过 ${position} 成功开书，标记已处理")
            hasHandledDeepLinkFlag.set(true)
            lastDeepLink = deepLink
            lastDeepLinkSource = position
            // 记录开书时间
            recordOpenBookTime(deepLink, position)
            // 如果是通过appsflyer或剪切板，取消云剪切板的延迟计时
            if (position.startsWith("appsflyer") || position == "clipboard") {
                CloudClipboardDeepLinkManager.cancelDelayTimer()
            }
        }

        return handled
    }


    private fun isFromClipboard(position: String): Boolean {
        return position == "clipboard"
    }

    /**
     * 判断是否为相同的 deepLink
     * @param deepLink 当前的 deepLink
     * @return 如果是相同的 deepLink 返回 true，否则返回 false
     */
    private fun isSameDeepLink(deepLink: String): Boolean {
        if (deepLink == lastDeepLink) {
            return true
        }
        lastDeepLink = deepLink
        return false
    }

    /**
     * 验证 deepLink 是否有效
     */
    override fun isValidDeepLink(deepLink: String, position: String): Boolean {
        // Checks run in order: empty, missing scheme, missing host, and each failure reports its
        // own reason. The "clipboard" position must also pass the open-book link check. Any thrown
        // exception is reported as "exception" and returns false.
        try {
            if (TextUtils.isEmpty(deepLink)) {
                DeepLinkNotValidEvent(position, deepLink,"empty").report()
                return false
            }
            val uri = Uri.parse(deepLink)
            val scheme = uri.scheme
            if (scheme.isNullOrEmpty()) {
                DeepLinkNotValidEvent(position, deepLink,"scheme").report()
                return false
            }
            val host = uri.host
            if (host.isNullOrEmpty()) {
                DeepLinkNotValidEvent(position, deepLink,"host").report()
                return false
            }

            // 如果来自剪切板，需要判断是否为有效的开书链接
            if (isFromClipboard(position)) {
                val check = OpenBookRouteInterceptor.isValidOpenBookLink(uri)
                if (!check) {
                    DeepLinkNotValidEvent(position, deepLink,"clipboard not open book").report()
                }
                return check
            }

            return true
        } catch (e: Exception) {
            DeepLinkNotValidEvent(position, deepLink,"exception").report()
            return false
        }
    }

    private fun reportHandleDeeplink(linkString: String, position: String) {
        val eventParams = JSONObject().apply {
            CYUtil.putIfNotNull(this, "reason", linkString)
            CYUtil.putIfNotNull(this, "position", position)
        }
        SensorEventTracker.trackEvent("task_handle_deep_link_ok", eventParams)
    }

    /**
     * Converts the millisecond gap to now into whole seconds. Example: a time 5,000 ms ago gives
     * 5. A missing h5time arrives as 0 and yields seconds since the epoch.
     */
    private fun shareTime(shareTime: Long): Int {
        var matchTime = 0L
        try {
            matchTime = (System.currentTimeMillis() - shareTime) / 1000
        } catch (ignore: Exception) { }
        return matchTime.toInt()
    }

    private fun handleShareDeepLink(deepLink: String) {
        ILog.d("SHARE_DEEPLINK", deepLink)
        if (deepLink.isBlank()) {
            return
        }
        val uri = Uri.parse(deepLink)
        val linkSource = uri.getQueryParameter("link_source")
        if (linkSource.isNullOrBlank() ) {
            return
        }

        // Only link_source "share" is processed; any other value returns without reporting.
        if (linkSource == "share") {
            // --------------- 领取赠书书籍
            val shareLinkId = uri.getQueryParameter("slid") // 分享标识
            val inviterUid = uri.getQueryParameter("iuid") // 分享者ID
            val bookId = uri.getQueryParameter("bid")
            val shareType = uri.getQueryParameter("st")

            ILog.d("SHARE_DEEPLINK", "share_link_id = $shareLinkId")
            ILog.d("SHARE_DEEPLINK", "iuid = $inviterUid")
            ILog.d("SHARE_DEEPLINK", "bid = $bookId")
            ILog.d("SHARE_DEEPLINK", "share_type = $shareType")

            // The gift claim runs only when st is "book_gift" and slid, iuid and bid are all
            // non-blank. It fires on IO and swallows every failure, so the reporting below never
            // waits for it.
            if (shareType == "book_gift" && !shareLinkId.isNullOrBlank() && !inviterUid.isNullOrBlank() && !bookId.isNullOrBlank()) {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val result = httpGenericOrNull<ShareReward>("${http().getHostPath()}/bookstore/open/share/claim_gift") {
                            method = Method.POST
                            setPostBody(
                                mutableMapOf(
                                    "share_link_id" to shareLinkId,
                                    "inviter_uid" to inviterUid,
                                    "book_id" to bookId
                                )
                            )
                        }
                        val data = result?.getOrNull()
                        ILog.d("SHARE_DEEPLINK", "领取赠书结果 = $data")
                        data?.let {
                            // The server's state text is shown as a toast on the Main dispatcher,
                            // and only when it is non-blank.
                            if (it.state.isNotBlank()) {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(AppContext.context, it.state, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    } catch (ignore: Exception) { }
                }
            }
            // ----------------- 上报
            var h5Time = 0L
            try {
                // A missing or non-numeric h5time becomes 0.
                h5Time = uri.getQueryParameter("h5time")?.toLong() ?: 0L
            } catch (ignore: Exception) { }
            val h5Uid = uri.getQueryParameter("h5uid")
            val shareSource = uri.getQueryParameter("ss")
            val shareSourceType = uri.getQueryParameter("sht")

            ILog.d("SHARE_DEEPLINK", "link_source = $linkSource")
            ILog.d("SHARE_DEEPLINK", "h5time = $h5Time")
            ILog.d("SHARE_DEEPLINK", "current_time = ${System.currentTimeMillis()}")
            ILog.d("SHARE_DEEPLINK", "h5uid = $h5Uid")
            ILog.d("SHARE_DEEPLINK", "share_source = $shareSource")
            ILog.d("SHARE_DEEPLINK", "share_source_type = $shareSourceType")


            val params = JSONObject().apply {
                // match_result and match_fail_reason depend only on whether iuid is blank.
                CYUtil.putIfNotNull(this, "match_result", if (inviterUid.isNullOrBlank()) "fail" else "success")
                if (inviterUid.isNullOrBlank()) {
                    CYUtil.putIfNotNull(this, "match_fail_reason", "invalid_id")
                } else {
                    CYUtil.putIfNotNull(this, "match_fail_reason", "no_reason")
                }
                CYUtil.putIfNotNull(this, "share_match_days", shareTime(h5Time))
                CYUtil.putIfNotNull(this, "is_first", isFirstLaunch())
                CYUtil.putIfNotNull(this, "sharelink_click_time", h5Time)
                CYUtil.putIfNotNull(this, "inviter_uid", inviterUid)
                CYUtil.putIfNotNull(this, "invite_code", "Invalid")
                CYUtil.putIfNotNull(this, "share_source", shareSource)
                CYUtil.putIfNotNull(this, "share_source_type", shareSourceType)
                CYUtil.putIfNotNull(this, "share_visitor_id", h5Uid)
            }
            SensorEventTracker.trackEvent("task_deeplink_attribution_result", params)

        }
    }

    private fun addDeepLinkSourceParams(deepLink: String, source: String): String {
        val deepLinkUri = Uri.parse(deepLink).buildUpon()
            // 添加特定的参数
            .appendQueryParameter("source", "deep_link")
            .appendQueryParameter("deeplink_source", source)
            .appendQueryParameter("origin_deeplink", deepLink)
            .build()

        // 使用系统构建好的完整URL
        return deepLinkUri.toString()
    }

    private fun recordOpenBookId(deepLink: String) {
        // runCatching swallows parse errors. Without a bid parameter nothing is written.
        runCatching {
            val uri = Uri.parse(deepLink)
            val bookId = uri.getQueryParameter("bid")
            bookId?.let {
                IBookStoreGlobalSetting.insOrNull()?.deepLinkOpenBookId = it
                AdDailySP.lastReadPromotedBookId = it
            }
        }
    }

    private fun recordOpenBookTime(deepLink: String, position: String) {
        // Reached only after a successful dispatch, and the write runs on IO.
        GlobalScope.launch(Dispatchers.IO) {
            saveOpenBookTime(deepLink, position)
        }
    }

    /**
     * 记录深链书籍的开书时间，供当天是否已开过书的判断
     */
    private fun saveOpenBookTime(deepLink: String, position: String) {
        runCatching {
            val bookId = Uri.parse(deepLink).getQueryParameter("bid")
            ILog.d(TAG, "saveOpenBookTime FROM $position, bookId = $bookId")
            // bookId may be null here; it is passed on as is.
            DeeplinkBookManager.updateLastOpenTime(bookId, System.currentTimeMillis())
        }
    }

    /**
     * M站的 user_token 已保存，重新拉取用户信息
     */
    private fun syncWebsiteUserToken(token: String) {
        ILog.d(TAG, "syncWebsiteUserToken: $token")
        IUsrStatusApi.instOrNull()?.requestUsrInfo()
    }

    /**
     * 重置状态
     */
    fun resetDeepLink() {
        // Clears all three fields so a new startup or cloud_clipboard link is not suppressed by
        // earlier state.
        lastDeepLink = null
        lastDeepLinkSource = null
        hasHandledDeepLinkFlag.set(false)
    }

    /**
     * 是否已经处理过 deepLink
     */
    override fun hasHandledDeepLink(): Boolean {
        return hasHandledDeepLinkFlag.get()
    }

    /**
     * 开书
     * @param bookId 书籍ID
     * @param position 来源
     */
    override fun openBook(bookId: String, position: String) {
        // Goes through the full handleDeepLink path, so the built link is validated, deduplicated
        // and dispatched like any other link.
        handleDeepLink(OpenBookRouteInterceptor.getOpenBookLink(bookId), position)
    }

    /**
     * 查询该书当天是否打开过
     */
    override fun isBookOpenedToday(bookId: String?, curLocalTime: Long): Boolean {
        return DeeplinkBookManager.isBookOpenedToday(bookId, curLocalTime)
    }
}
