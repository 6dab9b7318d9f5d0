/*
 * Wraps a PayMethod with cashier display settings, and fills tracking event parameters with its
 * payment details when the item is tracked.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class PayMethodUI(
    val data: PayMethod,
    var paymentMethodNumber: Int = 1,
    var cashierId: String = "",
    var discountType: String? = null,
    var discountText: String? = null,
    var tradeCurrency: String = "",
    var isVipCenter: Boolean = false
) : Parcelable, UITrack.IUITrackable {
    /**
     * Left out of the parcel, so a restored copy always starts unexposed (false).
     */
    @IgnoredOnParcel
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        // With null params nothing is added; putIfAbsent keeps any key the caller already set, so
        // these values only fill gaps.
        params?.run {
            //支付信息
            putIfAbsent("payment_method_id", "${data.payType}")
            putIfAbsent("payment_method_name", data.payMethodName)
            putIfAbsent("payment_method_number", "$paymentMethodNumber")
            putIfAbsent("cashier_id", cashierId)
        }
        // Returns false whatever params hold.
        return false
    }
}
