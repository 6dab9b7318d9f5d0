/*
 * Drives in-app payments: startPurchase creates a server order through OrderRepo, then either
 * hands it to one of several third-party payment managers or runs the Play Billing flow (connect
 * with retries, fetch product details, choose an offer token, launch the purchase). Every outcome
 * is posted to the _purchaseResult state flow, which callers observe through purchaseResult.
 * productCache holds the product being bought so analytics events can read it, and it is cleared
 * when a flow ends. Play results arrive through purchasesUpdatedListener, and startLoopOrder polls
 * order status until success, timeout or cancellation. Separately, prefetchProductDetails fills
 * LocalCurrencyCache with localized prices, and startOrderCompensation queries existing in-app
 * purchases and passes unacknowledged ones to acknowledgeOrders.
 */
package com.torbedor.googlebilling

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.torbedor.app.log.api.ILog
import com.torbedor.googlebilling.event.PurchaseCreateOrderTechEvent
import com.torbedor.googlebilling.event.PurchaseGoogleCallbackTechEvent
import com.torbedor.googlebilling.event.PurchaseGoogleServiceTechEvent
import com.torbedor.googlebilling.event.PurchaseNotifyTechEvent
import com.torbedor.googlebilling.event.PurchaseProductDetailTechEvent
import com.torbedor.googlebilling.event.PurchaseResultTechEvent
import com.torbedor.googlebilling.event.PurchaseStartTechEvent
import com.torbedor.googlebilling.local.LocalCurrencyCache
import com.torbedor.googlebilling.onPurchasesUpdatedSuccess as notifyOrderAndPoll
import com.torbedor.googlebilling.model.BillingClientInitResult
import com.torbedor.googlebilling.model.InitFailed
import com.torbedor.googlebilling.model.InitOk
import com.torbedor.googlebilling.model.OrderResult
import com.torbedor.googlebilling.model.OrderStatus
import com.torbedor.googlebilling.repo.OrderRepo
import com.torbedor.googlebilling.third.AdyenBillingManager
import com.torbedor.googlebilling.third.AntomBillingManager
import com.torbedor.googlebilling.third.AwxBillingManager
import com.torbedor.googlebilling.third.PayerMaxBillingManager
import com.torbedor.googlebilling.third.PaypalBillingManager
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.LoadingPhase
import com.torbedor.readnovel.billing.api.LocalCurrency
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * description ：支付SDK入口
 */
@Route(path = "/main/billing/provider_billing")
@Module("common_business_billing_googlebilling")
class BillingManager : IBilling{
    /**
     * Connection currently held. initBillingClient sets it only after a successful setup and
     * clears it first. close() clears it only when the client is ready.
     */
    private var billingClient: BillingClient? = null
    /**
     * Last purchase list seen by purchasesUpdatedListener, used by isUnchangedPurchaseList to drop
     * a callback that repeats the previous list.
     */
    private var cachedPurchasesList: List<Purchase>? = null
    /**
     * Product of the purchase in progress, set at the start of startPurchase. Every analytics
     * event reads its fields with fallbacks ("" or -1), so it must stay set until the final event
     * of a flow has been reported. It is cleared on success in startLoopOrder and in
     * onPurchaseFail.
     */
    var productCache: Product? = null
    /**
     * Set by startOrderCompensation and read by purchasesResponseListener to decide whether to end
     * the connection when the query returns.
     */
    private var isOrderCompensation = false
    /**
     * The five third-party managers each receive this instance, so they can post results and call
     * back into the shared helpers here.
     */
    private val payerMaxBillingManager = PayerMaxBillingManager(this)

    private val paypalBillingManager = PaypalBillingManager(this)

    private val antomBillingManager = AntomBillingManager(this)

    private val awxBillingManager = AwxBillingManager(this)

    private val adyenBillingManager = AdyenBillingManager(this)

