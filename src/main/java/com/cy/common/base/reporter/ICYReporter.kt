/*
 * Declares the reporting callbacks that ad-loading code calls at each stage of an ad's life: a
 * flow request, its slot requests, each network fetch, then render, exposure, click, video close,
 * reward and bidding outcomes. Flow- and slot-level events take a FlowLoadParam, and per-fetch
 * events take a FetcherLoadParam. Events after a response take the IAdEntity it produced, so later
 * events can be tied to the same ad object. Failure and cancel variants carry a CYError alongside
 * the same parameter as their start event.
 */
package com.cy.common.base.reporter

import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.autowired.api.Provider

/**
 * Marked with multipleImpl = true, so more than one reporter can implement this interface.
 * Slot-level start and failure events accept a null FlowLoadParam, and the user reward and video
 * entrance events accept null ads or extra maps, so implementations must handle those nulls.
 * reportBidSelected takes its winning and second prices as non-null Double values.
 */
@Provider(multipleImpl = true)
interface ICYReporter {
    /**
     * 广告加载未满足素材要求
     */
    fun reportAdFlowReqFail(flowLoadParam: FlowLoadParam, err: CYError)

    /**
     * 广告加载开始
     */
    fun reportAdFlowReq(flowLoadParam: FlowLoadParam)
    /**
     * 广告加载成功
     */
    fun reportAdFlowResp(flowLoadParam: FlowLoadParam, ad: IAdEntity)


    /**
     * 广告槽位请求失败
     */
    fun reportAdSlotReqFail(flowLoadParam: FlowLoadParam?, err: CYError)

    /**
     * 广告槽位开始请求
     */
    fun reportAdSlotReq(flowLoadParam: FlowLoadParam?)

    /**
     * 广告槽位请求成功
     */
    fun reportAdSlotResp(flowLoadParam: FlowLoadParam, ad: IAdEntity?)






    /**
     * 广告开始请求
     */
    fun reportAdReq(fetcherLoadParam: FetcherLoadParam)

    /**
     * 广告请求失败
     */
    fun reportAdReqFail(fetcherLoadParam: FetcherLoadParam, err: CYError)

    /**
     * 广告请求取消
     */
    fun reportAdReqCancel(fetcherLoadParam: FetcherLoadParam, err: CYError)

    /**
     * 广告请求成功，如：媒体SDK返回广告数据
     */
    fun reportAdResp(ad: IAdEntity)

    /**
     * 广告准备渲染
     */
    fun reportAdRender(ad: IAdEntity)

    /**
     * 广告曝光请求
     */
    fun reportAdExpose(ad: IAdEntity)

    /**
     * 广告曝光成功
     */
    fun reportAdExposeSuccess(ad: IAdEntity)

    /**
     * 广告曝光失败
     */
    fun reportAdExposeFail(ad: IAdEntity, err: CYError)

    /**
     * 广告点击
     */
    fun reportClick(ad: IAdEntity)

    /**
     * 如果是普通视频，则为"视频关闭"
     * 如果是发放奖励的视频，则为"视频播放完成"
     * 如果是插屏视频，则为"视频关闭"
     */
    fun reportVideoClose(ad: IAdEntity)

    /**
     * 广告过期
     */
    fun reportAdExpired(ad: IAdEntity)

    /**
     * 广告媒体出价
     */
    fun reportAdExposePrice(ad: IAdEntity)

    /**
     * 竞败的如果在播放
     */
    fun reportVideoUnnormalClose(ad: IAdEntity)


    /**
     * 视频播放失败
     */
    fun reportVideoPlayFail(ad: IAdEntity, err: CYError)

    /**
     * 上报通过三方sdk上报激励视频
     */
    fun reportSDKVideoReward(ad: IAdEntity)

    /**
     * 上报用户上报激励视频成功
     */
    fun reportUserVideoRewardSuccess(ad: IAdEntity?, extraParam: Map<String, Any?>?)

    /**
     * 上报用户上报激励视频失败
     */
    fun reportUserVideoRewardFail(ad: IAdEntity?, extraParam: Map<String, Any?>?)

    /**
     * 视频入口曝光
     */
    fun reportVideoEntranceExpose(adPos: String?, extraParam: Map<String, Any?>?)

    /**
     * 视频入口点击
     */
    fun reportVideoEntranceClick(adPos: String?, extraParam: Map<String, Any?>?)

    
    /**
     * 视频广告竞败信息上报
     */
    fun reportBidFail(bidReqId: String?, adGetEcpm: Double?, requestId: String?, reason: String?)

    /**
     * 竞价选中信息上报
     */
    fun reportBidSelected(bidReqId: String?, adGetEcpm: Double?, requestId: String?, winningAdSource: String?, winningEcpm: Double, secondEcpm: Double, participantsCount: Int, adPlatform: String?, bidTimes: Int, isForced: Boolean)
}
