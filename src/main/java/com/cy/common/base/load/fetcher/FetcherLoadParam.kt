/*
 * Builds the parameters for one ad request from a single request strategy, while every flow-wide
 * property of IFlowLoadParam is delegated to the wrapped FlowLoadParam. The constructor copies the
 * strategy's id, ad id, platform, priority and main type into this request's own fields. Extra
 * params are copied from the flow into a mutable map, and the typed getters read that map. Error
 * code, sdk request id, timings and the update flag start empty or zero for callers to fill.
 */
package com.cy.common.base.load.fetcher

import com.cy.common.base.bean.strategy.request.RequestStrategy
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IFlowLoadParam
import com.cy.library.util.UniqueID

/**
 * 下发一条请求参数
 */
class FetcherLoadParam(
    val flowLoadParam: FlowLoadParam,
    val requestStrategy: RequestStrategy
) : IFetcherLoadParam, IFlowLoadParam by flowLoadParam {
    // 当前参数唯一ID
    override val fetcherUniqueId: String = UniqueID.createUniqueID()
    // 对应的策略ID
    override var scheduleId: String
    // 单个广告ID
    override var codeId: String
    // 广告平台sdk
    override var adPlatform: String
    // 广告优先级
    override var priority: Int
    // 节点加载的真正广告类型
    override val adMainType: AdMainType
    // 这次该有的广告
    override var adResNum: Int = 0
    // 拓展参数，复制自流程参数，修改不影响流程参数
    override val extraParam = flowLoadParam.extraParam.toMutableMap()
    // 请求错误码
    override var err_code: String? = null
    // sdk请求id
    override var sdkRequestId: String? = null
    // 这次请求耗时
    override var requestDuration: Long? = null
    // 这次sdk是否已经更新
    override var isSDKUpdate: Boolean = false
    // 请求时间
    override var requestTime: Long = 0
    // 请求返回时间
    override var responseTime: Long = 0

    /**
     * The five properties declared without initializers get their values here, so they are set
     * before any other code can read them.
     */
    init {
        scheduleId = requestStrategy.id
        codeId = requestStrategy.adId
        adPlatform = SDK.normalizePlatform(requestStrategy.adPlatform)
        priority = requestStrategy.priority
        adMainType = AdMainType.of(requestStrategy.adMainType)
    }

    override fun getRequestExtraParamBoolean(param: String): Boolean {
        // The safe cast never throws: a key that is absent, or holds a value of another type such
        // as the Int 1, yields false.
        return extraParam[param] as? Boolean ?: false
    }

    override fun getRequestExtraParamFloat(param: String): Float {
        // Numbers are not converted: a value stored as the Int 2 or the Double 2.0 fails the Float
        // cast and returns 0F.
        return extraParam[param] as? Float ?: 0F
    }

    override fun getRequestExtraParamInt(param: String): Int {
        return extraParam[param] as? Int ?: 0
    }

    override fun getRequestExtraParamLong(param: String): Long {
        return extraParam[param] as? Long ?: 0L
    }

    /**
     * Unlike the other getters, this one has no default, so an absent or non-String value returns
     * null.
     */
    override fun getRequestExtraParamString(param: String): String? {
        return extraParam[param] as? String
    }

    override fun setRequestExtraParamString(param: String, value: String) {
        extraParam[param] = value
    }
}