    // 支付结果
    private val _purchaseResult = MutableStateFlow<PurchaseResult>(PurchaseResult.INIT())
    /**
     * Read-only view of _purchaseResult for observers. Writers in this class assign
     * _purchaseResult.value, and the newest value replaces the previous one.
     */
    override val purchaseResult: StateFlow<PurchaseResult> = _purchaseResult.asStateFlow()
    /**
     * Receives the result of queryPurchasesAsync, both from startOrderCompensation and from
     * checkGoogleConnect. Nothing happens unless the response is OK and at least one purchase is
     * returned.
     */
    val purchasesResponseListener = PurchasesResponseListener { billingResult, eachPurchaseList ->
        ILog.d(TAG, "订单补偿回调：$this, $billingResult, $eachPurchaseList")
        // The connection closes before the purchases are examined; the list is already in hand, so
        // no further client calls are needed here.
        if (isOrderCompensation) close() // 完成功能后关闭连接

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && eachPurchaseList.isNotEmpty()) {
            // Only purchases whose isAcknowledged is false are collected. Example: three returned
            // purchases with one already acknowledged give a list of two.
            val needAcknowledgeList: MutableList<Purchase> = arrayListOf()
            for (purchase in eachPurchaseList) {
                if (!purchase.isAcknowledged) {
                    needAcknowledgeList.add(purchase)
                }
            }

            if (needAcknowledgeList.isNotEmpty()) {
                // acknowledgeOrders is a suspend function, so it runs in a new IO coroutine, off
                // the callback thread.
                GlobalScope.launch(Dispatchers.IO) {
                    acknowledgeOrders(needAcknowledgeList,this@BillingManager)
                }
            }
        }
    }
    /**
     * Registered on every client built in initBillingClient, so it receives the result of each
     * launched purchase flow.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        ILog.d(TAG, "购买回调: $this , $billingResult, $purchases")
        // 收到购买回调后关闭连接
        close()

        // 判断购买列表是否发生了改变
        if (purchases != null && isUnchangedPurchaseList(purchases)) return@PurchasesUpdatedListener

        // The product ids of all returned purchases are flattened into one list string for the
        // event. Example: two purchases with products [a] and [b] give "[a, b]".
        PurchaseGoogleCallbackTechEvent(billingResult.responseCode,
            purchases?.size ?: 0,
            mutableListOf<String>().apply { purchases?.forEach { addAll(it.products) } }.toList().toString(),
            productCache?.gearId ?: "",
            productCache?.gearType ?: -1,
            productCache?.productId ?: "",
            productCache?.subBasePlanId ?: "", productCache?.schemeId ?: "",
            productCache?.eventParams?.position ?: ""
        ).report()
        // OK with a null or empty list counts as a failure (BILLING_PRODUCT_LIST_EMPTY). OK with
        // purchases goes to the notify path. Any other code becomes a failure result built from
        // that code.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // 支付成功
            if (purchases.isNullOrEmpty()) {
                onPurchasesUpdatedEmpty(billingResult)
            } else {
                onPurchasesUpdatedSuccess(purchases)
            }
        } else {
            onPurchasesUpdatedFailed(billingResult)
        }
    }

    companion object {
        internal const val TAG = "BillingManager"
        /**
         * Sent as the version field of PurchaseProductDetailTechEvent.
         */
        private const val VERSION = "V5"
        private const val DEFAULT_ORDER_STATUS_POLL_TIMEOUT_SECONDS = 120

        // 轮询查询订单状态的最大时长（秒）
        @Volatile
        private var paymentPollingTimeoutSeconds: Int = DEFAULT_ORDER_STATUS_POLL_TIMEOUT_SECONDS
    }

    /**
     * Logs id, type and title, then splits the detail's toString() text to log parts of it
     * separately.
     */
    internal fun printSkuDetailLog(sku: ProductDetails) {
        ILog.i(TAG, "\nproductId = ${sku.productId}")
        ILog.i(TAG, "type = ${sku.productType}")
        ILog.i(TAG, "title = " + sku.title)
        val skuDetailsStr = sku.toString()
        // The split runs only when all three markers occur; otherwise only the three info lines
        // above are written.
        if (skuDetailsStr.contains("jsonString=") &&
            skuDetailsStr.contains("parsedJson=") &&
            skuDetailsStr.contains("productId=")
        ) {
            // All three markers become one separator, so split[1] is the text between the first
            // and second marker found, and split[2] the text after the second. The labels in the
            // logs assume jsonString comes first.
            val split = skuDetailsStr
                .replace("jsonString=", "split_mark")
                .replace("parsedJson=", "split_mark")
                .replace("productId=", "split_mark")
                .split("split_mark")
            if (split.size >= 3) {
                Log.wtf(TAG, "jsonString = ${split[1]}")
                Log.wtf(TAG, "parsedJson = ${split[2]}")
            } else {
                Log.wtf(TAG, "$sku")
            }
        }
    }

    /**
     * Exposes the mutable backing flow, so code outside this class can post results directly.
     */
    fun getPurchaseResultFlow(): MutableStateFlow<PurchaseResult> = _purchaseResult

    override suspend fun prefetchProductDetails(
        context: Context,
        productIds: List<String>,
        gearType: Int
    ) {
        // Opens a temporary connection, prefetches with it, then ends it. If init fails, only a
        // log line is written and the cache is left as it was.
        when (val init = initBillingClient(context)) {
            is InitFailed -> {
                ILog.i(TAG, "initBillingClient Failure")
            }
            is InitOk -> {
                prefetchProductDetails(
                    init.client,
                    productIds,
                    gearType
                )
                init.client.endConnection()
            }
        }

    }

    private suspend fun prefetchProductDetails(
        billingClient: BillingClient,
        productIds: List<String>,
        gearType: Int
    ) {
        try {
            ILog.i(TAG, "预加载商品详情信息")
            // Gear types 3 and 5 are queried as subscriptions; every other type is queried as
            // one-time products.
            val productType = if (gearType == 3 || gearType == 5) "subs" else "inapp"
            val productDetailsList = queryProductDetails(billingClient, productType, productIds)
            for (details in productDetailsList) {
                // How the result is cached depends on gearType. Type 1 stores the one-time
                // formatted price keyed by product id. Type 1111 passes the one-time price, micros
                // (0 when missing) and currency code to onGoogleLocalCurrencyInit. Any other type
                // stores subscription offer prices.
                when (gearType) {
                    1 -> {
                        val productId = details.productId
                        val formattedPrice = details.oneTimePurchaseOfferDetails?.formattedPrice
                        // Blank ids and missing or blank prices are skipped, so the map holds no
                        // empty entries.
                        if (productId.isNotBlank() && !formattedPrice.isNullOrBlank()) {
                            LocalCurrencyCache.localCurrencyDetailMap[productId] = formattedPrice
                        }
                    }
                    1111 -> {
                        LocalCurrencyCache.onGoogleLocalCurrencyInit(
                            details.oneTimePurchaseOfferDetails?.formattedPrice,
                            details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L,
                            details.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        )
                    }
                    else -> {
                        details.subscriptionOfferDetails?.forEach { offerDetails ->
                            // 有优惠方案时以 基础方案ID_offer 作为缓存键
                            val key = if (!offerDetails.offerId.isNullOrBlank()) {
                                offerDetails.basePlanId + "_offer"
                            } else {
                                offerDetails.basePlanId
                            }
                            // Only the first pricing phase's price is cached. An exception here or
                            // anywhere in the loop reaches the catch below, and entries stored
                            // before it remain in the map.
                            val formattedPrice =
                                offerDetails.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                            if (key.isNotBlank() && !formattedPrice.isNullOrBlank()) {
                                LocalCurrencyCache.localCurrencyDetailMap[key] = formattedPrice
                            }
                        }
                    }
                }
            }
            ILog.i(TAG, "档位现价本地货币缓存 = ${LocalCurrencyCache.localCurrencyDetailMap}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks compensation mode, then connects on an IO coroutine and queries in-app purchases. The
     * result arrives in purchasesResponseListener. This function returns before any of that
     * finishes.
     */
    override fun startOrderCompensation(context: Context) {
        ILog.d(TAG, "触发订单补偿流程, $this ")
        isOrderCompensation = true
        CoroutineScope(Dispatchers.IO).launch {
            when (val it = initBillingClient(context)) {
                is InitOk -> {
                    ILog.d(TAG, "开始查询补偿订单")
                    queryPurchasesAsync(it.client)
                }
                else -> ILog.d(TAG, "订单补偿流程 Google链接失败~")
            }
        }
    }

    /**
     * Example: the default 120 seconds gives 120000 ms.
     */
    private fun getPaymentPollingTimeoutMillis(): Long = paymentPollingTimeoutSeconds * 1000L

    /**
     * Wait before each status request: 2 s, 4 s and 8 s for the first three, then 4 s for every
     * later one.
     */
    private fun getOrderStatusRetryDelayMillis(requestCount: Int): Long {
        return when (requestCount) {
            0 -> 2000L
            1 -> 4000L
            2 -> 8000L
            else -> 4000L
        }
    }

    /**
     * Waits, then calls block, until block returns a successful status (true) or the next wait
     * would reach the timeout (false). elapsedMillis counts only the delays, so time spent inside
     * block adds to the real duration. Example with 120000 ms: requests run at 2 s, 6 s and 14 s,
     * then every 4 s up to 118 s. That makes 29 requests; the next wait would reach 122 s, so the
     * function returns false.
     */
    private suspend fun retryOrderStatusWithTimeout(
        timeoutMillis: Long,
        block: suspend () -> OrderStatus?
    ): Boolean {
        var elapsedMillis = 0L
        var requestCount = 0
        while (true) {
            val delayMillis = getOrderStatusRetryDelayMillis(requestCount)
            if (elapsedMillis + delayMillis >= timeoutMillis) {
                return false
            }
            delay(delayMillis)
            elapsedMillis += delayMillis
            val status = block()
            // A null status or one that is not successful counts as another failed attempt.
            if (status != null && status.isSuccess()) {
                return true
            }
            requestCount++
        }
    }

    /**
     * Polls the server for the final order state after an external payment. It posts
     * ORDER_STATUS_OK or ORDER_STATUS_UNKNOWN under methodCode and reports the matching event.
     */
    suspend fun startLoopOrder(
        orderId: String?,
        payMethod: String,
        methodCode: Int
    ) {
        // Without an order id no polling happens; the ORDER_ID_EMPTY result is posted first,
        // because onPurchaseFail reads the current result.
        if (orderId.isNullOrEmpty()) {
            ILog.d(TAG, "订单ID没透传回来")
            _purchaseResult.value = PurchaseResult.Result(
                BillingStatus.ORDER_ID_EMPTY,
                methodCode
            )

            PurchaseResultTechEvent("failed",
                orderId,payMethod,
                methodCode.toString(),
                0,
                BillingStatus.ORDER_ID_EMPTY.msg,
                productCache?.gearId ?: "", productCache?.gearType ?: -1,
                productCache?.productId ?: "", productCache?.subBasePlanId ?: "",
                productCache?.schemeId ?: "",
                productCache?.eventParams?.position ?: ""
            ).report()
            onPurchaseFail(false)
            return
        }

        ILog.d(TAG, "开始轮询订单状态, orderId = $orderId")
        // A fresh Job becomes the parent of the polling coroutine below, so cancelOrderPolling can
        // stop it through pollingJob.cancel().
        pollingJob = Job()
        // Cancellation surfaces as CancellationException and is treated like a timeout (false).
        // finally clears pollingJob in every case, so a later cancelOrderPolling has nothing to
        // cancel.
        val isSuccess = try {
            withContext(Dispatchers.IO + pollingJob!!) {
                val timeoutMillis = getPaymentPollingTimeoutMillis()
                retryOrderStatusWithTimeout(timeoutMillis = timeoutMillis) {
                    fetchOrderStatus(orderId)
                }
            }
        } catch (_: CancellationException) {
            false
        } finally {
            pollingJob = null
        }

        ILog.d(TAG, "轮询结果：$isSuccess")
        if (isSuccess) {
            ILog.d(TAG, "支付成功")
            // The event reads productCache, so it is reported before productCache is set to null
            // below.
            PurchaseResultTechEvent(
                "success", orderId, payMethod, methodCode.toString(),
                0, "success", productCache?.gearId ?: "", productCache?.gearType ?: -1,
                productCache?.productId ?: "",
                productCache?.subBasePlanId ?: "", productCache?.schemeId ?: "",
                productCache?.eventParams?.position ?: ""
            ).report()
            _purchaseResult.value =
                PurchaseResult.Result(BillingStatus.ORDER_STATUS_OK, methodCode)
            // 支付流程结束
            productCache = null
        } else {
            // Timeout and cancellation both end here with ORDER_STATUS_UNKNOWN.
            _purchaseResult.value =
                PurchaseResult.Result(BillingStatus.ORDER_STATUS_UNKNOWN, methodCode)

            PurchaseResultTechEvent(
                "failed", orderId, payMethod, methodCode.toString(),
                0, BillingStatus.ORDER_STATUS_UNKNOWN.msg, productCache?.gearId ?: "",
                productCache?.gearType ?: -1, productCache?.productId ?: "",
                productCache?.subBasePlanId ?: "", productCache?.schemeId ?: "",
                productCache?.eventParams?.position ?: ""
            ).report()
            onPurchaseFail(false)
        }
    }

    private var pollingJob: Job? = null

    /**
     * Ends and drops the client only when it is ready. A client that is not ready stays in
     * billingClient, and no client means a log line only.
     */
    private fun close() {
        billingClient?.run {
            if (isReady) {
                ILog.d(TAG, "关闭链接：$this")
                endConnection()
                billingClient = null
            } else {
                ILog.d(TAG, "关闭链接：null")
            }
        } ?: ILog.d(TAG, "关闭链接：null")
    }

    /**
     * Ends any previous connection, then makes up to 3 connection attempts on IO. Each attempt
     * builds a new client with purchasesUpdatedListener and one-time pending purchases enabled. It
     * returns InitOk on the first OK setup, otherwise InitFailed built from the last response
     * code.
     */
    private suspend fun initBillingClient(context: Context): BillingClientInitResult =
        withContext(Dispatchers.IO) {
            ILog.d(TAG, "initBillingClient")
            billingClient?.endConnection()
            billingClient = null
            var responseCode = -9999999
            val maxRetry = 3
            val retryDelayMillis = 1000L
            repeat(maxRetry) { attempt ->
                val deferred = CompletableDeferred<BillingResult>()
                val client = BillingClient.newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                    )
                    .build()
                // The setup callback completes the deferred, and await suspends until that
                // callback fires. A disconnect after setup is only logged.
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        deferred.complete(billingResult)
                    }

                    override fun onBillingServiceDisconnected() {
                        ILog.d(TAG, "onBillingServiceDisconnected: ${this@BillingManager}")
                    }
                })
                responseCode = deferred.await().responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    ILog.d(TAG, "BillingClient connect OK")
                    billingClient = client
                    return@withContext InitOk(client)
                }
                ILog.d(TAG, "BillingClient connect Failed, googleResponseCode = $responseCode")
                if (attempt <= maxRetry) {
                    ILog.d(TAG, "尝试重试第 ${attempt + 1} 次")
                    // The 1 s pause runs only between attempts, so 3 failed attempts add about 2 s
                    // of waiting, none after the last.
                    if (attempt < maxRetry - 1) {
                        delay(retryDelayMillis)
                    }
                }
            }
            InitFailed(BillingStatus.googleServiceStatus(responseCode))
        }

    /**
     * Compares with structural list equality (element-wise equals) and stores the new list only
     * when it differs. The first non-null list is therefore always treated as changed.
     */
    private fun isUnchangedPurchaseList(purchasesList: List<Purchase>): Boolean {
        val isUnchanged = purchasesList == cachedPurchasesList
        if (!isUnchanged) {
            cachedPurchasesList = purchasesList
        }
        return isUnchanged
    }

    /**
     * Sends the purchases to the server through OrderRepo and returns true on success. On any
     * exception it posts ORDER_NOTIFY_FAILED with method code 36, ends the failed flow and reports
     * a failed event, then returns false.
     */
    internal suspend fun notifyOrder(purchases: List<Purchase>): Boolean {
        return try {
            ILog.d(TAG, "通知Server, 进行商品核销")
            OrderRepo().notify(purchases)
            traceNotifyTechEvent(purchases, "success", "google_normal")
            true
        } catch (e: Exception) {
            ILog.d(TAG, "通知Server, 失败！")
            e.printStackTrace()
            _purchaseResult.value = PurchaseResult.Result(BillingStatus.ORDER_NOTIFY_FAILED, 36)
            onPurchaseFail(false)
            traceNotifyTechEvent(purchases, "failed", "google_normal")
            false
        }
    }

    /**
     * Reports the account and profile identifiers and the first product id of the first purchase.
     * The list must be non-empty and that purchase must have at least one product, since the catch
     * branch reads the same product id. An exception while reading the identifiers is reported
     * with status "exception" and null identifiers.
     */
    internal fun traceNotifyTechEvent(purchases: List<Purchase>, status: String, typeDesc: String) {
        try {
            val accountId = purchases[0].accountIdentifiers?.obfuscatedAccountId
            val profileId = purchases[0].accountIdentifiers?.obfuscatedProfileId
            val productId = purchases[0].products[0]
            PurchaseNotifyTechEvent(status, productId, accountId, profileId, typeDesc).report()
        } catch (e: Exception) {
            val productId = purchases[0].products[0]
            PurchaseNotifyTechEvent("exception", productId, null, null, typeDesc).report()
            e.printStackTrace()
        }
    }

    /**
     * Handles an OK response that carried no purchases. It reports method code 36 with the Play
     * response code.
     */
    private fun onPurchasesUpdatedEmpty(billingResult: BillingResult) {
        ILog.d(TAG, "购买失败： 商品列表为空！")
        _purchaseResult.value = PurchaseResult.Result(BillingStatus.BILLING_PRODUCT_LIST_EMPTY, 36)
        PurchaseResultTechEvent(
            "failed", null, null, "36",
            billingResult.responseCode, BillingStatus.BILLING_PRODUCT_LIST_EMPTY.msg,
            productCache?.gearId ?: "", productCache?.gearType ?: -1,
            productCache?.productId ?: "", productCache?.subBasePlanId ?: "",
            productCache?.schemeId ?: "",
            productCache?.eventParams?.position ?: ""
        ).report()
        onPurchaseFail(false)
    }

    /**
     * billingResp builds the status from the Play response code and debug message; the same
     * message goes into the event.
     */
    private fun onPurchasesUpdatedFailed(billingResult: BillingResult) {
        ILog.d(TAG, "购买失败： ${billingResult.responseCode}")
        _purchaseResult.value = PurchaseResult.Result(
            BillingStatus.billingResp(billingResult.responseCode, billingResult.debugMessage),
            36
        )
        PurchaseResultTechEvent(
            "failed", null, null, "36",
            billingResult.responseCode, billingResult.debugMessage,
            productCache?.gearId ?: "", productCache?.gearType ?: -1,
            productCache?.productId ?: "", productCache?.subBasePlanId ?: "",
            productCache?.schemeId ?: "",
            productCache?.eventParams?.position ?: ""
        ).report()
        onPurchaseFail(false)
    }

    /**
     * Calls the package-level onPurchasesUpdatedSuccess through its import alias, not this member,
     * in a new IO coroutine. It returns that coroutine's Job without waiting for it.
     */
    private fun onPurchasesUpdatedSuccess(purchases: List<Purchase>): Job =
        GlobalScope.launch(Dispatchers.IO) {
            notifyOrderAndPoll(purchases)
        }

    /**
     * Queries only in-app (INAPP) purchases, not subscriptions. The result goes to
     * purchasesResponseListener.
     */
    private fun queryPurchasesAsync(billingClient: BillingClient) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient.queryPurchasesAsync(params, purchasesResponseListener)
    }

    private fun createProduct(productId: String, productType: String): QueryProductDetailsParams.Product =
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()

    /**
     * Turns every id into a query product of the same productType. Example: ["a","b"] with "subs"
     * gives two subscription entries.
     */
    private fun List<String>.toQueryProductDetailsParams(productType: String): QueryProductDetailsParams =
        QueryProductDetailsParams.newBuilder()
            .setProductList(map { createProduct(it, productType) })
            .build()

    /**
     * Wraps the async query as a suspend call. The callback's response code is ignored, so a
     * failed query yields whatever list it returns. A client that is not ready yields an empty
     * list at once. isActive guards keep a cancelled continuation from being resumed.
     */
    private suspend fun queryProductDetails(
        billingClient: BillingClient,
        productType: String,
        productIdList: List<String>
    ): List<ProductDetails> = suspendCancellableCoroutine { continuation ->
        if (billingClient.isReady) {
            val params = productIdList.toQueryProductDetailsParams(productType)
            ILog.d(TAG, "查询商品详情 productType = $productType， productIdList = $productIdList")
            billingClient.queryProductDetailsAsync(params) { _, productDetailsList ->
                productDetailsList.forEach { printSkuDetailLog(it) }
                if (continuation.isActive) {
                    continuation.resume(productDetailsList)
                }
            }
        } else {
            ILog.d(TAG, "查询商品详情失败")
            if (continuation.isActive) {
                runCatching { continuation.resume(emptyList(), null) }
            }
        }
    }

    /**
     * Tries up to 3 times and accepts only a result with exactly one detail. Zero or several
     * results count as a miss. A 1 s pause follows every miss, including the last, so a full
     * failure takes about 3 s before returning null.
     */
    private suspend fun getProductDetail(
        billingClient: BillingClient,
        productId: String,
        productType: String
    ): ProductDetails? {
        val maxRetry = 3
        val retryDelayMillis = 1000L
        repeat(maxRetry) {
            val productDetailsList = queryProductDetails(billingClient, productType, listOf(productId))
            if (productDetailsList.size == 1) {
                return productDetailsList[0]
            }
            delay(retryDelayMillis)
        }
        return null
    }

    /**
     * Chooses the token for the product's subBasePlanId. An offer with a non-empty offerId on that
     * base plan wins as soon as it is found. A matching entry without an offerId is remembered in
     * basePlan, and scanning continues. Example: [plan "m" without offer, plan "m" with offer
     * "o1"] returns o1's token; [plan "m" without offer] alone returns that entry's token; no
     * entry for "m" returns null.
     */
    private fun getVipOfferToken(product: Product, productDetails: ProductDetails): String? {
        val subBasePlanId = product.subBasePlanId
        val offerDetailsList = productDetails.subscriptionOfferDetails
        if (offerDetailsList.isNullOrEmpty()) {
            ILog.d(TAG, "商品详情中返回的subscriptionOfferDetails为空")
            return null
        }
        var basePlan: ProductDetails.SubscriptionOfferDetails? = null
        // 优先使用匹配基础方案的优惠方案，没有时使用基础方案
        val offer = offerDetailsList.firstOrNull {
            if (it.basePlanId != subBasePlanId) return@firstOrNull false
            if (!it.offerId.isNullOrEmpty()) {
                ILog.d(TAG, "获取到优惠方案：对应基础方案ID${it.basePlanId} ,优惠方案ID${it.offerId}")
                true
            } else {
                ILog.d(TAG, "获取到基础方案：${it.basePlanId}")
                basePlan = it
                false
            }
        }
        return offer?.offerToken ?: basePlan?.offerToken
    }

    /**
     * Connects for a Play purchase. On failure it reports the Play status code, posts that status
     * under the product's pay method and ends the flow.
     */
    private suspend fun checkGoogleConnect(
        activity: Activity,
        product: Product,
        orderResult: OrderResult
    ) {
        ILog.d(TAG, "开启Google支付")
        when (val it = initBillingClient(activity)) {
            is InitFailed -> {
                ILog.d(TAG, "startPurchase initBillingClient failed")
                PurchaseGoogleServiceTechEvent(
                    product.eventParams.position, product.payMethodName,
                    product.productTypeWithString(), product.gearId, product.gearToken,
                    product.productId, "failed", it.billingStatus.googleStatusCode,
                    orderResult.id, orderResult.command, orderResult.profileId
                ).report()
                _purchaseResult.value =
                    PurchaseResult.Result(it.billingStatus, product.payMethodType)
                onPurchaseFail(false)
            }
            is InitOk -> {
                PurchaseGoogleServiceTechEvent(
                    product.eventParams.position, product.payMethodName,
                    product.productTypeWithString(), product.gearId, product.gearToken,
                    product.productId, "success", 0,
                    orderResult.id, orderResult.command, orderResult.profileId
                ).report()
                // Starts the in-app purchase query and continues without waiting for it. Its
                // result is handled by purchasesResponseListener alongside the new purchase.
                queryPurchasesAsync(it.client)
                startPurchaseWithGoogle(
                    it.client,
                    activity,
                    product,
                    orderResult
                )
            }
        }
    }


    // 开始支付
    override suspend fun startPurchase(
        activity: FragmentActivity?,
        product: Product?
    ) {
        // Runs on IO. It drops the reference to any earlier polling job without cancelling it. A
        // null activity or product returns without posting a result.
        withContext(Dispatchers.IO) {
            pollingJob = null

            if (activity == null || product == null) {
                return@withContext
            }
            // Must be set before any event is reported, because events and the Play listener read
            // their fields from productCache.
            productCache = product
            ILog.d(TAG, "充值流程开始，支付方式 ： $product")

            PurchaseStartTechEvent(
                product.eventParams.position, product.payMethodName,
                product.payMethodType.toString(), product.productTypeWithString(),
                product.gearId, product.gearToken, product.productId, product.schemeId
            ).report()
            showLoading(product.payMethodType)
            // The order is created on the server first. errorCode is checked before orderResult,
            // so a repeated-payment or recent-purchase code stops the flow even when an order came
            // back.
            val (errorCode, orderResult) = OrderRepo().createOrder(product)

            if (errorCode == BillingStatus.ORDER_REPEATED_PAYMENT.code || errorCode == BillingStatus.ORDER_REPEATED_PAYMENT_EXP.code) {
                ILog.d(TAG, "重复下单")

                PurchaseCreateOrderTechEvent(
                    product.eventParams.position,
                    product.payMethodName,
                    product.productTypeWithString(),product.gearId,
                    product.gearToken,
                    product.productId,"repeated_payment",
                    orderResult?.id,
                    orderResult?.command,
                    orderResult?.profileId,
                    product.schemeId
                ).report()

                // Posts ORDER_REPEATED_PAYMENT_EXP when that code came back and
                // ORDER_REPEATED_PAYMENT otherwise, under the product's pay method type.
                _purchaseResult.value = PurchaseResult.Result(
                    if (errorCode == BillingStatus.ORDER_REPEATED_PAYMENT_EXP.code) BillingStatus.ORDER_REPEATED_PAYMENT_EXP else BillingStatus.ORDER_REPEATED_PAYMENT,
                    product.payMethodType
                )
                onPurchaseFail()
                return@withContext
            }

            if (errorCode == BillingStatus.ORDER_PURCHASED_RECENTLY.code) {
                ILog.d(TAG, "短时间内购买成功过，本次支付终止")

                PurchaseCreateOrderTechEvent(
                    product.eventParams.position, product.payMethodName,
                    product.productTypeWithString(), product.gearId, product.gearToken,
                    product.productId, "failed", null,
                    null,null,
                    product.schemeId
                ).report()

                _purchaseResult.value =
                    PurchaseResult.Result(BillingStatus.ORDER_PURCHASED_RECENTLY, product.payMethodType)
                onPurchaseFail()
                return@withContext
            }

            if (orderResult == null) {
                ILog.d(TAG, "订单创建失败")

                PurchaseCreateOrderTechEvent(
                    product.eventParams.position,product.payMethodName,
                    product.productTypeWithString(),product.gearId, product.gearToken,product.productId,
                    "failed",null,null,null, product.schemeId
                ).report()

                _purchaseResult.value = PurchaseResult.Result(BillingStatus.ORDER_CREATE_FAILED, product.payMethodType)
                onPurchaseFail()
            } else {
                PurchaseCreateOrderTechEvent(
                    product.eventParams.position, product.payMethodName,
                    product.productTypeWithString(), product.gearId, product.gearToken,
                    product.productId, "success", orderResult.id,
                    orderResult.command,
                    orderResult.profileId,
                    product.schemeId
                ).report()
                ILog.d(TAG, "订单创建成功，订单ID = ${orderResult.id} command = ${orderResult.command}")
                // The first predicate that matches payMethodType picks the third-party manager;
                // each is told the method type before starting. Remaining types go through the
                // when below: 36 starts the Play flow, 45 goes to its own manager, and any other
                // type is only logged.
                if (IBilling.isPayerMax(product.payMethodType)) {
                    payerMaxBillingManager.payerMaxMethodId = product.payMethodType
                    payerMaxBillingManager.startPurchase(activity, orderResult)
                } else if (IBilling.isAntom(product.payMethodType)) {
                    antomBillingManager.payMethodId = product.payMethodType
                    antomBillingManager.startPurchase(activity, orderResult)
                } else if (IBilling.isAwx(product.payMethodType)) {
                    awxBillingManager.payMethodId = product.payMethodType
                    awxBillingManager.startPurchase(activity, orderResult)
                } else if (IBilling.isAdyen(product.payMethodType)) {
                    adyenBillingManager.payMethodId = product.payMethodType
                    adyenBillingManager.startPurchase(activity, orderResult)
                } else {
                    when (product.payMethodType) {
                        36 -> checkGoogleConnect(
                            activity,
                            product,
                            orderResult
                        )
                        45 -> paypalBillingManager.startPurchase(
                            activity,
                            orderResult
                        )
                        else -> ILog.d(TAG, "不支持的支付方式")
                    }
                }
            }
        }
    }

    // 隐藏加载
    fun hideLoading(payMethod: Int) {
        // Posting replaces the current value, so a loading state overwrites any earlier result on
        // the flow.
        _purchaseResult.value = PurchaseResult.HideLoadingPurchaseResult(payMethod)
    }

    fun showLoading(payMethod: Int, phase: LoadingPhase = LoadingPhase.PAYMENT_PREPARATION) {
        _purchaseResult.value = PurchaseResult.ShowLoadingPurchaseResult(payMethod, phase)
    }

    override fun setPaymentPollingTimeoutSeconds(seconds: Int) {
        // Zero or negative input restores the 120 s default. The value is shared by every instance
        // and applies to the next poll.
        paymentPollingTimeoutSeconds =
            if (seconds > 0) seconds else DEFAULT_ORDER_STATUS_POLL_TIMEOUT_SECONDS
    }

    override fun cancelOrderPolling(methodCode: Int) {
        // Cancels whichever poll is running, whatever methodCode is; with no poll running it does
        // nothing.
        pollingJob?.cancel()
    }

    override fun checkLocalCurrency(): Map<String, String> {
        return LocalCurrencyCache.localCurrencyDetailMap
    }

    override val localCurrency: Map<String, String> get() = LocalCurrencyCache.localCurrencyDetailMap

    override val googleLocalConfig: LocalCurrency get() = LocalCurrencyCache.googleLocalConfig

    override val localConfigForDebug: LocalCurrency get() = LocalCurrencyCache.localConfigForDebug

    /**
     * Non-positive prices are ignored, so the cache keeps its previous base price.
     */
    override fun setBaseGearPrice(price: Float) {
        if (price > 0) {
            LocalCurrencyCache.googleBaseGearPrice = price
        }
    }

    /**
     * Logs the current status by casting the flow value to PurchaseResult.Result, so callers must
     * post a Result first, as every caller here does. It then clears productCache and closes the
     * connection only when asked.
     */
    override fun onPurchaseFail(needCloseGoogleConnection : Boolean) {
        ILog.d(TAG, "支付失败，支付结果码：${(_purchaseResult.value as PurchaseResult.Result).status.code}, 支付信息：${(_purchaseResult.value as PurchaseResult.Result).status.msg}")
        //支付失败流程结束
        productCache = null
        if (needCloseGoogleConnection) close()
    }

    /**
     * Fetches product details, picks an offer token for subscriptions, fills the identifier
     * fields, then launches the Play purchase UI on the main thread. The outcome arrives later in
     * purchasesUpdatedListener.
     */
    private suspend fun startPurchaseWithGoogle(
        billingClient: BillingClient,
        activity: Activity,
        product: Product,
        orderResult: OrderResult
    ){
        val productId = product.productId
        val productType = product.productTypeWithString()
        val productDetails = getProductDetail(
            billingClient,
            productId,
            productType
        )

        if (productDetails == null) {
            PurchaseProductDetailTechEvent(
                product.eventParams.position, product.payMethodName,
                product.productTypeWithString(), product.gearId, product.gearToken,
                product.productId, "failed", orderResult.id,
                orderResult.command, orderResult.profileId, VERSION
            ).report()
            _purchaseResult.value =
                PurchaseResult.Result(BillingStatus.BILLING_PRODUCT_DETAIL_FAILED, product.payMethodType)
            onPurchaseFail()
            return
        } else {
            PurchaseProductDetailTechEvent(
                product.eventParams.position, product.payMethodName, product.productTypeWithString(), product.gearId, product.gearToken,
                product.productId, "success", orderResult.id, orderResult.command, orderResult.profileId, VERSION
            ).report()
        }
        val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // Subscriptions need an offer token. Gear type 3 uses getVipOfferToken; other subscription
        // types take the first offer's token. A missing or empty token ends the flow with
        // SUBSCRIBE_OFFER_TOKEN_EMPTY.
        if (product.productTypeWithString() == BillingClient.ProductType.SUBS) {
            val offerToken = if (product.gearType == 3) {
                getVipOfferToken(product, productDetails)
            } else {
                productDetails.subscriptionOfferDetails?.get(0)?.offerToken
            }
            ILog.i(TAG, "订阅offerToken = $offerToken")
            // 订阅
            if (offerToken.isNullOrEmpty()) {
                _purchaseResult.value =
                    PurchaseResult.Result(BillingStatus.SUBSCRIBE_OFFER_TOKEN_EMPTY, product.payMethodType)
                onPurchaseFail()
                return
            } else {
                builder.setOfferToken(offerToken)
            }
        }
        val billingParams = listOf(builder.build())
        // Gear type 3 puts the order id in the profile field and profileId in the account field;
        // other types use the reverse.
        val flowParams = if (product.gearType == 3) {
            BillingFlowParams.newBuilder().setProductDetailsParamsList(billingParams).apply {
                // Each id is set only when it is non-null and at most 64 characters long; a longer
                // value leaves its field unset.
                if (orderResult.id != null && orderResult.id!!.length <= 64) {
                    setObfuscatedProfileId(orderResult.id!!)
                }
                if (orderResult.profileId != null && orderResult.profileId!!.length <= 64) {
                    setObfuscatedAccountId(orderResult.profileId!!)
                }
            }.build()
        } else {
            BillingFlowParams.newBuilder().setProductDetailsParamsList(billingParams).apply {
                if (orderResult.id != null && orderResult.id!!.length <= 64) {
                    setObfuscatedAccountId(orderResult.id!!)
                }
                if (orderResult.profileId != null && orderResult.profileId!!.length <= 64) {
                    setObfuscatedProfileId(orderResult.profileId!!)
                }
            }.build()
        }
        // The flow parameters are handed to launchPurchaseFlow on the main dispatcher, and this
        // function waits until that call returns.
        withContext(Dispatchers.Main) {
            launchPurchaseFlow(billingClient, activity, flowParams)
        }
    }
}
