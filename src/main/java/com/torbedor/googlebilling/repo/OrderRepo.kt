/*
 * Sends three kinds of order request to the trade backend: create an order, query an order's
 * status, and notify delivery for Google Play purchases. Each method builds Gson JsonObject
 * parameters on Dispatchers.IO, sends them through Ajax.call and reads the reply with get(). A
 * reply with code 200 has its data object mapped by Gson into OrderResult or OrderStatus. Other
 * codes are handed back to the caller, and exceptions while reading a reply become
 * ERR_INVALID_JSON. notify returns a text summary rather than a model.
 */
package com.torbedor.googlebilling.repo

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torbedor.app.log.api.ILog
import com.torbedor.googlebilling.model.OrderResult
import com.torbedor.googlebilling.model.OrderStatus
import com.torbedor.readnovel.billing.api.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderRepo {
    companion object {
        const val TAG = "OrderRepo"

        /**
         * These paths are passed to Ajax.call; create and notify send their own parameter shapes,
         * and status sends only order_id.
         */
        const val PATH_ORDER_CREATE = "/trade/open/order/submit"    // 下单
        const val PATH_ORDER_STATUS = "/trade/open/order/status"    // 订单状态
        const val PATH_ORDER_NOTIFY = "/trade/open/order/notify"    // 发货通知
    }

    /**
     * 创建订单
     */
    suspend fun createOrder(product: Product): Pair<Int, OrderResult?> {
        // Building the request and reading callback.get() both run on the IO dispatcher, not on
        // the caller's thread.
        return withContext(Dispatchers.IO) {
            val params = JsonObject()

            val jsonGooglePurchase = JsonObject().apply {
                // Converts micros to currency units, so 4990000 becomes 4.99; if priceAmountMicros
                // is null, the division is skipped and a null price is added.
                addProperty("price", product.priceAmountMicros?.div(1000000.0))
                addProperty("product_name", product.productId)
                addProperty("price_currency_code", product.priceCurrencyCode)
                addProperty("price_text", product.formatedPrice)
            }

            // With no orderId (null or empty), the product's price details are sent as
            // external_order; otherwise only external_order_id is sent, with no price fields.
            if (TextUtils.isEmpty(product.orderId)) {
                params.add("external_order", jsonGooglePurchase)
            } else {
                params.addProperty("external_order_id", product.orderId)
            }
            params.addProperty("google_ad_id", product.googleAdId)
            params.addProperty("vivo_id", getSysOpenId())
            params.addProperty("auto_pay", product.autoPay)
            params.addProperty("protocol_type", product.protocolType)
            // gift_code is left out of the request entirely when there is no gift code.
            if (product.giftCode != null) {
                params.addProperty("gift_code", product.giftCode)
            }
            val callback = Ajax.call(params, PATH_ORDER_CREATE, product.urlLev)
            // A null reply ends here with ERR_FAILED, before any code or data is read.
            val response = callback.get() ?: return@withContext Pair(ERR_FAILED, null)
            return@withContext try {
                val code = response.optInt("code")
                val msg = response.optString("message")
                ILog.d(TAG, "#createOrder() code = $code, msg = $msg")
                when {
                    // For a non-200 code, the server's code is returned with a null result, so
                    // callers must check the first value before using the second.
                    code != 200 -> {
                        Pair(code, null)
                    }
                    else -> {
                        val data: JsonObject? = response.getOrNull(NetParams.KEY_DATA)
                        val gson = GsonBuilder().serializeNulls().create()
                        val fromJson = gson.fromJson(data.toString(), OrderResult::class.java)
                        Pair(code, fromJson)
                    }
                }
            } catch (e: Exception) {
                ILog.e(TAG, "#createOrder() error = ${e.message}")
                Pair(ERR_INVALID_JSON, null)
            }
        }
    }

    /**
     * 查询订单状态
     */
    suspend fun getOrderStatus(id: String): OrderStatus {
        return withContext(Dispatchers.IO) {
            val params = JsonObject()
            params.addProperty("order_id", id)
            val call = Ajax.call(params, PATH_ORDER_STATUS, Ajax.LEVEL_1)
            return@withContext try {
                // There is no separate null branch here; any exception while reading the reply is
                // caught below and reported as ERR_INVALID_JSON with its message.
                val get = call.get()
                val code = get.optInt("code")
                val msg = get.optString("message")
                val data: JsonObject? = get.getOrNull(NetParams.KEY_DATA)
                ILog.d(TAG, "#getOrderStatus() code = $code, msg = $msg, data = $data")
                when {
                    code != 200 -> {
                        // A failed query builds OrderStatus from code and message only, and data
                        // is not parsed.
                        OrderStatus(code, msg)
                    }
                    else -> {
                        val gson = GsonBuilder().serializeNulls().create()
                        gson.fromJson(data.toString(), OrderStatus::class.java)
                    }
                }
            } catch (e: Exception) {
                ILog.e(TAG, "#getOrderStatus() error = ${e.message}")
                OrderStatus(ERR_INVALID_JSON, e.message)
            }
        }
    }

    /**
     * 发货
     */
    suspend fun notify(params: List<Purchase>): String {
        return withContext(Dispatchers.IO) {
            // Each purchase becomes one object, and only the first product id of each purchase is
            // sent.
            val jsonParams = params.map { purchase ->
                JsonObject().apply {
                    addProperty("google_order_id", purchase.orderId)
                    addProperty("purchase_token", purchase.purchaseToken)
                    addProperty("product_id", purchase.products[0])
                }
            }.toJsonArray()
            ILog.d(TAG, "#notify() >>>>>> jsonParams = $jsonParams")
            // All purchases go out together as one JSON array in a single request.
            val call = Ajax.call(jsonParams, PATH_ORDER_NOTIFY, Ajax.LEVEL_1)
            return@withContext try {
                val callBack = call.get()
                val code = callBack.optInt("code")
                val msg = callBack.optString("message", "none")
                // data stays null on the failure branch, so the debug log below shows data = null
                // for failed notifies.
                var data: Any? = null
                val result = StringBuilder()
                when {
                    code != 200 -> {
                        ILog.w(TAG, "#notify() >>>>>> notify failed !code = $code, msg = $msg")
                        result.append("code=$code, msg=$msg")
                    }
                    else -> {
                        data = callBack.getOrNull<Any>(NetParams.KEY_DATA)
                        result.append("code=$code, msg=$msg, data=$data")
                    }
                }
                ILog.d(TAG, "#notify() >>>>>> code = $code, msg = $msg, data = $data")
                "#notify >>>>>> result=$result"
            } catch (e: Exception) {
                ILog.e(TAG, "#notify() >>>>>> error = ${e.message}")
                "#notify >>>>>> exception=${e.message}"
            }
        }
    }
}
