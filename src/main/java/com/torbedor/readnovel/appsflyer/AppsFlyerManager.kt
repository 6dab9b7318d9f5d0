/*
 * Connects the AppsFlyer SDK to the app and sends deep links from two sources to one
 * IDeepLinkHandler: the unified deep-link listener and the first-launch conversion data. init must
 * run first, because it stores the handler and registers both listeners before starting the SDK.
 * setCustomerIdAndLogSession then releases the attribution launch that init holds back. Both
 * callbacks share hasDeferredDeepLinkProcessed, so a deferred link is opened by whichever callback
 * arrives first and skipped by the other. The path that opens a link sets the flag, and the path
 * that then skips it clears the flag.
 */
package com.torbedor.readnovel.appsflyer

import android.os.Handler
import android.os.Looper
import app.runtime.AppContext
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.httpOrNull
import com.torbedor.readnovel.ad.api.IAd
import com.torbedor.readnovel.appsflyer.event.AFAttributionResult
import com.torbedor.readnovel.appsflyer.event.AFAttributionResultFiled
import com.torbedor.readnovel.appsflyer.event.OnAFDeepLinkEvent
import com.torbedor.readnovel.appsflyer.event.OnAFDeepLinkParseResult
import com.torbedor.readnovel.sdk.ext.AppConfig
import org.json.JSONObject

object AppsFlyerManager {
    private const val TAG = "AppsFlyerManager"

    private const val AF_KEY_AF_STATUS = "af_status" // AF 上报归因 status key
    private const val AF_KEY_IS_FIRST_LAUNCH = "is_first_launch" // AF launch 启动方式 key
    private const val AF_KEY_AF_CAMPAIGN = "campaign" // AF campaign key
    private const val AF_KEY_DEEP_LINK_VALUE = "deep_link_value" // AF deep link value key

    /**
     * Only init assigns this, before it registers any listener, so the callbacks never read it
     * before it is set.
     */
    private lateinit var deepLinkHandler: IDeepLinkHandler

    /**
     * 是否处理完第一次启动下发数据
     */
    private var hasDeferredDeepLinkProcessed: Boolean = false

    /**
     * A single listener instance is kept so that init can pass the same object to
     * subscribeForDeepLink.
     */
    private val deepLinkListener = DeepLinkListener { deepLinkResult ->
        onDeepLinkResult(deepLinkResult)
    }

