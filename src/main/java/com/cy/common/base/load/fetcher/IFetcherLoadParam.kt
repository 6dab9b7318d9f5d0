/*
 * Adds to the flow's parameters those of one request strategy, plus the results recorded while its
 * request runs.
 */
package com.cy.common.base.load.fetcher

import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.load.IFlowLoadParam

/**
 * Parameters of one request: the flow's plus those of its request strategy.
 */
interface IFetcherLoadParam : IFlowLoadParam {
    val fetcherUniqueId: String
    var scheduleId: String
    var codeId: String
    var adPlatform: String
    var priority: Int
    val adMainType: AdMainType
    var adResNum: Int
    var err_code: String?
    var sdkRequestId: String?
    var requestDuration: Long?
    var isSDKUpdate: Boolean
    var requestTime: Long
    var responseTime: Long

    /**
     * Joins type key and platform with '#': key k and platform p give "k#p".
     */
    fun adTypeString(): String = "${adMainType.key}#$adPlatform"
}
