/*
 * Runs one ad request and routes its outcome back to the caller. loadAd stores the caller's scope
 * and callbacks as weak references, runs the checks in canLoadCheckList, then calls the subclass's
 * realLoad with wrapped success and failure callbacks. Those wrappers report every outcome, but
 * pass it to the caller only while the caller's scope is still active; otherwise failures are only
 * logged and successes may be put into the cache. callbackRun runs work in the caller's scope when
 * it is active, else in a lazily created inner scope. onRequest and onResponse record timing on
 * the shared fetcherLoadParam.
 */
package com.cy.common.base.load.fetcher

import android.os.SystemClock
import androidx.annotation.CallSuper
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.AdRequestDispatcher
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.common.base.tech.TechEventManager
import com.cy.common.base.tech.bean.CodeIdConfigErrorTechTrace
import com.cy.common.base.util.OneCSExcHandler
import com.cy.common.base.util.RewardBiddingLog
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

/**
 * Unqualified names such as requestPos, codeId, adPlatform and scheduleId are read through
 * IFetcherLoadParam, which is delegated to fetcherLoadParam, so this fetcher and its load param
 * share that state.
 */
abstract class BaseFetcher<R : IAdEntity>(
    val fetcherLoadParam: FetcherLoadParam
) : IAdFetcher<List<R>>, IFetcherLoadParam by fetcherLoadParam {

    /**
     * Set again on each loadAd call, so a later call replaces the scope and callbacks from an
     * earlier one.
     */
    protected var wrOuterCS: WeakReference<CoroutineScope>? = null
    internal var wrOnAdFetched: WeakReference<suspend (List<R>) -> Unit>? = null
    internal var wrOnAdFail: WeakReference<suspend (CYError) -> Unit>? = null

    /**
     * Built lazily from the class name, identity hash, scheduleId and ad main type key. It is used
     * as the log tag and as the exception handler tag.
     */
    open val TAG: String by lazy {
        javaClass.simpleName + "@" + CYUtil.hashCodeHexFormat(this) + "#" +
                scheduleId + "&" + fetcherLoadParam.adMainType.key
    }

    init {
        ADLog.i(TAG, "init")
    }

    internal val mutex = Mutex()

    // 外部协程作用域失效时使用的内部作用域
    private val innerCS by lazy {
        // Created only the first time the fallback path in callbackFun needs it. Uncaught
        // exceptions go to OneCSExcHandler instead of the outer scope.
        CoroutineScope(AdRequestDispatcher.dispatcher + OneCSExcHandler(TAG))
    }

    /**
     * Yields null, meaning pass, when the request ignores the activity. It yields ActivityInvalid
     * only when the activity is not ignored and originalActivity is null.
     */
    private val checkActivity: () -> CYError? = {
        when {
            isRequestIgnoredActivity -> null
            originalActivity == null -> CYError.Load.ActivityInvalid
            else -> null
        }
    }

    /**
     * loadAd() 校验失败时，要回调的错误 ——》 对应的都是 load 相关的错误
     */
    val canLoadCheckList: MutableList<() -> CYError?> = mutableListOf(
        checkActivity
    )

    /**
     * 是否需要在主线程发起加载
     */
    open fun needLoadAdOnUiThread() = false

    // 兜底回调
    protected val callbackFun: ((suspend () -> Unit) -> Unit) = { callback ->
        // 外部协程作用域可用时在其中执行回调，否则退回到内部作用域
        if (isOuterCSValid()) {
            // The callback starts as a new coroutine, so callbackFun returns before the callback
            // has run.
            wrOuterCS?.get()?.launch {
                callback()
            }
        } else {
            innerCS.launch {
                ADLog.i(
                    TAG,
                    "innerCS con_thread: ${Thread.currentThread()}，" +
                            " outerCSState:${describeOuterCSState()}"
                )
                callback()
            }
        }
    }

    private fun describeOuterCS(scope: CoroutineScope?) =
        if (scope == null) {
            "null"
        } else {
            "scope@${CYUtil.hashCodeHexFormat(scope)}(isActive=${scope.isActive})"
        }

    internal fun describeOuterCSState() = describeOuterCS(wrOuterCS?.get())

    internal fun isOuterCSValid(): Boolean {
        ADLog.i(
            TAG,
            "onSDisOuterCSValid wrOuterCS $wrOuterCS ${wrOuterCS?.get()} ${wrOuterCS?.get()?.isActive}"
        )
        // Returns false when no scope was stored, when the weak reference has been cleared, or
        // when the scope is no longer active.
        return wrOuterCS?.get()?.isActive == true
    }

    // 请求前的校验
    internal suspend fun canLoad(): Boolean {
        // Runs the checks in list order and stops at the first non-null error. For example, if the
        // activity is not ignored and originalActivity is null, ActivityInvalid is reported as a
        // cancel and passed to the fail callback. An empty list returns true.
        canLoadCheckList.forEach { check ->
            check()?.let { checkErr ->
                CoreFactory.reporter?.reportAdReqCancel(fetcherLoadParam, checkErr)
                TechEventManager.reportByPos(
                    requestPos,
                    "request_source_cancel",
                    EventMsg(
                        checkErr,
                        "TAG" to TAG,
                        "selection" to "Fetcher",
                        "adLoader" to toString(),
                    ).toString()
                )
                // Called directly, without the scope check that onSDKFail applies. If the weak
                // callback has been collected, no error reaches the caller.
                wrOnAdFail?.get()?.invoke(checkErr)
                return false
            }
        }
        return true
    }

    // SDK 的内部异常，原有的处理是回调错误；还需要额外进行上报，因为这个是 SDK 内部定义的错误码
    internal fun checkReportCustomError(err: CYError) {
        // Debug builds skip this extra tech report entirely.
        if (SDKContext.isDebug()) {
            return
        }
        // Only error codes listed by this platform's provider are reported. With no provider, or a
        // null code list, nothing is sent.
        val sdkProvider = SDKProviderManager.getProvider(fetcherLoadParam.adPlatform) ?: return
        sdkProvider.requestErrorCodes()?.let {
            if (it.contains(err.code)) {
                // 上报到技术埋点
                CodeIdConfigErrorTechTrace.report(fetcherLoadParam, err)
            }
        }
    }

    /**
     * 外部协程作用域以弱引用保存，只有在外部协程作用域仍然有效时才会回调。
     */
    override suspend fun loadAd(
        coroutineScope: CoroutineScope,
        onAdFetched: suspend (List<R>) -> Unit,
        onAdFail: suspend (CYError) -> Unit
    ) {
        ADLog.i(TAG, "loadAd outerCS:${describeOuterCS(coroutineScope)}")
        // The scope is held only weakly, so a caller that keeps no strong reference to its scope
        // can have it collected before the result arrives, which sends results down the fallback
        // paths.
        wrOuterCS = WeakReference(coroutineScope)
        // The callbacks are kept only weakly here. The wrappers below capture the parameters
        // directly instead.
        wrOnAdFetched = WeakReference(onAdFetched)
        wrOnAdFail = WeakReference(onAdFail)

        // Every SDK failure is first sent to the reporter, the tech events and the custom-code
        // check. Only after that is delivery to the caller decided.
        val onSDKFail: suspend (CYError) -> Unit = onSDKFail@{ err ->
            CoreFactory.reporter?.reportAdReqFail(fetcherLoadParam, err)
            TechEventManager.reportByPos(
                fetcherLoadParam.requestPos,
                "request_source_fail",
                EventMsg("TAG" to TAG, "adLoader" to toString(), "err" to err.toString())
                    .toString()
            )
            // 这个会是一种上报
            checkReportCustomError(err)

            // Taken from the loadAd parameter, which this closure holds strongly, not from
            // wrOnAdFail.
            val onFail: (suspend (CYError) -> Unit)? = onAdFail
            // The failure reaches the caller only when its scope is still active; otherwise it is
            // only logged, after the reports above have already been sent.
            if (isOuterCSValid() && onFail != null) {
                onFail(err)
                return@onSDKFail
            }
            ADLog.w(
                TAG,
                "onAdFail兜底: " +
                        "requestPos=$requestPos" +
                        ", platform=$adPlatform" +
                        ", err=$err" +
                        ", outerCSState:${describeOuterCSState()}" +
                        ", failCallbackNull:${onFail == null}",
            )
        }

        // Reporting runs inside runCatching so that a reporting exception cannot block delivery.
        // With an empty list, adList[0] throws there, so adResNum is left unchanged.
        val onSDKFetched: suspend (List<R>) -> Unit = fetched@{ adList ->
            runCatching {
                CoreFactory.reporter?.reportAdResp(adList[0])
                TechEventManager.reportByPos(
                    fetcherLoadParam.requestPos,
                    "request_source_success",
                    EventMsg("TAG" to TAG, "adLoader" to toString(), "result" to adList.toString())
                        .toString()
                )
                // For example, a response of 3 ads sets adResNum to 3.
                fetcherLoadParam.adResNum = adList.size
            }

            val onFetched: (suspend (List<R>) -> Unit)? = onAdFetched
            if (isOuterCSValid() && onFetched != null) {
                ADLog.i(
                    TAG,
                    "onSDKFetched deliver to outer callback" +
                            ", requestPos:$requestPos" +
                            ", platform:$adPlatform" +
                            ", loadMode:${fetcherLoadParam.loadMode}" +
                            ", codeId:$codeId" +
                            ", resultSize:${adList.size}" +
                            ", outerCSState:${describeOuterCSState()}"
                )
                onFetched(adList)
                return@fetched
            }

            // Reached when the caller's scope is gone or inactive, so the ads would otherwise have
            // no consumer.
            ADLog.w(
                TAG,
                "onSDKFetched fallback to cache only" +
                        ", outerCSValid:${isOuterCSValid()}" +
                        ", onFetchedNull:${onFetched == null}" +
                        ", requestPos:$requestPos" +
                        ", platform:$adPlatform" +
                        ", loadMode:${fetcherLoadParam.loadMode}" +
                        ", codeId:$codeId" +
                        ", resultSize:${adList.size}" +
                        ", outerCSState:${describeOuterCSState()}"
            )
            // 当外部回调不可用时，退化为只写缓存，避免广告成功返回却没有任何结果可消费。
            if (fetcherLoadParam.loadMode.isPutCache && adList.isNotEmpty()) {
                ADLog.w(TAG, "onSDKFetched fallback putAdToCache start, adList:$adList")
                // Runs only when the load mode writes to the cache and the list is non-empty.
                // Nothing happens if putAdToCacheFun is null.
                putAdToCacheFun?.invoke(
                    fetcherLoadParam,
                    adList
                )
            }
        }

        val loadNow: suspend () -> Unit = {
            if (canLoad()) {
                // Any Throwable from realLoad other than cancellation is caught and turned into an SDK initialization
                // error, delivered through callbackRun so it is not lost when the outer scope is
                // gone.
                runCatching {
                    realLoad(onSDKFetched, onSDKFail)
                }.onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    ADLog.e(TAG, "进行加载广告时异常 $throwable; ${throwable.message}")
                    // 加载异常需要回调给外面
                    callbackRun {
                        onSDKFail(
                            CYError.Load.SDKInitialization.AsException(
                                throwable.message ?: throwable.toString()
                            )
                        )
                    }
                }
            }
        }

        // Switches to the main dispatcher only when the subclass requires the UI thread and the
        // current thread is not it. loadAd suspends until loadNow finishes there.
        if (needLoadAdOnUiThread() && CYUtil.isUIThread().not()) {
            withContext(Dispatchers.Main) {
                loadNow()
            }
        } else {
            loadNow()
        }
    }

    /**
     * Lets subclasses post results through the same outer-or-inner scope choice.
     */
    fun callbackRun(callback: suspend () -> Unit) {
        callbackFun { callback() }
    }

    /**
     * Subclasses start the SDK request here and report through the two wrappers. Any
     * non-cancellation exception thrown from it becomes an SDKInitialization error.
     */
    abstract suspend fun realLoad(
        onSDKFetched: suspend (List<R>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    )

    override fun initParam() {
        ADLog.i(TAG, "initParam")
    }

    /**
     * Overrides must call super.
     */
    @CallSuper
    override fun onDestroy() {
        ADLog.i(TAG, "onDestroy")
    }

    override fun cancel() {
        ADLog.i(TAG, "cancel")
    }

    fun onRequest() {
        // Uses elapsedRealtime, which is monotonic and not affected by wall-clock changes, so the
        // later subtraction stays valid.
        requestTime = SystemClock.elapsedRealtime()
        val bidReqId = fetcherLoadParam.getRequestExtraParamString("bid_reqid")
        RewardBiddingLog.i(
            TAG,
            "onRequest: flowId=${fetcherLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(fetcherLoadParam.flowLoadParam)}" +
                ", fetcherReqId=${fetcherLoadParam.fetcherUniqueId}" +
                ", platform=${fetcherLoadParam.adPlatform}" +
                ", codeId=${fetcherLoadParam.codeId}" +
                ", bidReqId=$bidReqId"
        )
        CoreFactory.reporter?.reportAdReq(fetcherLoadParam)
        TechEventManager.reportByPos(
            requestPos,
            "request_source_start",
            EventMsg(
                "TAG" to TAG,
                "adLoader" to toString(),
            ).toString()
        )
    }

    fun onResponse() {
        responseTime = SystemClock.elapsedRealtime()
        // For example, requestTime 1000 and responseTime 1350 give a requestDuration of 350 ms.
        // This is only meaningful if onRequest ran first.
        requestDuration = responseTime.minus(requestTime)
    }

    override fun adTypeString() = fetcherLoadParam.adTypeString()

    /**
     * Included as "adLoader" in the tech event messages above.
     */
    override fun toString(): String {
        return "Fetcher(adPos:$requestPos," +
                " priority:$priority," +
                " sid:$scheduleId," +
                " adSource:$adPlatform," +
                " codeId:$codeId," +
                " adMainType:$adMainType," +
                " sdkRequestId:$sdkRequestId" +
                ")"
    }
}
