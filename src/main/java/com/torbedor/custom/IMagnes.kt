package com.torbedor.custom

import com.torbedor.router.api.IProvider

/**
 * PayPal's risk data (Magnes): the client metadata id that a PayPal payment sends along.
 */
interface IMagnes : IProvider {
    fun getPayPalClientMetaDataID(): String
}
