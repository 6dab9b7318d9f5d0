package com.cy.sdk.max.util

import com.applovin.mediation.MaxAd
import com.cy.common.base.creative.IAdEntity
import com.cy.library.logger.ADLog

/**
 * What the MAX ads share.
 */
object MaxAdUtil {
    private const val TAG = "MaxAdUtil"

    /** Records the network that filled [entity]. */
    fun setAdSource(entity: IAdEntity, ad: MaxAd, from: String) {
        entity.adSourceId = ad.networkPlacement
        entity.adSourceName = ad.networkName
        ADLog.i(TAG, "setAdSource from:$from, id:${entity.adSourceId}, name:${entity.adSourceName}")
    }
}
