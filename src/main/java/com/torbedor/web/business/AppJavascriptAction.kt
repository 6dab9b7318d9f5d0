/*
 * Bridges calls from the page in a DWebView to native features: ads, purchases, calendar
 * reminders, the bookshelf, the app store, notification settings, native dialogs, visitor
 * registration and page lifecycle events. Each @JavascriptInterface method reads the page's
 * argument as JSON text and acts through provider lookups that may return null. It answers the
 * page either with a returned AuthResponse JSON or by completing a JsCallback, usually wrapping a
 * {code, msg} object in which 0 means success and negative codes mean failure. The runtime type of
 * mPage decides which fragment manager, tracking node and lifecycle listener are available. pay
 * creates one H5ViewModel lazily and collects its purchase results once, and calendar outcomes are
 * kept in MMKV under calendar_<type> keys so getCalendar can answer without querying the calendar.
 */
package com.torbedor.web.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.calendar.CalendarHelper
import app.calendar.CalendarUtil
import app.jsbridge.JsBridgeHandler
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.AppContext
import app.runtime.MessageObserverHub
import settings.AppSettingsLauncher
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackNode
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.eva.web.api.webProvider
import com.torbedor.eva.web.bridge.BaseJavascriptAction
import com.torbedor.eva.web.bridge.calendar.CalendarConfig
import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.eva.web.dsbridge.JsCallback
import com.torbedor.eva.web.ui.H5Activity
import com.torbedor.eva.web.ui.base.BaseWebActivity
import com.torbedor.eva.web.ui.base.BaseWebFragment
import com.torbedor.eva.web.ui.base.EvaActivity
import com.torbedor.eva.web.ui.base.EvaFragment
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.ads.IncentiveWallAdManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IReviewProvider
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.ISubscribeProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.torbedor.web.manager.H5TaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import authdata.AuthResponse
import authdata.UrlUtil
import java.net.MalformedURLException
import java.net.URL

/**
 * mPage is the hosting screen and is type-checked at each use, so one action object can serve a
 * web fragment or a web activity. lifecycleOwner scopes the registration observer in
 * visitorRegisterInAbroad, and webView receives the javascript: calls that registerLifeCycle
 * sends.
 */