    /**
     * 解析deeplink result.
     */
    private fun onDeepLinkResult(deepLinkResult: DeepLinkResult) {
        ILog.d(TAG, "onDeepLinking: $deepLinkResult")
        // This arrival event is reported on every callback, before any status check.
        OnAFDeepLinkEvent().report()

        var isSuccess = false
        // The early returns below still pass through finally, so "not found", skipped and
        // empty-value results all tell the ad module setIsFromDeepLink(false).
        try {
            if (deepLinkResult.status != DeepLinkResult.Status.FOUND) {
                ILog.d(TAG, "onDeepLinking: Deep link not found")
                OnAFDeepLinkParseResult(
                    "Deep link not found",
                    deepLinkResult.deepLink?.deepLinkValue ?: "",
                    deepLinkResult.status.toString(),
                    deepLinkResult.error?.toString() ?: "",
                    deepLinkResult.toString(),
                    deepLinkResult.deepLink?.toString() ?: ""
                ).report()
                return
            }

            // also returns its non-null receiver, so the run branch below executes only when
            // deepLink is null.
            deepLinkResult.deepLink?.also {
                // 如果已处理过deferred数据，且本次下发的也是deferred数据，不处理
                if (hasDeferredDeepLinkProcessed && it.isDeferred == true) {
                    ILog.d(TAG, "onDeepLinking: deeplink.isDeferred and hasDeferredDeepLinkProcessed")
                    // Clearing the flag means one handled delivery cancels exactly one deferred
                    // one; a further deferred link after this skip is processed again.
                    hasDeferredDeepLinkProcessed = false
                    OnAFDeepLinkParseResult(
                        "deferred processed",
                        it.deepLinkValue,
                        deepLinkResult.status.toString(),
                        deepLinkResult.error?.toString() ?: "",
                        deepLinkResult.toString(),
                        it.toString()
                    ).report()
                    return
                }
                val deepLink = it.deepLinkValue
                if (deepLink.isNullOrEmpty()) {
                    OnAFDeepLinkParseResult(
                        "deepLinkValue null or empty",
                        it.deepLinkValue,
                        deepLinkResult.status.toString(),
                        deepLinkResult.error?.toString() ?: "",
                        deepLinkResult.toString(),
                        it.toString()
                    ).report()
                    ILog.d(TAG, "onDeepLinking: deeplink.deepLinkValue is null")
                    return
                } else {
                    // The flag is set before the handler runs, so a later first-launch conversion
                    // callback reports its data without opening the link a second time.
                    hasDeferredDeepLinkProcessed = true
                    ILog.d(TAG, "onDeepLinking: 开始处理：$deepLink")
                    OnAFDeepLinkParseResult(
                        "ok",
                        it.deepLinkValue,
                        deepLinkResult.status.toString(),
                        deepLinkResult.error?.toString() ?: "",
                        deepLinkResult.toString(),
                        it.toString()
                    ).report()
                    // This is the only place isSuccess can become true; it holds the handler's own
                    // return value, which finally reads.
                    isSuccess = deepLinkHandler.handleDeepLink(deepLink, "appsflyer_udl")
                }
            } ?: run {
                OnAFDeepLinkParseResult(
                    "deeplink = null",
                    deepLinkResult.deepLink?.deepLinkValue,
                    deepLinkResult.status.toString(),
                    deepLinkResult.error?.toString() ?: "",
                    deepLinkResult.toString(),
                    deepLinkResult.deepLink?.toString()
                ).report()
                ILog.d(TAG, "onDeepLinking: deepLinkResult.deepLink is null")
            }

        } catch (ex: Exception) {
            OnAFDeepLinkParseResult(
                "deeplink exception",
                deepLinkResult.deepLink?.deepLinkValue,
                deepLinkResult.status.toString(),
                deepLinkResult.error?.toString() ?: "",
                deepLinkResult.toString(),
                deepLinkResult.deepLink?.toString(),
                ex.message
            ).report()
            ILog.d(TAG, "onDeepLinking: parse Deep link err", ex)
        } finally {
            // isSuccess is true only after the handler accepted a non-null deepLink, so its
            // toString describes a real link here.
            if (isSuccess) {
                IAd.insOrNull()?.setIsFromDeepLink(true, deepLinkResult.deepLink.toString())
            } else {
                IAd.insOrNull()?.setIsFromDeepLink(false)
            }
        }
    }


