/*
 * Bridges web pages and the native app through a routed IWebProvider: it supplies account details,
 * sign headers and a user-agent name, opens H5 pages with extra query parameters, and runs ad
 * flows that H5 code asks for. Opening a page goes startToH5 → buildH5ActivityIntentParam →
 * appendH5UrlParams, which adds put_user and p36 when they are absent. adTransact reads a command
 * and JSON params from a Bundle, then either shows a rewarded ad or opens a custom tab whose
 * H5Task callback checks watch time, and reports a finish through the caller's Callback. Web
 * callback listeners are kept by type in a map on the companion object. Several interface methods
 * return empty or fixed values.
 */
package com.torbedor.readnovel.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.WebView
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import app.runtime.ToastUtils
import com.cy.common.base.creative.IAdEntity
import com.google.gson.Gson
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.web.api.Callback
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.api.WebCallBackListener
import com.torbedor.mmkvstore.BaseProvider
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin as isAccountLogin
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.control.RewardInsertInterstitialControl
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import com.torbedor.web.api.H5CallBack
import com.torbedor.eva.web.ui.H5DialogActivity
import com.torbedor.web.business.AppH5Activity
import com.torbedor.web.business.CustomTabActivity
import com.torbedor.web.manager.H5TaskManager
import com.torbedor.web.model.H5Task
import org.json.JSONObject

@Module("app")
@Route(path = "/main/web/provider/")
class WebProviderImpl : BaseProvider(), IWebProvider {
    override fun getUserInfo(): JSONObject {
        return getUserInfoJSON()
    }

    /**
     * The app name is lowercased, so the web side always gets the same casing whatever case the
     * build config uses.
     */
    override fun getWebUAName(): String {
        return BuildConfigProvider.appName.lowercase()
    }


    override fun gotoPlayPage(dramaId: String, eposideId: String, bundle: Bundle?) {
    }

    override fun startToDialogH5(url: String, title: String?, showToolBar: Boolean, postData: String?, context: Context?) {
        // A Context that is not an Activity turns into null here, so H5DialogActivity gets no
        // Activity to start from.
        H5DialogActivity.startToH5(context as? Activity, url, title, showToolBar, postData)
    }

    override fun startToH5(
        url: String,
        title: String?,
        showToolBar: Boolean,
        postData: String?,
        context: Context?
    ) {
        // Any URL that contains the author login path is refused: a toast is shown if there is a
        // context, and no page is opened either way.
        if (url.contains("author/login")) {
            if (context != null) {
                ToastUtils.showShort(context.getString(StringIds.authorLoginHint))
            }
            return
        }
        if (context != null) {
            Intent(context, AppH5Activity::class.java).apply {
                buildH5ActivityIntentParam(this, url, title, showToolBar, postData)
                // Starting an activity from a non-Activity context (for example the application
                // context) needs FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                context.startActivity(this)
            }
        } else {
            // With no context, the top activity of the stack is used instead; if there is none, or
            // it is finishing, the call does nothing.
            ActivityStack.getInstance().topActivity?.let {
                if (!it.isFinishing) {
                    Intent(it, AppH5Activity::class.java).apply {
                        buildH5ActivityIntentParam(this, url, title, showToolBar, postData)

                        it.startActivity(this)
                    }
                }
            }
        }


    }

    override fun processUrl(utl: String) {
        RouteDispatcher.dispatch(utl)
    }

    override fun addWebCallBack(type: String, listener: WebCallBackListener) {
        // Removing and then putting keeps a single listener per type, so a later registration for
        // the same type replaces the earlier one.
        mCallbackHashMap.remove(type)
        mCallbackHashMap[type] = listener
    }

    override fun removeWebCallBack(type: String) {
        mCallbackHashMap.remove(type)
    }

    override fun reportCustomErr(message: String?, type: String?, map: HashMap<String, String>?) {
    }

    override fun getRiskId(): String {
        return ""
    }

    override fun getCalendarsInfo(): JSONObject {
        return JSONObject().apply {
            put("CALENDARS_ACCOUNT_NAME", "sign")
            put("CALENDARS_ACCOUNT_TYPE", "sign")
        }
    }

    /**
     * isEva is not used; the result is an empty map when the IMain service is unavailable or
     * makeSignMap returns null.
     */
    override fun getSignHeaders(path: String, queryParams: Map<String, String>?, postBody: String?, isEva: Boolean): Map<String, String> {
        val mainApi = IMain.insOrNull()
        return mainApi?.makeSignMap(path, queryParams, postBody)
            ?: mapOf()
    }

    override fun jumpToLogin(
        bundle: Bundle,
        isNeedUserInfo: Boolean,
        obj: IWebProvider.ProviderLoginCallback
    ) {
        // Nothing happens when no activity is on the stack; otherwise the login page is opened
        // with position "h5" and the callback is answered at once with an empty JSON object, not
        // with the login outcome.
        ActivityStack.getInstance().topActivity?.let {
            Router.getInstance().build("/main/account/page_login")
                .withString("position", "h5")
                .navigation(it)
            obj.onLoginResult(JSONObject())
        }
    }