class AppJavascriptAction(private val mPage: Any, private val webView: DWebView,private val lifecycleOwner: LifecycleOwner) :
    BaseJavascriptAction(mPage, webView), ITrackNode, JsBridgeHandler {
    /**
     * Keys and command names shared with the ad flow and the rest of the bridge. COMMAND and
     * REWARD_PARAMS_FROM_H5 are the Bundle keys that createBundle fills before adAction hands the
     * bundle to adTransact.
     */
    companion object {
        // 定义常量
        const val TAG = "H5JavascriptAction"
        // H5任务名称，这里用于标识广告任务
        const val H5_TASK_ID_READ_AD = "h5_read_ad"
        const val REWARD_ACTION = "reward_action"
        const val REWARD_VIDEO_FINISH = "reward_video_finish"
        const val REWARD_PARAMS_FROM_H5 = "reward_params_from_h5"
        const val REWARD_CALLBACK_DATA = "reward_callback_data"
        const val COMMAND = "transact_command"
        const val COMMAND_WELFARE_REWARD_BUTTON_SHOW = "COMMAND_WELFARE_REWARD_BUTTON_SHOW"
        const val COMMAND_WELFARE_REWARD_BUTTON_CLICK = "COMMAND_WELFARE_REWARD_BUTTON_CLICK"
        // 权限名称常量
        const val PERMISSION_STEP_COUNTER = "STEP_COUNTER"
        const val PERMISSION_NOTIFICATION = "NOTIFICATION"
    }

    /**
     * Builds the common reply body that most bridge methods wrap in AuthResponse, for example
     * createCallBack(-1, "x") gives {"code":-1,"msg":"x"}. Callers sometimes add keys to the
     * returned object, such as deadline or actionType.
     */
    private fun createCallBack(code :Int, msg:String) : JSONObject{
        return JSONObject().apply {
            put("code", code)
            put("msg", msg)
        }
    }

    /**
     * 广告入口，H5调用广告业务
     */
    @JavascriptInterface
    override fun adAction(param: Any, handler: JsCallback) {
        // The param is logged as received; createBundle parses it later, so a malformed value
        // still reaches adTransact as an empty Bundle rather than failing here.
        LOG.I(TAG, "WelfareJavascriptAction#adClick() 广告入口 adAction $param")
        // adTransact runs on the UI thread because the bridge method is entered on the WebView's
        // JavaScript thread.
        MessageObserverHub.runOnUiThread {
            webProvider().adTransact(createBundle(param), adActionCallback(handler, this@AppJavascriptAction))
        }
    }

    /**
     * 支付
     */
    private var mPurchaseHandler: JsCallback? = null
    /**
     * Created once, together with viewModel, when the first pay call finds a fragment manager; it
     * stays null for pages where findFragmentManager returns null, and every loading call then
     * does nothing.
     */
    private var paymentLoadingHelper: IPaymentLoadingHelper? = null
    @JavascriptInterface
    override fun pay(params: Any?, jsHandler: JsCallback?) {
        // Only an AppCompatActivity host can pay; for any other host the method returns without
        // completing jsHandler, so the page gets no reply.
        ILog.d(TAG, "pay: $mPage $params ")
        if (mPage is AppCompatActivity){
            val activity = mPage
            // The null check makes the ViewModel, the loading helper and the result collector
            // one-time setup, so repeated pay calls reuse one collector instead of stacking
            // duplicates; only mPurchaseHandler changes between calls.
            if (viewModel == null){
                viewModel = ViewModelProvider(activity, H5ViewModel.Factory()).get(H5ViewModel::class.java)
                // 创建支付Loading辅助类
                findFragmentManager()?.let { fragmentManager ->
                    paymentLoadingHelper = IPayProvider.instOrNull()?.createPaymentLoadingHelper(activity, fragmentManager)
                }
                // The collector runs in its own Main-dispatcher scope, not one tied to the
                // activity lifecycle, so the isFinishing check inside it is what stops reactions
                // after the activity closes.
                CoroutineScope(Dispatchers.Main).launch {
                    // 订阅Loading事件
                    viewModel?.billingManager?.purchaseResult?.collect { paymentResult ->
                        if (activity.isFinishing) return@collect

                        // Loading results toggle the payment loading view, and only Result reaches
                        // the page; all other result types fall through to the empty else branch.
                        when (paymentResult) {
                            is PurchaseResult.ShowLoadingPurchaseResult -> {
                                // 获取支付方式和当前阶段
                                ILog.d(TAG, "ShowLoadingPurchaseResult")
                                val paymentMethod = paymentResult.payMethod
                                // The loading dialog is shown only while the paying activity is
                                // the top of the activity stack, so a result that arrives while
                                // another screen is in front shows nothing. Cancelling the dialog
                                // stops order polling for the same payment method.
                                if (activity==ActivityStack.getInstance().getTopActivity()){
                                    // 显示支付中Loading
                                    paymentLoadingHelper?.showLoading(paymentMethod, paymentResult.phase, "recharge_h5") {
                                        // 取消轮询
                                        viewModel?.billingManager?.cancelOrderPolling(paymentMethod)
                                    }
                                }
                            }

                            is PurchaseResult.HideLoadingPurchaseResult -> {
                                // 隐藏Loading
                                ILog.d(TAG, "HideLoadingPurchaseResult")
                                // Hiding is not tied to the top-activity check, so a loading view
                                // that was shown is always hidden again.
                                paymentLoadingHelper?.hideLoading()
                            }
                            is PurchaseResult.Result -> {
                                // 处理支付结果
                                paymentLoadingHelper?.hideLoading()
                                // On failure, a repeated payment first offers the repeat dialog,
                                // which can retry with the product the user picks. The page is
                                // told code -1 in both cases, including when the repeat dialog is
                                // shown.
                                if (!paymentResult.status.isSuccess) {
                                    //===================PurchaseStatus.Repeated=================
                                    if (paymentResult.status.isRepeatedPayment) {
                                        findFragmentManager()?.let { fragmentManager ->
                                            viewModel?.lastProduct?.let { lastProduct ->
                                                IPayProvider.instOrNull()?.handleRepeatedPayment(
                                                    fragmentManager,
                                                    lastProduct,
                                                    paymentResult.status.code
                                                ) { product ->
                                                    // 重复订单处理
                                                    viewModel?.forceRetryPay(activity,product)
                                                }
                                            }
                                        }
                                    }
                                    //===================PurchaseStatus.Repeated=================

                                    //===================PurchaseStatus.Failed=================
                                    mPurchaseHandler?.complete(AuthResponse(0, createCallBack(-1,""), "").toJson())
                                    //===================PurchaseStatus.Failed=================
                                } else {
                                    //===================PurchaseStatus.Success=================
                                    //===================PurchaseStatus.Success 埋点=================
                                    val paramJson = JSONObject(params.toString())
                                    // Tracking happens only when the host exposes a track node.
                                    // params is parsed twice: once as the outer object, then its
                                    // "params" field as a JSON string, for example
                                    // {"params":"{\"coinAmount\":\"100\"}"} yields
                                    // gear_subscription_amount "100". A missing or non-JSON inner
                                    // string throws from inside the collector.
                                    parentNode?.let {
                                        val eventParams = JSONObject()
                                        val json = JSONObject(paramJson.optString("params"))
                                        eventParams.put("gear_subscription_amount", json.optString("coinAmount"))
                                        eventParams.put("gear_subscription_id", json.optString("schemeId"))
                                        eventParams.put("payment_method_name", json.optString("rechargeName"))
                                        eventParams.put("buybook_number", json.optString("buyBookNum"))
                                        eventParams.put("book_id", json.optString("bookId"))
                                        it.doTrackEvent("task_blindbox_buy_success", eventParams)
                                    }
                                    // ===================PurchaseStatus.Success 成功业务处理=================
                                    // 3：会员 1：充值 5：金币包
                                    when (viewModel?.gearType) {
                                        // gearType 3 reports a VIP purchase with the pay method
                                        // taken from the result.
                                        3 -> {
                                            IPayProvider.instOrNull()?.onVipSuccess(
                                                true,
                                                false,
                                                null,
                                                paymentResult.payMethod
                                            )
                                        }

                                        // gearType 1 reports a recharge, then adds the book to the
                                        // shelf only when the inner params give a non-zero bookId
                                        // and sourceType is exactly "1012". optInt returns 0 for a
                                        // missing bookId, so such a recharge skips the shelf.
                                        1 -> {
                                            IPayProvider.instOrNull()?.onRechargeSuccess()
                                            val json = JSONObject(params.toString())
                                            val jsonParams = JSONObject(json.optString("params"))
                                            val bookId = jsonParams.optInt("bookId")
                                            val sourceType = jsonParams.optString("sourceType")
                                            if (bookId != 0 && sourceType == "1012") {
                                                IBookShelf.insOrNull()?.addBookToShelf(bookId, false)
                                            }
                                        }

                                        // gearType 5 answers the page from onSubscribeSuccess
                                        // instead of the shared mPurchaseHandler, and that
                                        // callback is the jsHandler captured by the first pay
                                        // call, which set up this collector.
                                        5 -> {
                                            IPayProvider.instOrNull()?.onCoinPackSuccess(true)
                                            onSubscribeSuccess(
                                                activity,
                                                viewModel,
                                                jsHandler
                                            )
                                        }

                                        else -> {}
                                    }
                                    // Every success whose gearType is not 5, including unknown
                                    // types, gets the generic success reply.
                                    if (viewModel?.gearType != 5) {
                                        mPurchaseHandler?.complete(AuthResponse(0, createCallBack(0,"success"), "").toJson())
                                    }
                                    //===================PurchaseStatus.Success 成功业务处理=================
                                    //===================PurchaseStatus.Success=================

                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
            // Storing the handler before paying lets the collector answer this call. If viewModel
            // is still null, because the host was not an AppCompatActivity, the pay call is
            // skipped and nothing is sent.
            try {
                mPurchaseHandler = jsHandler
                viewModel?.pay(params,activity)
            } catch (e: Exception) {
                // An exception thrown while starting payment is reported with status 1 and a false
                // payload instead of a code/msg object.
                mPurchaseHandler?.complete(AuthResponse(1, false, "参数错误").toJson())
            }
        }
    }

    /**
     * 金币包购买成功：监听订阅状态回调H5，并展示奖励弹窗
     */
    private suspend fun onSubscribeSuccess(
        activity: AppCompatActivity,
        viewModel: H5ViewModel?,
        handler: JsCallback?,
    ) {
        // The observer is added each time a coin-pack purchase succeeds and lives as long as the
        // activity, so every later subscribe-state update completes the handler again, adding the
        // state's deadline to the ok reply.
        viewModel?.updateSubscribeState?.observe(activity) { state ->
            if (state != null && handler != null) {
                handler.complete(AuthResponse(0, createCallBack(0, "ok").put("deadline", state.deadline), "").toJson())
            }
        }
        // The reward count is fetched on the IO dispatcher, and the dialog is shown back on the
        // caller's dispatcher only after the fetch returns.
        withContext(Dispatchers.IO) {
            viewModel?.requestCoinPackRewardCount()
        }
        // A missing view model or count falls back to 0 in the dialog.
        showSubscribeReward(activity, viewModel?.coinPackRewardCount ?: 0L)
    }

    private fun showSubscribeReward(
        activity: AppCompatActivity,
        coinPackRewardCount: Long,
    ) {
        // The second argument, 1, is passed unchanged to the subscribe provider.
        ISubscribeProvider.instOrNull()?.showSubscribeDialog(activity.supportFragmentManager, 1, coinPackRewardCount)
    }

    /**
     * 获取app信息
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    override fun getAppInfo(params: Any?): JSONObject {
        // Synchronous call whose return value goes straight back to JavaScript, for example
        // {"app_name":"<localized app name>"}.
        val jsonObject = JSONObject()
        val appInfo = webView.context.resources.getString(StringIds.appName)
        jsonObject.put("app_name", appInfo)
        return jsonObject
    }

    /**
     * Only records today's sign-in in the welfare module; the params are ignored and nothing is
     * returned to the page.
     */
    @JavascriptInterface
    override fun signin(params: Any?) {
        ILog.d(TAG, "signin - H5福利页签到回调")
        // 使用福利模块统一的签到状态管理
        IWelfare.insOrNull()?.setSignedToday(true)
        ILog.d(TAG, "signin: H5签到成功，写入SP")
    }

    /**
     * 打开h5页，打开下一层，可返回
     */
    @JavascriptInterface
    override fun navigateTo(params: Any?): JSONObject {
        // Both outcomes are wrapped in AuthResponse with status 0, so the page tells success from
        // failure by the inner code: 0 and "ok", or -1 with the JSON error message.
        var jsonObject: JSONObject?
        try {
            val json = JSONObject(params.toString())
            val url = json.optString("url")
            val urlParams: Map<String, String>? = try {
                // The title comes from the URL's own query string. Non-http schemes usually throw
                // MalformedURLException here, which only clears the title, so the URL is still
                // routed below.
                UrlUtil.getUrlParams(URL(url).query)
            } catch (e: MalformedURLException) {
                ILog.d(TAG, e.message.toString())
                null
            }
            val title: String = if (urlParams != null && urlParams["title"] != null) urlParams["title"].toString() else ""
            //非http链接交给processUrl处理，否则启动H5
            if (!(url.startsWith("https") || url.startsWith("http"))){
                webProvider().processUrl(url)
            }else{
                webProvider().startToH5(url ,title,true,null,ActivityStack.getInstance().topActivity)
            }
            jsonObject = createCallBack(0,"ok")
        } catch (e: JSONException) {
            jsonObject = createCallBack(-1,e.message.toString())
        }
        return AuthResponse(0,jsonObject,"").toJson()
    }

    @JavascriptInterface
    override fun addToBookshelf(param: Any?) {
        // param is read through toString, so both a JSON object and its string form arrive as JSON
        // text. A list that cannot be built is null, and the loop is then skipped.
        val json = param.toString()
        ILog.d(TAG, "前端调用加入书架 json = $json")
        val bookInfos = H5TaskManager.bookListFromWeb(json)
        // Shelf writes run on an unscoped IO coroutine, and the page gets no result; each book is
        // added independently with its story, free and VIP flags.
        CoroutineScope(Dispatchers.IO).launch {
            bookInfos?.forEach {
                ILog.d(TAG, "加入书架成功 bookId = ${it.bookId}")
                IBookShelf.insOrNull()?.addBookToShelf(it.bookId, false, it.shortStory(), it.isFreeBook, it.isVipBook)
            }
        }
    }

    @JavascriptInterface
    override fun addToHomeScreen(param: Any?) {
        // 获取FragmentManager
        val fragmentManager = findFragmentManager()
        // Without a fragment manager, as when the host is neither a web fragment nor an
        // H5Activity, no dialog is shown and the page is not told.
        if (fragmentManager != null) {
            IWelfare.insOrNull()?.showRewardWidgetDialog(fragmentManager)
        }
    }

    /**
     * H5任务领取奖励成功回调，尝试触发应用评价对话框
     */
    @JavascriptInterface
    override fun onTaskRewardSuccess(params: Any?) {
        ILog.d(TAG, "onTaskRewardSuccess —— 领取任务奖励成功")

        // 尝试触发应用评价对话框
        val provider = IReviewProvider.instOrNull()
        // The review dialog appears only when a review provider exists and reports it may show;
        // the provider is looked up again before showing.
        if (provider?.canShowReviewDialog() == true) {
            IReviewProvider.instOrNull()?.showReviewDialogByTopActivity()
        }
    }


    /**
     * 激励领取成功回调
     */
    @JavascriptInterface
    override fun onRewardClaimSuccess(params: Any?) {
        // The refresh request comes first, then the rest of the follow-up work runs in a coroutine
        // on the Main dispatcher.
        ILog.d(TAG, "onRewardClaimSuccess")
        
        // 领取激励成功后，请求最新的福利数据
        IWelfare.insOrNull()?.requestAvailableReward()

        CoroutineScope(Dispatchers.Main).launch {
            onRewardClaimSuccessCoroutine()
        }
    }

    /**
     * vip取消成功回调
     */
    @JavascriptInterface
    override fun onVipCancelSuccess(params: Any?) {
        // The work runs off the main thread in a scope that is not cancelled with the page.
        CoroutineScope(Dispatchers.IO).launch {
            onVipCancelSuccessJob(params,this@AppJavascriptAction)
        }
    }

    /**
     * 查询日历提醒是否已创建
     */
    @JavascriptInterface
    override fun getCalendar(param: Any, jsHandler: JsCallback) {
        // An unparsable param leaves type empty, so the lookup uses the key "calendar_" and
        // reports the unrecorded branch.
        Log.e("H5JavascriptAction","getCalendar_param : $param")
        //1.请求参数解析
        var type = ""
        try {
            type = JSONObject(param.toString()).optString("type")
        } catch (e: Exception) {
        }
        //2.本地验证
        //-2为未记录，-1为创建失败或未授权，否则为创建成功时记录的时间
        val time = MMKV.defaultMMKV().decodeLong("calendar_$type", -2)
        // Stored values: -2 (the default) means nothing recorded, -1 means a failed creation or
        // denied permission, and anything else is the time saved on success. For type "sign" the
        // key is "calendar_sign".
        if (time == -2L) {
            //未记录时读取日历任务配置
            val mmkvCalendarType = MMKV.mmkvWithID("calendar_config", 0)
            val hasCalendarTask = mmkvCalendarType.getBoolean("calendar_config_type_$type",false)
            LOG.E(TAG, "getCalendar : hasCalendarTask = $hasCalendarTask")
            val jsonObject = createCallBack(if(hasCalendarTask) 0 else -1, "ok")
            jsHandler.complete(AuthResponse(0, jsonObject, if(hasCalendarTask) "success" else "").toJson())
        } else if (time == -1L) {
            LOG.E(TAG, "getCalendar : hasCalendarTask = false")
            //创建回调
            val jsonObject = createCallBack(-1, "ok")
            //回调数据
            jsHandler.complete(AuthResponse(0, jsonObject, "").toJson())
        } else {
            //已经创建过了
            LOG.E(TAG, "getCalendar : hasCalendarTask = true")
            //创建回调
            val jsonObject = createCallBack(0, "ok")
            //回调数据
            jsHandler.complete(AuthResponse(0, jsonObject, "success").toJson())
        }
    }

    /**
     * 往日历写入日程
     */
    @JavascriptInterface
    override fun setCalendar(params: Any?, jsHandler: JsCallback) {
        // Every failure path still completes jsHandler, including the outer catch for unparsable
        // params or a missing "params" object, which reports code -1.
        Log.e("H5JavascriptAction","writeCalendar_param : ${params}")
        try {
            //1.请求参数解析
            val requestJson = JSONObject(params.toString())
            val type = requestJson.optString("type")
            val eventJson = requestJson.getJSONObject("params")
            val title = eventJson.optString("title")
            val description = eventJson.optString("description")
            val startTimeMs = eventJson.optLong("startTimeMs")
            val endTimeMs = eventJson.optLong("endTimeMs")
            val repeat = eventJson.optInt("repeat")

            // Validation needs a non-empty type and title and a positive start time; description,
            // end time and repeat may be absent, and optLong or optInt default them to 0.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(title) || startTimeMs <= 0) {
                val jsonObject = createCallBack(-1, "type为空或title为空或startTimeMs<0")
                jsHandler.complete(
                    AuthResponse(
                        0,
                        jsonObject,
                        "type为空或title为空或startTimeMs<0"
                    ).toJson()
                )
            } else {
                //2.权限判断
                val currentActivity = ActivityStack.getInstance().getTopActivity()
                // The calendar work runs only inside the permission callback, after both read and
                // write calendar permissions are granted.
                XXPermissions.with(currentActivity)
                    .permission(Manifest.permission.READ_CALENDAR)
                    .permission(Manifest.permission.WRITE_CALENDAR)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(granted: MutableList<String>, all: Boolean) {
                            //结束时间早于开始时间时，默认持续5分钟
                            var endTimeMsLocal = endTimeMs
                            // An end before the start becomes a five-minute event: start 1000000
                            // with end 0 gives end 1000000 + 300000 = 1300000.
                            if (endTimeMs < startTimeMs) {
                                endTimeMsLocal = startTimeMs + (5 * 60 * 1000)
                            }
                            var repeatLocal = repeat
                            // A repeat of 0 or below, including a missing one, becomes 1.
                            if (repeat <= 0) {
                                repeatLocal = 1
                            }

                            val config = CalendarConfig(
                                type,
                                title,
                                description,
                                startTimeMs,
                                endTimeMsLocal,
                                repeatLocal
                            )
                            //先删除
                            CalendarHelper.deletedCalendarEventList(
                                AppContext.getContext(),
                                config.title
                            )
                            //再创建
                            var result =
                                CalendarHelper.addCalendarEvent(AppContext.getContext(), config)
                            // Existing events with the same title are deleted first, so repeated
                            // calls replace the reminder instead of duplicating it. A result of 0
                            // is success and stores a time in calendar_<type>; any other result
                            // stores -1.
                            if (result == 0) {
                                //成功时，完成标记
                                MMKV.defaultMMKV().encode(
                                    "calendar_$type",
                                    CalendarUtil.getFixedDaySomeHour(0, 0)
                                )
                                //创建回调
                                val jsonObject = createCallBack(0, "ok")
                                //回调数据
                                jsHandler.complete(AuthResponse(0, jsonObject, "success").toJson())
                            } else {
                                // Writing -1 makes getCalendar report -1 for this type until a
                                // later setCalendar succeeds.
                                MMKV.defaultMMKV().encode(
                                    "calendar_$type",
                                    -1
                                )
                                //创建回调
                                val jsonObject = createCallBack(-1, "创建失败")
                                jsHandler.complete(
                                    AuthResponse(
                                        0,
                                        jsonObject,
                                        "创建失败"
                                    ).toJson()
                                )
                            }
                        }

                        // Denial records -1 and answers the page with a false payload before
                        // showing the dialog, so the reply does not wait for the user's choice.
                        override fun onDenied(denied: MutableList<String>, never: Boolean) {
                            //权限提示
                            MMKV.defaultMMKV().encode("calendar_$type", -1)
                            jsHandler.complete(
                                AuthResponse(
                                    0,
                                    false,
                                    ""
                                ).toJson()
                            )
                            //权限弹窗
                            val activity = currentActivity!!
                            // The dialog can only send the user to the app's system settings page;
                            // the cancel choice does nothing beyond closing it.
                            val content = activity.getString(StringIds.calendarPermissionTip)
                            showPermissionDialog(activity, content, object : IDefaultFooterListener {
                                override fun onEvent(event: Int, extInfo: Any?) {
                                    if (event == IDefaultFooterListener.BUTTON_YES) {
                                        // 去系统权限设置页
                                        AppSettingsLauncher.showInstalledAppDetails(
                                            activity,
                                            AppContext.getContext().getPackageName()
                                        )
                                    }
                                }
                            })
                        }
                    })
            }
        } catch (e: Exception) {
            //创建回调
            val jsonObject = createCallBack(-1, "failure")
            //回调数据
            jsHandler.complete(
                AuthResponse(
                    0,
                    jsonObject,
                    "异常状态"
                ).toJson()
            )
        }
    }

    /**
     * 积分墙入口
     */
    @JavascriptInterface
    override fun onOpenTapJoyAd(param: Any, handler: JsCallback) {
        // Parse errors and any other throwable are logged only, and the handler is then never
        // completed.
        LOG.I(
            TAG,
            "WelfareJavascriptAction# onOpenTapJoyAd 积分墙入口 param:$param"
        )
        try {
            val paramJson = JSONObject(param.toString())
            val enterPos = paramJson.optString("enter_pos")
            // optString returns an empty string for a missing task_id, so the blank check covers
            // both the absent and the empty case.
            val taskId = paramJson.optString("task_id")
            // task_id is passed on as "peizhi_id" only when it is not blank. Otherwise no extra
            // map is sent.
            // The page hears whether the offerwall opened.
            IncentiveWallAdManager.tryShowAd(
                enterPos, { suc, _, _ ->
                    handler.complete(AuthResponse(0, createCallBack(if (suc) 0 else -1, if (suc) "success" else "failure"), "").toJson())
                }, extraMap = if (taskId.isNotBlank()) linkedMapOf("peizhi_id" to taskId) else null
            )
        } catch (e: Throwable) {
            LOG.E(TAG, "onOpenTapJoyAd e:" + Log.getStackTraceString(e))
        }
    }

    /**
     * Only an argument that already arrives as a JSONObject is used; a JSON string leaves json
     * null, so the result is "-1".
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    override fun showPointsCountDownDialog(params: Any?) : String {
        Log.d(TAG, "showPointsCountDownDialog: $params")
        var json: JSONObject? = null
        val fragmentManager = findFragmentManager()
        if (params is JSONObject) {
            json = params
        }
        if (fragmentManager != null && json != null) {
            // All three fields are required because getInt throws for a missing key. The result is
            // "0" once the wallet dialog call is made, even if the wallet provider is absent.
            val conversionTime = json.getInt("conversion_time").toLong()
            val conversionMinPoints = json.getInt("min_points")
            val rewardIncrement = json.getInt("last_conversion_bonus")
            IWalletBalance.insOrNull()?.showWalletCountDownDialog(
                fragmentManager,
                conversionTime,
                conversionMinPoints,
                rewardIncrement,
                true
            )
            return "0"
        }
        return "-1"
    }

    /**
     * H5是否注册了onPageReload
     */
    var canReload: Boolean = false

    /**
     * H5和原生页面同步生命周期
     */
    @JavascriptInterface
    override fun registerLifeCycle(param: Any, handler: JsCallback) {
        // Names are matched by position: index 0 must be "onPageShow", index 1 "onPageHide", index
        // 2 "onPageReload". For ["onPageShow","onPageHide"], show and hide are wired and canReload
        // is false.
        Log.d("BaseJavascriptAction", "registerLifeCycle: $param")
        try {
            val json = JSONObject(param.toString())
            val jsonStr = json.optString("params")
            // params is a JSON string nested in the outer object; a parse error or a missing
            // lifeCycles array skips all wiring, but the handler is still completed below.
            val paramJson = JSONObject(jsonStr)
            val array = paramJson.getJSONArray("lifeCycles")
            val show = if (array.length() >= 1) array.optString(0) else ""
            val hide = if (array.length() >= 2) array.optString(1) else ""
            val reload = if (array.length() >= 3) array.optString(2) else ""
            canReload = reload == "onPageReload"
            val onShow = show == "onPageShow"
            val onHide = hide == "onPageHide"
            LOG.D("BaseJavascriptAction", "p >registerLifeCycle show : $show, hide : $hide")
            // The listener replaces any earlier one on the host, so the last registration decides
            // which events fire.
            if (mPage is BaseWebFragment) {
                mPage.setOnWebPageVisibleChangedListener { visible ->
                    LOG.D("BaseJavascriptAction", "p >registerLifeCycle onHiddenChanged : $visible")
                    if (visible) {
                        if (onShow) webView.loadUrl("javascript:onPageShow()")
                    } else {
                        if (onHide) webView.loadUrl("javascript:onPageHide()")
                    }
                }
                // 当前在前台，手动通知H5
                if (mPage.userVisible && onShow) {
                    webView.loadUrl("javascript:onPageShow()")
                }
            }
            if (mPage is BaseWebActivity) {
                mPage.setOnWebPageVisibleChangedListener { visible ->
                    LOG.D("BaseJavascriptAction", "p >registerLifeCycle onHiddenChanged : $visible")
                    if (visible) {
                        if (onShow) webView.loadUrl("javascript:onPageShow()")
                    } else {
                        if (onHide) webView.loadUrl("javascript:onPageHide()")
                    }
                }
                if (mPage.userVisible && onShow) {
                    webView.loadUrl("javascript:onPageShow()")
                }
            }
        } catch (_: JSONException) {
        }
        // Completed on every path, with an empty payload and the "success_finish" message.
        handler.complete(AuthResponse(0, "", "success_finish").toJson())
    }

    /**
     * 将H5传入的参数转换为Bundle
     */
    private fun createBundle(value: Any): Bundle {
        // For {"type":"X","params":"..."} the bundle holds COMMAND "X" and REWARD_PARAMS_FROM_H5
        // "...". Blank params are left out, a missing type is stored as an empty string, and a
        // parse failure returns an empty bundle.
        val bundle = Bundle()
        try {
            val json = (JSONObject(value.toString()))
            val type = json.optString("type")
            val params = json.optString("params")
            if (!params.isNullOrBlank()) {
                bundle.putString(REWARD_PARAMS_FROM_H5, params)
            }
            bundle.putString(COMMAND, type)
        } catch (e: Throwable) {
            LOG.E(TAG, e.message)
        }
        return bundle
    }

    /**
     * Receives the button choice from showPermissionDialog as one of the two event codes below,
     * with no extra info.
     */
    interface IDefaultFooterListener {
        companion object {
            const val BUTTON_CANCEL: Int = 12
            const val BUTTON_YES: Int = 11
        }

        fun onEvent(event: Int, extInfo: Any?)
    }

    /**
     * 权限提示弹窗
     */
    private fun showPermissionDialog(
        context: Activity,
        content: String,
        listener: IDefaultFooterListener
    ) : AlertDialog{
        // The cancel and confirm roles come from which TextView is clicked, and each click first
        // dismisses the dialog, then reports the event code.
        val builder = AlertDialog.Builder(context, WebStringIds.defaultStringId)
        val customViewRoot =
            View.inflate(context, WebLayoutIds.permissionSettingLayoutId, null)
        val buttonNegative =
            customViewRoot.requireViewById<TextView>(WebViewIds.permissionTitleId)
        val buttonPositive =
            customViewRoot.requireViewById<TextView>(WebViewIds.permissionCancelId)

        val contentTxt = customViewRoot.requireViewById<TextView>(WebViewIds.permissionMessageId)
        val confirm =
            customViewRoot.requireViewById<TextView>(WebViewIds.permissionConfirmId)
        confirm.text = context.getString(StringIds.permissionDialogTitle)
        buttonNegative.text = context.getString(StringIds.permissionDialogCancel)
        buttonPositive.text = context.getString(StringIds.permissionDialogConfirm)
        contentTxt.text = content
        builder.setView(customViewRoot)
        val dialog = builder.create()
        // The dialog cannot be dismissed by touching outside or pressing back, so a button press
        // is the only way to close it and notify the listener.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val listenerView = View.OnClickListener { v: View? ->
            if (!Util.inQuickClick() && v != null) {
                if (buttonNegative == v) {
                    dialog.dismiss()
                    listener.onEvent(IDefaultFooterListener.BUTTON_CANCEL, null)
                } else if (buttonPositive === v) {
                    dialog.dismiss()
                    listener.onEvent(IDefaultFooterListener.BUTTON_YES, null)
                }
            }
        }
        buttonNegative.setOnClickListener(listenerView)
        buttonPositive.setOnClickListener(listenerView)
        dialog.show()
        return dialog

    }

    /**
     * 前往应用商店内页
     */
    @JavascriptInterface
    override fun navigateToAppStore(params: Any?): JSONObject {
        // The only supported method is "score". Every outcome is returned as AuthResponse status
        // 0, with the inner code -1 and a reason on failure.
        ILog.d(TAG, "navigateToAppStore: $params")
        var jsonObject: JSONObject? = null
        try {
            val json = JSONObject(params.toString())
            val method = json.optString("method")
            // 根据method的值执行不同的操作
            if (method == "score") {
                // 获取当前 Activity 实例，确保它不是 null 且没有被销毁
                val currentActivity = ActivityStack.getInstance().topActivity
                // A missing or finishing top activity gives "Activity not available" instead of
                // trying to launch.
                if (currentActivity != null && !currentActivity.isFinishing) {
                    // 跳转到 Google Play 商店应用详情页
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data =
                            Uri.parse("https://play.google.com/store/apps/details?id=${currentActivity.packageName}")
                        // setPackage limits the intent to the Play Store app, so without it
                        // installed startActivity throws and the generic catch reports "Failed to
                        // open app store".
                        setPackage("com.android.vending") // 限定打开 Google Play 应用
                    }
                    currentActivity.startActivity(intent)
                    jsonObject = createCallBack(0, "ok")
                } else {
                    // 处理 Activity 不可用的情况
                    jsonObject = createCallBack(-1, "Activity not available")
                }
            } else {
                // 无效的 method 参数
                jsonObject = createCallBack(-1, "Invalid function parameter")
            }
        } catch (e: JSONException) {
            jsonObject = createCallBack(-1, e.message.toString())
        } catch (ex: Exception) {
            // 捕获其他异常，确保不会导致崩溃
            jsonObject = createCallBack(-1, "Failed to open app store")
        }
        return AuthResponse(0, jsonObject, "").toJson()
    }

    /**
     * Resolved from the host each time it is read; a host that is neither an EvaActivity nor an
     * EvaFragment yields null, which makes pay skip its success tracking.
     */
    override val parentNode: ITrackNode?
        get() {
            if (mPage is EvaActivity) {
                return (mPage as EvaActivity).mViewTrack
            } else if (mPage is EvaFragment) {
                return (mPage as EvaFragment).mViewTrack
            }
            return null
        }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    /**
     * 打开应用商店、通知设置页，或查询通知权限状态
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    override fun nativeOpenExternal(params: Any?) : JSONObject{
        // Keys are checked in order store, set, get, so an object with both "store" and "get" is
        // handled as store. Non-JSON params throw JSONException back to the caller.
        ILog.d(TAG, "nativeOpenExternal: $params")
        var jsonObject: JSONObject
        val json = JSONObject(params.toString())
        if (json.has("store")){
            val function = json.optString("store");
            if (function == "score"){
               val currentActivity = ActivityStack.getInstance().topActivity
                // Unlike navigateToAppStore, the top activity must also be a FragmentActivity for
                // the store to open.
                if (currentActivity is FragmentActivity && !currentActivity.isFinishing) {
                    // 跳转到 Google Play 商店应用详情页
                    try{
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("https://play.google.com/store/apps/details?id=${currentActivity.packageName}")
                            setPackage("com.android.vending") // 限定打开 Google Play 应用
                        }
                        currentActivity.startActivity(intent)
                        jsonObject = createCallBack(0, "ok")
                    }catch (ex: Exception) {
                        jsonObject = createCallBack(-1, "Failed to open app store")
                    }
                } else {
                    // 处理 Activity 不可用的情况
                    jsonObject = createCallBack(-1, "Activity not available")
                }
            }else{
                // 无效的 method 参数
                jsonObject = createCallBack(-1, "Invalid function parameter")
            }
        }else if(json.has("set")){
            val function = json.optString("set");
            if (function == "notification"){
                val currentActivity = ActivityStack.getInstance().topActivity
                if (currentActivity is FragmentActivity && !currentActivity.isFinishing) {
                    // 跳转通知权限设置页
                    try{
                        // A missing permission manager skips the call but still reports ok.
                        IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(currentActivity)
                        jsonObject = createCallBack(0, "ok")
                    }catch (ex: Exception) {
                        jsonObject = createCallBack(-1, "Failed to open push setting")
                    }
                } else {
                    // 处理 Activity 不可用的情况
                    jsonObject = createCallBack(-1, "Activity not available")
                }
            }else{
                // 无效的 method 参数
                jsonObject = createCallBack(-1, "Invalid function parameter")
            }
        }else if(json.has("get")){
            val function = json.optString("get");
            if (function == "notification"){
                // This branch returns {"status": true|false} without code or msg; a missing
                // permission manager reads as false.
                val isOpen = IPermissionManager.instOrNull()?.hasNotifyPermission(AppContext.getContext()) ?: false
                jsonObject = JSONObject()
                jsonObject.put("status", isOpen)
            }else{
                // 无效的 method 参数
                jsonObject = createCallBack(-1, "Invalid function parameter")
            }
        }else{
            // 无效的 method 参数
            jsonObject = createCallBack(-1, "Invalid function parameter")
        }
        return AuthResponse(0, jsonObject, "").toJson()
    }

    /**
     * 通用native弹窗接口，目前只支持通知类型
     */
    @JavascriptInterface
    override fun nativeShowDialog(param: Any, handler: JsCallback) {
        // Reply codes: -2 for an unsupported type, -3 when no fragment manager exists, -4 for an
        // exception. A provider refusal comes back as outer status -1 with its message and a null
        // payload.
        ILog.d(TAG, "nativeShowDialog: $param")
        try {
            val json = JSONObject(param.toString())
            val type = json.optString("type")

            when (type) {
                "notification" -> {
                    val fragmentManager = findFragmentManager()
                    if (fragmentManager != null) {
                        // The close callback completes the handler later with code 0 and
                        // actionType "close". A missing push provider becomes a (false, message)
                        // pair, which makes the refusal reply below fire.
                        val result = IPush.instOrNull()?.showNotificationDialogForH5(fragmentManager) { _ ->
                            // 弹窗关闭回调
                            val callback = createCallBack(0, "ok").apply {
                                put("actionType", "close")
                            }
                            handler.complete(AuthResponse(0, callback, "").toJson())
                        } ?: Pair(false, "push provider unavailable")

                        // A successful show sends nothing now; the page hears back only when the
                        // dialog closes.
                        if (!result.first) {
                            val errorResponse = AuthResponse(-1, null, result.second)
                            handler.complete(errorResponse.toJson())
                        }
                    } else {
                        val errorResponse = AuthResponse(0, createCallBack(-3, "fragmentManager not found"), "")
                        handler.complete(errorResponse.toJson())
                    }
                }
                else -> {
                    val errorResponse = AuthResponse(0, createCallBack(-2, "unsupported type: $type"), "")
                    handler.complete(errorResponse.toJson())
                }
            }
        } catch (e: Exception) {
            ILog.e(TAG, "nativeShowDialog error: ${e.message}")
            val errorResponse = AuthResponse(0, createCallBack(-4, e.message ?: "error"), "")
            handler.complete(errorResponse.toJson())
        }
    }

    /**
     * 游客注册，注册结果回调H5
     */
    @JavascriptInterface
    override fun visitorRegisterInAbroad(param: Any?, handler: JsCallback?) {
        (mPage as? Fragment)?.let { fragment ->
            fragment.activity?.runOnUiThread {
                // Each call adds one more observer on lifecycleOwner, so several calls can
                // complete several handlers. LiveData delivers its current value to a newly active
                // observer, so an already registered user is answered SUCCESS without a new
                // request; statuses other than SUCCESS and FAIL are ignored.
                account().liveRegisterStatus.observe(lifecycleOwner) { status ->
                    if (status == IAccount.RegisterStatus.SUCCESS) {
                        ILog.d(TAG, "visitorRegisterInAbroad: SUCCESS")
                        handler?.complete(AuthResponse(0, createCallBack(0, "ok"), "").toJson())
                    } else if (status == IAccount.RegisterStatus.FAIL) {
                        ILog.d(TAG, "visitorRegisterInAbroad: error:" + status.name)
                        handler?.complete(AuthResponse(0, createCallBack(-1, status.name), "").toJson())
                    }
                }
            }
            // 未注册成功时发起注册
            if (account().liveRegisterStatus.value != IAccount.RegisterStatus.SUCCESS) {
                // Registration runs on IO only when the status is not SUCCESS, and the outcome
                // reaches the page through the observer above. A host that is not a Fragment gets
                // no reply at all.
                CoroutineScope(Dispatchers.IO).launch {
                    account().visitorRegister()
                }
            }
        }
    }

    /**
     * 获取当前的FragmentManager
     * 
     * @return 适用的FragmentManager，如果找不到则返回null
     */
    private fun findFragmentManager(): FragmentManager? {
        // Fragment hosts use their child manager and H5Activity hosts their support manager. Every
        // other host returns null, which the dialog, home-screen and loading features treat as
        // unavailable.
        return when (mPage) {
            is BaseWebFragment -> mPage.childFragmentManager
            is H5Activity -> mPage.supportFragmentManager
            else -> null
        }
    }

    /**
     * Stays null until the first pay call on an AppCompatActivity host; its non-null value is what
     * keeps the purchase collector from being started twice.
     */
    private var viewModel: H5ViewModel? = null
}
