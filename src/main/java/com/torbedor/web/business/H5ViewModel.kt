/*
 * Turns a JSON purchase request into a billing Product, starts the purchase, and later checks the
 * subscription state for the bought gear. pay parses the payload, stores the gear id, gear type
 * and coin amount, and starts the purchase through IBilling on the main dispatcher.
 * requestCoinPackRewardCount sends the gear id stored by the last pay call, so pay must run first
 * or an empty id is sent. Results reach observers through updateSubscribeState, and Factory builds
 * the view model.
 */
package com.torbedor.web.business

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.billing.api.EventPurchaseParams
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.wallet.api.model.SubscribeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class H5ViewModel : ViewModel() {

    /**
     * Nullable, so when no billing instance exists both purchase paths launch a coroutine that
     * does nothing.
     */
    val billingManager: IBilling? = IBilling.instOrNull()

    val updateSubscribeState = MutableLiveData<SubscribeState>()

    fun forceRetryPay(activity: AppCompatActivity, product: Product) {
        CoroutineScope(Dispatchers.Main).launch {
            billingManager?.startPurchase(activity, product)
        }
    }

    private var gearId = ""
    var gearType = 1
    var coinPackRewardCount = 0L

    var lastProduct: Product? = null
    /**
     * A failed or null response leaves updateSubscribeState unchanged, so observers see nothing
     * rather than an error.
     */
    suspend fun requestCoinPackRewardCount() {
        val host = http().getHostPath() + "/trade/open/user/subscrit"
        val gear = httpGenericOrNull<SubscribeState>(host) {
            setParams(
                mutableMapOf(
                    "gear_id" to gearId,
                )
            )
        }?.getOrNull()
        // Only a confirmed subscription is published
        if (gear != null && gear.subscribed == 1) {
            updateSubscribeState.postValue(gear)
        }
    }

    fun pay(param: Any?, activity: AppCompatActivity) {

        // The payload nests JSON inside strings: the outer "params" string holds the fields, and
        // its "eventParams" string holds position. getLong, getString and getInt throw
        // JSONException when coinAmount, itemId or rechargeType is missing.
        val jsonObject = JSONObject(param.toString())
        val innerParam = jsonObject.optString("params")
        val innerJsonObject = JSONObject(innerParam)
        val innerEventParam = innerJsonObject.optString("eventParams")
        val innerEventJsonObject = JSONObject(innerEventParam)
        val position = innerEventJsonObject.optString("position")
        coinPackRewardCount = innerJsonObject.getLong("coinAmount")
        gearId = innerJsonObject.getString("itemId")
        // optInt gives 0 when gearType is absent, replacing the initial 1.
        gearType = innerJsonObject.optInt("gearType")
        val rechargeType = innerJsonObject.getInt("rechargeType")
        val type = innerJsonObject.optString("type")
        val platformToken = innerJsonObject.optString("payMethodToken")
        val product = Product(
            rechargeType,
            type,
            platformToken,
            gearId,
            gearType,
            innerJsonObject.optString("productId"),
            //订阅基础计划
            innerJsonObject.optString("subBasePlanId"),
            innerJsonObject.optString("gearToken"),
            innerJsonObject.optString("schemeId"),
            innerJsonObject.optInt("auto_pay", 0),
            2,
            EventPurchaseParams(
                position = position,
                bookId = innerJsonObject.optString("bookId")
            ),
            innerJsonObject.optString("sourceType")
        )
        // Kept so the same product can be handed to forceRetryPay.
        lastProduct = product
        // A fresh Main scope runs the purchase, so pay returns before it starts.
        CoroutineScope(Dispatchers.Main).launch {
            billingManager?.startPurchase(activity, product)
        }
    }


    class Factory : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // Matches H5ViewModel or any supertype of it; every other class throws.
            if (modelClass.isAssignableFrom(H5ViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return H5ViewModel() as T
            }
            throw IllegalArgumentException("No such ViewModel.")
        }
    }
}