    override fun updateUserInfo(protocolName: String, param: Any) {
    }

    override fun getWeixinAppId(): String {
        return ""
    }

    @Synchronized
    override fun weixinResultCallBack(type: Int, errCode: Int, bundle: Bundle): Boolean {
        return true
    }

    override fun getOriginPageInfo(): String {
        return ""
    }

    override fun setOriginPageInfo(page: Any) {
    }

    override fun hasCollectBook(): Boolean {
        return false
    }

    override fun getSensorsData(param: Any): String {
        return ""
    }

    override fun updateOrderVerification() {
    }

    override fun downLoadApp(bundle: Bundle?, webview: WebView?) {
    }

    override fun checkState(permission: String): Int {
        return 0
    }

    override fun jumpToStore(index: Int) {

    }

    override fun adTransact(bundle: Bundle?, callback: Callback?) {
        // Both keys are read from the bundle sent by H5; a null bundle makes both null, so neither
        // branch of the when below runs.
        val rewardParams: String? = bundle?.getString("reward_params_from_h5")
        val transactCommand: String? = bundle?.getString("transact_command")

        // Only "reward" and "h5_read_ad" are handled; any other command, or null, is ignored
        // without replying.
        when (transactCommand) {
            "reward" -> {
                var taskId: String? = null
                var enterTaskId: String? = null
                var placement: String? = null
                var position: String? = null
                if (rewardParams != null) {
                    try {
                        val jsonObject = JSONObject(rewardParams)
                        // optString returns "" for missing keys, so after a successful parse all
                        // four values are non-null, even if empty; a parse failure is swallowed
                        // and leaves them all null.
                        taskId = jsonObject.optString("taskId")
                        enterTaskId = jsonObject.optString("enterTaskId")
                        placement = jsonObject.optString("placement")
                        position = jsonObject.optString("position")
                    } catch (_: Exception) {
                    }
                }
                val adControl = RewardInsertInterstitialControl
                // Read once before the ad is requested and passed on to ReadRewardedAdManager,
                // which then decides whether the insert-interstitial variant may be used.
                val canShowRewardInsertInterstitial: Boolean = adControl.canShow()
                ILog.i(TAG, "adTransact reward canShowRewardInsertInterstitial:${canShowRewardInsertInterstitial}, position:${position}, placement:${placement}")
                // The reply carries reward_action "reward_video_finish", whether the ad completed,
                // and the ad's flowUniqueId as request_id when there is an ad entity; with no
                // callback, the result is dropped.
                val adCallback: (Boolean, IAdEntity?) -> Unit = { isComplete, adEntity ->
                    callback?.let { replyCallback ->
                        val replyData = Bundle()
                        replyData.putString("reward_action", "reward_video_finish")
                        replyData.putBoolean("reward_callback_data", isComplete)
                        adEntity?.let {
                            replyData.putString("request_id", it.flowUniqueId)
                        }
                        replyCallback.onReply(replyData)
                    }
                }
                val currentActivity = ActivityStack.getInstance().topActivity as? FragmentActivity
                // Keys are added only for non-null values: a successful parse gives both keys,
                // perhaps with empty strings, and a failed parse gives an empty map.
                val params = mutableMapOf<String, String>().apply {
                    taskId?.let { put("peizhi_id", it) }
                    enterTaskId?.let { put("original_peizhi_id", it) }
                }
                ReadRewardedAdManager.tryShowAd(position, adCallback, currentActivity, canShowRewardInsertInterstitial, params)
            }
            "h5_read_ad" -> {
                ILog.d(TAG, "bundle = $bundle")
                var url: String? = null
                // Held in seconds; the check in the callback multiplies it by 1000 to compare with
                // elapsedRealtime in milliseconds.
                var h5AdCompleteTime: Long = 0
                if (rewardParams != null) {
                    try {
                        val jsonObject = JSONObject(rewardParams)
                        url = jsonObject.optString("jump_url")
                        h5AdCompleteTime = jsonObject.optLong("h5_ad_complete_time")
                    } catch (_: Exception) {
                    }
                }

                ILog.d(TAG, "url = $url")
                ILog.d(TAG, "time = $h5AdCompleteTime")
                
                // A missing, empty or unparseable jump_url stops here, so no task or callback is
                // created.
                if (url.isNullOrBlank()) return

                val h5Task = H5Task("h5_read_ad")
                // If the URL does not build into a route, nothing below runs and no page opens.
                val readRoute = RouteDispatcher.buildRoute(url)
                readRoute?.also {
                    it.extraData = Gson().toJson(h5Task)

                    // The var holds the listener so the UI-thread lambda inside onReply can remove
                    // this same instance by reference.
                    var h5CallBack: H5CallBack? = null
                    h5CallBack = object : H5CallBack {
                        // Example: h5_ad_complete_time 15 needs 15000 ms; with load finished at
                        // 100000 and a reply at 116000 the gap is 16000, so the finish is sent. A
                        // zero h5LoadFinishTime (page not loaded) never counts.
                        override fun onReply(task: H5Task?, reply: Bundle?, vararg obj: Any?) {
                            if (task != null) {
                                (ILog.d(TAG, SystemClock.elapsedRealtime().toString()))
                                (ILog.d(TAG, task.h5LoadFinishTime.toString()))
                                // 判断时长达到网页加载完成后触发 并且达到观看时长要求。
                                if (task.h5LoadFinishTime != 0L &&
                                    SystemClock.elapsedRealtime() - task.h5LoadFinishTime >= (h5AdCompleteTime * 1000) 
                                ) {
                                    ILog.d(TAG, "达到观看时长要求，通知H5观看结束")
                                    callback?.also { callback2 ->
                                        val replyData = Bundle()
                                        replyData.putString("reward_action", "reward_video_finish") 
                                        replyData.putBoolean("reward_callback_data", true) 
                                        callback2.onReply(replyData)
                                    }
                                }
                                // The listener is removed after the first reply that has a task,
                                // whether or not the time was reached, so at most one finish is
                                // sent per task; replies with a null task leave it registered.
                                MessageObserverHub.runOnUiThread { h5CallBack?.also { H5TaskManager.removeCallBack(task.taskId, it) } }
                            }
                        }
                    }
                    // The listener is registered under the new task's id so that H5TaskManager can
                    // send replies for this task to it.
                    MessageObserverHub.runOnUiThread { h5CallBack?.also { H5TaskManager.addCallBack(h5Task.taskId, it) } }
                    val currentActivity = ActivityStack.getInstance().topActivity
                    // If the top activity is missing or finishing, the listener stays registered
                    // but no tab is opened.
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        CustomTabActivity.start(currentActivity, url, h5Task)
                    }
                }
            }
        }
    }


    /**
     * Reads the current account once and copies its fields into the JSON that getUserInfo returns;
     * user_id takes the same value as name.
     */
    private fun getUserInfoJSON(): JSONObject {
        val jsonObject = JSONObject()
        account().run {
            jsonObject.put("avatar", avatar)
            jsonObject.put("name", name)
            jsonObject.put("nick", nick)
            jsonObject.put("status", status)
            jsonObject.put("session_id", zysid)
            jsonObject.put("zyeid", zyeid)
            jsonObject.put("user_id", name)
        }
        return jsonObject
    }

    override fun isLogin(): Boolean {
        return isAccountLogin(account())
    }


    override fun webRetryClick(callback: (Boolean) -> Unit) {
        runCatching {
            // The callback runs with true only when the account name is non-empty; otherwise it is
            // never invoked, and any exception is only logged.
            if (!TextUtils.isEmpty(account().name)) {
                LOG.D("WebFragmentViewModel", "accountRegister with account")
                callback.invoke(true)
            }
        }.onFailure {
            LOG.e(it)
        }
    }

    /**
     * 拼接H5链接附加上遗漏的参数。
     *  1，拼接用户embedded参数给 跟入口链接
     *  2, 拼接账号语言参数给 跟入口链接
     * */
    private fun appendH5UrlParams(url: String): String {
        try {
            val updateParams = mutableMapOf<String, String>()
            // Built on every call, even when the URL already has put_user and the value is not
            // used.
            val embeddedParam = GlobalSwitch.buildPutUserStringParam()
            if (!url.contains("put_user=")) {
                updateParams["put_user"] = embeddedParam
            }

            // An unavailable IMine service or a null language gives an empty string, which skips
            // p36.
            val language = IMine.insOrNull()?.getLanguage()?.toString() ?: ""
            if (language.isNotEmpty() && !url.contains("p36=")) {
                updateParams["p36"] = language
            }

            if (updateParams.isNotEmpty()) {
                // Example: a URL that already has put_user= and a language of "en" ends up with
                // only p36=en appended; if both are present, the URL is returned as it is.
                val uriBuilder = Uri.parse(url).buildUpon()
                for (entry in updateParams.entries) {
                    uriBuilder.appendQueryParameter(entry.key, entry.value)
                }
                return uriBuilder.build().toString()
            }
        } catch (e: Exception) {
            ILog.d(TAG, e.message.toString())
        }
        // Reached when nothing needed adding or when parsing threw; in both cases the caller gets
        // the URL unchanged.
        return url
    }

    /**
     * 构建 AppH5Activity 跳转参数
     * */
    private fun buildH5ActivityIntentParam(
        intent: Intent,
        url: String,
        title: String?,
        showToolBar: Boolean,
        postData: String?
    ) {
        // Only the url extra is rewritten by appendH5UrlParams; title, toolbar flag and post data
        // go through unchanged.
        intent.putExtra("url", appendH5UrlParams(url))
        intent.putExtra("title", title)
        intent.putExtra("showHeader", showToolBar)
        intent.putExtra("postData", postData)
    }

    /**
     * The listener map lives on the companion, so every instance of this provider shares one set
     * of listeners.
     */
    companion object {
        private const val TAG = "WebProviderImpl"

        // H5 callbacks registered by type
        val mCallbackHashMap: ArrayMap<String, WebCallBackListener> = ArrayMap()
    }
}
