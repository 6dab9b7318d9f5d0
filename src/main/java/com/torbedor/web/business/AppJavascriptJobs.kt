package com.torbedor.web.business

import android.os.Bundle
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.web.api.Callback
import com.torbedor.eva.web.dsbridge.JsCallback
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import authdata.AuthResponse
import org.json.JSONObject

/**
 * The reply of an ad the page asked for ([AppJavascriptAction.adAction]): each key of the
 * provider's reply (reward_action, reward_callback_data, request_id) goes to the page.
 */
internal fun adActionCallback(handler: JsCallback, action: AppJavascriptAction): Callback = object : Callback {
    override fun onReply(reply: Bundle) {
        val data = JSONObject()
        for (key in reply.keySet()) {
            @Suppress("DEPRECATION")
            data.put(key, reply.get(key))
        }
        ILog.d(AppJavascriptAction.TAG, "adAction reply $data to $action")
        handler.complete(AuthResponse(0, data, "success").toJson())
    }
}

/** After a claimed reward the coins changed: the wallet balance is fetched again. */
internal suspend fun onRewardClaimSuccessCoroutine() {
    IWalletBalance.insOrNull()?.requestBalance()
}

/** After the page cancelled VIP, the VIP status is fetched again and the VIP tab marked for update. */
internal suspend fun onVipCancelSuccessJob(params: Any?, action: AppJavascriptAction) {
    ILog.d(AppJavascriptAction.TAG, "onVipCancelSuccess $params from $action")
    IVipProvider.instOrNull()?.let {
        it.requestVipStatus()
        it.needUpdateVipTab(true)
    }
}
