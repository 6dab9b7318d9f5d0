/*
 * Supplies the PayPal client metadata ID by having the Magnes SDK collect and submit device data
 * with the app context.
 */
package com.torbedor.readnovel.provider

import app.runtime.AppContext
import com.torbedor.custom.IMagnes
import lib.android.paypal.com.magnessdk.MagnesSDK

internal object MagnetsPayPal : IMagnes {
    override fun getPayPalClientMetaDataID(): String {
        return MagnesSDK.getInstance()
            .collectAndSubmit(AppContext.getContext()).paypalClientMetaDataId
    }
}