    /**
     * JvmStatic lets Java callers call this as a plain static method on AppsFlyerManager.
     */
    @JvmStatic
    fun getAppsFlyerUID(): String? {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getContext())
    }


    /**
     *  上报归因数据监听
     */
    private val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {

        override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>?) {
            ILog.d(TAG, "onConversionDataSuccess: $conversionDataMap")
            try {
                // A null map skips the handling and the report entirely.
                conversionDataMap?.let {
                    // 首次启动且为非自然量时，处理归因数据
                    if (isFirstLaunch(it)) {
                        if (isNoOrganic(it)) {
                            // 只有在此情况下，才设置putUsr为true
                            AppConfig.isPutUsr = true
                            // Every first-launch non-organic result is reported, whether or not a
                            // link is later opened.
                            val attributionFailed = AFAttributionResult(it.toString())
                            attributionFailed.report()

                            // 如果已经上报过一次归因结果，并已经处理过归因数据了，这里直接上报，并跳过处理逻辑
                            if (hasDeferredDeepLinkProcessed) {
                                // This return leaves onConversionDataSuccess itself, so
                                // reportConversionData runs once here and the call at the end is
                                // skipped.
                                hasDeferredDeepLinkProcessed = false
                                reportConversionData(it)
                                return
                            }

                            var deepLink = getDeepLink(it)
                            if (!deepLink.isNullOrEmpty()) {
                                ILog.d(TAG, "onConversionDataSuccess: 开始处理：$deepLink")
                                // The flag is set before handing off, so a later deferred delivery
                                // from the deep-link listener is skipped.
                                hasDeferredDeepLinkProcessed = true
                                deepLinkHandler.handleDeepLink(deepLink, "appsflyer_gcd")
                            } else {
                                ILog.d(TAG, "onConversionDataSuccess: 无法解析deepLink, 尝试从Campaign中解析bookid")
                                // 尝试从campaign中解析bookid，如果找不到deeplink，且格式可正常解析，则兜底走唤醒指定书籍逻辑
                                val bookId = tryGetBookIdFromCampaign(it)
                                ILog.d(TAG, "Campaign中解析出来的bookId = $bookId")
                                // When neither a deep link nor a campaign book id is found,
                                // nothing is opened and the flag stays false.
                                if (!bookId.isNullOrEmpty()) {
                                    tryOpenBookByCampaign(bookId)
                                }
                            }
                        }
                    }
                    // This line runs for organic and repeat launches too, so conversion data is
                    // reported on every successful callback.
                    reportConversionData(it)
                }
            } catch (e: Exception) {
                // Failures are only logged here; unlike the deep-link listener, no failure event
                // is reported.
                ILog.d(TAG, "onConversionDataSuccess: 解析崩溃", e)
            }
        }

        override fun onConversionDataFail(errorMessage: String?) {
            ILog.d(TAG, "onConversionDataFail: $errorMessage")
            // Failed conversion requests produce their own analytics event; the two attribution
            // callbacks below only log.
            AFAttributionResultFiled(errorMessage).report()
        }

        override fun onAppOpenAttribution(attributionData: Map<String?, String?>?) {
            ILog.d(TAG, "onAppOpenAttribution: $attributionData")
        }

        override fun onAttributionFailure(errorMessage: String?) {
            ILog.d(TAG, "onAttributionFailure: $errorMessage")
        }
    }

    /**
     * Passed to start, this listener only logs whether the SDK's launch request succeeded.
     */
    private val requestListener = object : AppsFlyerRequestListener {
        override fun onError(errorCode: Int, errorMessage: String) {
            ILog.d(TAG, "AppsFlyerRequestListener onError: $errorCode, $errorMessage")
        }

        override fun onSuccess() {
            ILog.d(TAG, "AppsFlyerRequestListener onSuccess, AppsFlyer发送归因数据成功！")
        }
    }

    /**
     * 上报归因数据
     */
    private fun reportConversionData(conversionDataMap: Map<String, Any>?) {
        // If the map is null, an empty JSON object is still tracked.
        val appsflyerAttribute = JSONObject()
        try {
            conversionDataMap?.let {
                appsflyerAttribute.put("launch_info", JSONObject(it).toString())
            }
            // 延迟2秒在主线程上报
            Handler(Looper.getMainLooper()).postDelayed({
                SensorEventTracker.trackEvent("task_ascribe_data", appsflyerAttribute)
            }, 2000)
        } catch (e: Exception) {
            ILog.d(TAG, "reportConversionData: exception", e)
        }
    }

    /**
     * Returns null when deep_link_value is absent, which sends the caller to the campaign
     * fallback.
     */
    private fun getDeepLink(conversionDataMap: Map<String, Any>) =
        getStringValueFromConversionDataMap(conversionDataMap, AF_KEY_DEEP_LINK_VALUE)

    /**
     * The comparison uses toString, so both a Boolean true and the string "true" count as a first
     * launch.
     */
    private fun isFirstLaunch(conversionDataMap: Map<String, Any>) =
        getStringValueFromConversionDataMap(conversionDataMap, AF_KEY_IS_FIRST_LAUNCH) == "true"

    /**
     * The match is exact and case-sensitive, so "Organic", a missing key or any other casing gives
     * false.
     */
    private fun isNoOrganic(conversionDataMap: Map<String, Any>) =
        getStringValueFromConversionDataMap(conversionDataMap, AF_KEY_AF_STATUS) == "Non-organic"

    private fun getStringValueFromConversionDataMap(conversionDataMap: Map<String, Any>, key: String): String? {
        // Returns null when the key is absent or mapped to null, and the toString of any other
        // value type.
        return conversionDataMap[key]?.toString()
    }


    private fun tryGetBookIdFromCampaign(conversionDataMap: Map<String, Any>): String? {
        var campaign = getStringValueFromConversionDataMap(conversionDataMap, AF_KEY_AF_CAMPAIGN)
        if (!campaign.isNullOrEmpty()) {
            // The regex format is tried first, and the ":"-segment format is used only when the
            // regex finds no match.
            return getBookIdFromCampaignV2(campaign) ?: getBookIdFromCampaignV1(campaign)
        }
        return null
    }

    /**
     * 兜底尝试直接打开campaign中找出来的bookId
     * */
    private fun tryOpenBookByCampaign(bookId: String) {
        ILog.d(TAG, "tryOpenBookByCampaign，准备兜底开书bookId = $bookId， position = af_gcd_backup")
        // Setting the flag makes a later deferred deep-link delivery get skipped, just as when a
        // link was opened directly.
        hasDeferredDeepLinkProcessed = true
        deepLinkHandler.openBook(bookId, "af_gcd_backup")
    }


    // 按 ":" 分段，取第一个以 "_5" 结尾的段，去掉 "_5" 作为bookId
    private fun getBookIdFromCampaignV1(campaign: String): String? {
        // For example, "abc:123_5:x" keeps only "123_5" and returns "123". replace removes every
        // "_5" in that segment, not just the trailing one.
        val validParts = campaign.split(":").filterNotNull().filter { it.endsWith("_5") }
        if (validParts.isNotEmpty()) {
            return validParts[0].replace("_5", "")
        }
        return null
    }

    // 按正则匹配campaign，第4组为bookId
    private fun getBookIdFromCampaignV2(campaign: String): String? {
        // For example, "abc-g12-foo-3-1234567-" gives group 1 "abc", group 2 "foo", group 3 "3"
        // and group 4 "1234567". The match needs at least seven digits followed by a "-".
        val pattern = Regex("^(.+)- *[gG]{1}[\\d]{2} *-([ \\w\\d]+)- *(\\d+) *- *(\\d{7,})-")
        pattern.find(campaign)?.let {
            // Group 4 is the run of seven or more digits, so the result is always all digits.
            return it.groupValues[4]
        } ?: return null
    }


    /**
     * logEnable defaults to false, so SDK debug logging is off unless the caller asks for it.
     */
    fun init(devKey: String, logEnable: Boolean = false, deepLinkHandler: IDeepLinkHandler) {
        ILog.d(TAG, "AppsFlyerManager init: logEnable = $logEnable")
        // The handler is stored before the SDK is started, because either listener may call it as
        // soon as start runs.
        this.deepLinkHandler = deepLinkHandler
        // 初始化并启动
        val appContext = AppContext.getContext()
        val appsFlyer = AppsFlyerLib.getInstance()
        // Each setting is applied before init and start so that it affects this launch.
        appsFlyer.setDebugLog(logEnable)
        // 设置 minTimeBetweenSessions 为 0
        appsFlyer.setMinTimeBetweenSessions(0)
        // 订阅deeplink事件
        appsFlyer.subscribeForDeepLink(deepLinkListener)
        // The conversion listener is registered here, and the deep-link listener just above, both
        // ahead of start, so the first launch's callbacks are not missed.
        appsFlyer.init(devKey, conversionListener, appContext)

        // 等待设置CustomerUserId后再发送归因
        appsFlyer.waitForCustomerUserId(true)
        // 启动并发送归因数据
        appsFlyer.start(appContext, devKey, requestListener)

        // A failure in notifyUrlParams is only logged and does not stop initialisation.
        try {
            httpOrNull()?.notifyUrlParams("AppsFlyer.init")
        } catch (e: java.lang.Exception) {
            ILog.d(TAG, "AF notifyUrlParams Exception", e)
        }
        // The UID is read after start purely for the log line.
        ILog.d(TAG, "AppsFlyerManager start, AppsFlyer ID = ${appsFlyer.getAppsFlyerUID(appContext)}")
    }

    /**
     * 设置usr，通过setCustomerIdAndLogSession设置id
     */
    fun setCustomerIdAndLogSession(customerId: String) {
        ILog.d(TAG, "AppsFlyerManager setCustomerIdAndLogSession: $customerId")
        // Because init called waitForCustomerUserId(true), this call supplies the id that lets the
        // held-back launch and attribution request go out.
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, AppContext.getContext())
    }
}
