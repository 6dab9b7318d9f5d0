/*
 * Implements the ad reporting interface by forwarding every event, with its arguments unchanged,
 * to FUrlReporter. Ad exposure and click events also notify the business init object from
 * CoreFactory, when one is present. No state is kept here. Each method is a single pass-through,
 * so the order and threading of reports are set by the callers.
 */
package com.cy.common.event

import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.reporter.ICYReporter
import com.cy.library.autowired.api.Implementation

@Implementation
class AdReporterImpl :ICYReporter{
    override fun reportAdExpired(ad: IAdEntity) {
        FUrlReporter.reportAdExpired(ad)
    }

    override fun reportAdExpose(ad: IAdEntity) {
        FUrlReporter.reportAdExpose(ad)
        // Runs after the exposure report. If getBusinessInit() returns null, only the report is
        // sent and onAdPreShow is skipped.
        CoreFactory.getBusinessInit()?.onAdPreShow(ad)
    }

    override fun reportAdExposeFail(
        ad: IAdEntity,
        err: CYError
    ) {
        FUrlReporter.reportAdExposeFail(ad, err)
    }

    override fun reportAdExposePrice(ad: IAdEntity) {
        FUrlReporter.reportAdExposePrice(ad)
    }

    override fun reportAdExposeSuccess(ad: IAdEntity) {
        FUrlReporter.reportAdExposeSuccess(ad)
    }

    override fun reportAdFlowReq(flowLoadParam: FlowLoadParam) {
        FUrlReporter.reportAdFlowReq(flowLoadParam)
    }

    override fun reportAdFlowReqFail(
        flowLoadParam: FlowLoadParam,
        err: CYError
    ) {
        FUrlReporter.reportAdFlowReqFail(flowLoadParam, err)
    }

    override fun reportAdFlowResp(
        flowLoadParam: FlowLoadParam,
        ad: IAdEntity
    ) {
        FUrlReporter.reportAdFlowResp(flowLoadParam, ad)
    }

    override fun reportAdRender(ad: IAdEntity) {
        FUrlReporter.reportAdRender(ad)
    }

    override fun reportAdReq(fetcherLoadParam: FetcherLoadParam) {
        FUrlReporter.reportAdReq(fetcherLoadParam)
    }

    override fun reportAdReqCancel(
        fetcherLoadParam: FetcherLoadParam,
        err: CYError
    ) {
        FUrlReporter.reportAdReqCancel(fetcherLoadParam, err)
    }

    override fun reportAdReqFail(
        fetcherLoadParam: FetcherLoadParam,
        err: CYError
    ) {
        FUrlReporter.reportAdReqFail(fetcherLoadParam, err)
    }

    override fun reportAdResp(ad: IAdEntity) {
        FUrlReporter.reportAdResp(ad)
    }

    /**
     * Slot-level reports accept a null flowLoadParam and pass the null straight through to
     * FUrlReporter.
     */
    override fun reportAdSlotReq(flowLoadParam: FlowLoadParam?) {
        FUrlReporter.reportAdSlotReq(flowLoadParam)
    }

    override fun reportAdSlotReqFail(
        flowLoadParam: FlowLoadParam?,
        err: CYError
    ) {
        FUrlReporter.reportAdSlotReqFail(flowLoadParam, err)
    }

    /**
     * The ad may be null here, unlike in the flow-response report, and it is forwarded as is.
     */
    override fun reportAdSlotResp(
        flowLoadParam: FlowLoadParam,
        ad: IAdEntity?
    ) {
        FUrlReporter.reportAdSlotResp(flowLoadParam, ad)
    }

    /**
     * All bid identifiers and the ad's eCPM are nullable and are forwarded without checks.
     */
    override fun reportBidFail(
        bidReqId: String?,
        adGetEcpm: Double?,
        requestId: String?,
        reason: String?
    ) {
        FUrlReporter.reportBidFail(bidReqId, adGetEcpm, requestId, reason)
    }

    override fun reportBidSelected(
        bidReqId: String?,
        adGetEcpm: Double?,
        requestId: String?,
        winningAdSource: String?,
        winningEcpm: Double,
        secondEcpm: Double,
        participantsCount: Int,
        adPlatform: String?,
        bidTimes: Int,
        isForced: Boolean
    ) {
        // The ten bidding outcome values are passed by position, so their order must match
        // FUrlReporter.reportBidSelected's parameters. Several adjacent parameters share a type
        // (winningEcpm and secondEcpm are both Double), so a swap would still compile.
        FUrlReporter.reportBidSelected(bidReqId, adGetEcpm, requestId,
            winningAdSource, winningEcpm, secondEcpm, participantsCount,
            adPlatform, bidTimes, isForced)
    }

    override fun reportClick(ad: IAdEntity) {
        FUrlReporter.reportAdClick(ad)
        // This follows the same pattern as exposure: FUrlReporter.reportAdClick is sent first,
        // then onAdClick runs only when a business init object exists.
        CoreFactory.getBusinessInit()?.onAdClick(ad)
    }

    override fun reportSDKVideoReward(ad: IAdEntity) {
        FUrlReporter.reportSDKVideoReward(ad)
    }

    /**
     * The reward-fail and reward-success reports take a nullable ad and an optional extra
     * parameter map, and pass both through untouched.
     */
    override fun reportUserVideoRewardFail(
        ad: IAdEntity?,
        extraParam: Map<String, Any?>?
    ) {
        FUrlReporter.reportUserVideoRewardFail(ad,extraParam)
    }

    override fun reportUserVideoRewardSuccess(
        ad: IAdEntity?,
        extraParam: Map<String, Any?>?
    ) {
        FUrlReporter.reportUserVideoRewardSuccess(ad,extraParam)
    }

    override fun reportVideoClose(ad: IAdEntity) {
        FUrlReporter.reportVideoClose(ad)
    }

    /**
     * Entrance reports are keyed by ad position rather than by an ad entity.
     */
    override fun reportVideoEntranceClick(
        adPos: String?,
        extraParam: Map<String, Any?>?
    ) {
        FUrlReporter.reportVideoEntranceClick(adPos,extraParam)
    }

    override fun reportVideoEntranceExpose(
        adPos: String?,
        extraParam: Map<String, Any?>?
    ) {
        FUrlReporter.reportVideoEntranceExpose(adPos,extraParam)
    }

    override fun reportVideoPlayFail(
        ad: IAdEntity,
        err: CYError
    ) {
        FUrlReporter.reportVideoPlayFail(ad,err)
    }

    override fun reportVideoUnnormalClose(ad: IAdEntity) {
        FUrlReporter.reportVideoUnnormalClose(ad)
    }



}
