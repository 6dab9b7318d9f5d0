/*
 * Turns ad lifecycle moments into flat JSON property sets and passes each one to
 * SensorEventTracker under a fixed event name. Those moments are flow and slot requests,
 * per-source requests, bid outcomes, render, exposure, click, close, reward and expiry. Each
 * public method builds a fresh JSONObject from a FlowLoadParam, a FetcherLoadParam, an IAdEntity
 * or plain arguments. It copies a common block of ids, positions and prices, merges an
 * extra-parameter map, usually writes a resolved bid_reqid, and then goes through
 * reportSensorEvent. Private helpers pick the bid request id through fixed fallback chains and
 * reduce the report type to "bid" or "base". The companion keeps no mutable state; the only shared
 * state is inside the passed objects, such as the report snapshot that the request methods refresh
 * and that the matching fail and response methods read back.
 */
package com.cy.common.event

import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.util.RewardBiddingLog
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.torbedor.app.analytics.SensorEventTracker
import org.json.JSONObject

/**
 * Reports ad loading, exposure and reward events to the sensor analytics tracker.
 */
class FUrlReporter {

    /**
     * Every reporter is a companion member, so callers invoke FUrlReporter.reportX(...) directly
     * without creating an instance; the class itself has no instance members.
     */
    companion object {

        private const val TAG = "FUrlReporter"
        /**
         * This key in an ad's reportExtraParam is checked first by resolveAdBidReqId and last by
         * resolveAdRequestBidReqId; this file only reads it and never writes it.
         */
        private const val EXTRA_EXPOSED_BID_REQ_ID = "_reward_exposed_bid_reqid"

        /**
         * Keeps a type only when it equals "bid" or "base" exactly, with case mattering. Any other
         * value becomes null, including null, "" and "Bid". An unknown label therefore never
         * reaches the "type" key through the resolveReportType helpers.
         */
        private fun normalizeReportType(type: String?): String? {
            return when (type) {
                "bid", "base" -> type
                else -> null
            }
        }

        /**
         * Sends task_video_reward_success for a non-null ad with the shared ad block. Unlike the
         * user reward methods, it takes no caller map, so the event carries only ad fields,
         * reportExtraParam and the resolved bid_reqid.
         */
        fun reportSDKVideoReward(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            // The key of the ad's AdMainType, the same type that reportAdReqFail compares against
            // AdMainType.Banner.
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            // The raw bidType is written here instead of going through resolveReportType, so a
            // value other than "bid" or "base" passes through unfiltered in this event.
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            // reportExtraParam is merged after the common fields, so any of its keys that repeat a
            // common key, such as "ecpm" or "type", replace the value written above.
            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            // bid_reqid is written after the map merge, so the id chosen by resolveAdBidReqId
            // replaces any bid_reqid copied from reportExtraParam.
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_video_reward_success", jsonObj)
        }

        /**
         * Reports task_video_reward_ok. A null ad is only logged and no event is sent. The payload
         * matches reportSDKVideoReward, plus an optional caller map merged at the very end.
         */
        fun reportUserVideoRewardSuccess(ad: IAdEntity?, extraParam: Map<String, Any?>?) {
            if (ad == null) {
                ADLog.i(TAG, "reportUserVideoReward ad == null")
                return
            }
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            // The caller map is merged after bid_reqid, unlike the ad's own maps. A caller entry
            // named bid_reqid, ecpm or any other common key therefore has the final word. For
            // example, {"bid_reqid": "r2"} here replaces the resolved id.
            if (extraParam != null) {
                for ((key, value) in extraParam) {
                    CYUtil.putIfNotNull(jsonObj, key, value)
                }
            }

            reportSensorEvent("task_video_reward_ok", jsonObj)
        }

        /**
         * Failure counterpart of reportUserVideoRewardSuccess, with the same null guard and merge
         * order; only the event name task_video_reward_fail differs.
         */
        fun reportUserVideoRewardFail(ad: IAdEntity?, extraParam: Map<String, Any?>?) {
            if (ad == null) {
                ADLog.i(TAG, "reportUserVideoRewardFail ad == null")
                return
            }
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            // As in the success path, the caller map is merged last and can replace any key
            // written earlier, including bid_reqid.
            if (extraParam != null) {
                for ((key, value) in extraParam) {
                    CYUtil.putIfNotNull(jsonObj, key, value)
                }
            }

            reportSensorEvent("task_video_reward_fail", jsonObj)
        }

        /**
         * Reports task_video_play_fail with the shared ad block plus the error's code and message.
         */
        fun reportVideoPlayFail(ad: IAdEntity, err: CYError) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)
            // The error fields are written before reportExtraParam is merged, so a report extra
            // named error_code or error_msg would replace the values taken from err.
            CYUtil.putIfNotNull(jsonObj, "error_code", err.code)
            CYUtil.putIfNotNull(jsonObj, "error_msg", err.message)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_video_play_fail", jsonObj)
        }

        /**
         * Reports task_video_entrance_show before any ad is involved, so only the entry position
         * and the caller map are sent. If adPos is null, empty or only whitespace, the call logs
         * and returns without an event.
         */
        fun reportVideoEntranceExpose(adPos: String?, extraParam: Map<String, Any?>?) {
            if (adPos.isNullOrBlank()) {
                ADLog.i(TAG, "reportVideoEntranceExpose adPos.isNullOrBlank():${adPos}")
                return
            }

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", adPos)
            // The caller map is merged after enter_ad_pos, so an "enter_ad_pos" entry in it
            // replaces the adPos argument.
            extraParam?.let { extraMap ->
                for ((key, value) in extraMap) {
                    CYUtil.putIfNotNull(jsonObj, key, value)
                }
            }

            reportSensorEvent("task_video_entrance_show", jsonObj)
        }

        /**
         * Click counterpart of reportVideoEntranceExpose. It has the same blank-position guard and
         * merge order, and sends task_video_entrance_click.
         */
        fun reportVideoEntranceClick(adPos: String?, extraParam: Map<String, Any?>?) {
            if (adPos.isNullOrBlank()) {
                ADLog.i(TAG, "reportVideoEntranceClick adPos.isNullOrBlank():${adPos}")
                return
            }

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", adPos)
            // As in reportVideoEntranceExpose, a caller "enter_ad_pos" entry replaces the adPos
            // argument because it is written later.
            extraParam?.let { extraMap ->
                for ((key, value) in extraMap) {
                    CYUtil.putIfNotNull(jsonObj, key, value)
                }
            }

            reportSensorEvent("task_video_entrance_click", jsonObj)
        }

        /**
         * Reports task_video_close with the shared ad block, then reportExtraParam, then the
         * resolved bid_reqid.
         */
        fun reportVideoClose(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_video_close", jsonObj)
        }

        /**
         * Builds exactly the same payload as reportVideoClose; only the event name
         * task_video_unnormalclose differs, so the two are told apart by name alone.
         */
        fun reportVideoUnnormalClose(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_video_unnormalclose", jsonObj)
        }

        /**
         * Reports task_ad_slot_req for a flow; a null flow is logged as a warning and dropped.
         * This method and reportAdFlowReq call refreshReportExtraParamSnapshot.
         * reportAdSlotReqFail and reportAdSlotResp read reportExtraParamSnapshot without
         * refreshing it.
         */
        fun reportAdSlotReq(flowLoadParam: FlowLoadParam?) {
            if (flowLoadParam == null) {
                ADLog.w(TAG, "reportAdSlotReq flowLoadParam == null")
                return
            }
            // The map returned by the refresh call is used for both the log line and the payload.
            val reportParamMap = flowLoadParam.refreshReportExtraParamSnapshot()
            // The log puts the snapshot's bid_reqid next to the live extraParam one, along with
            // the flow's identity hash. A reader can see whether the two ids differ and whether
            // the same FlowLoadParam object shows up again in reportAdSlotResp.
            RewardBiddingLog.i(
                TAG,
                "reportAdSlotReq: flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, requestPos=${flowLoadParam.requestPos}, loadMode=${flowLoadParam.loadMode}, snapshotBidReqId=${reportParamMap["bid_reqid"]}, currentBidReqId=${flowLoadParam.extraParam["bid_reqid"]}"
            )
            // There is no ad yet, so codeReqId and adPlatform are null; logBidReqId writes nothing
            // unless the snapshot holds a non-blank bid_reqid.
            logBidReqId(
                event = "task_ad_slot_req",
                requestId = flowLoadParam.flowUniqueId,
                codeReqId = null,
                adPlatform = null,
                bidReqId = reportParamMap["bid_reqid"]
            )
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", flowLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", flowLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", flowLoadParam.requestPos)
            // expectExposePos is used because no ad has been chosen yet; reportAdSlotResp may
            // later replace this key with the ad's actual exposePos.
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", flowLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", flowLoadParam.isPreLoad)
            // The flow's reportType is filtered by normalizeReportType, so only "bid" or "base" is
            // passed on and anything else becomes null.
            CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(flowLoadParam))

            // No separate bid_reqid write follows this loop, so the event's bid_reqid is whatever
            // the snapshot map holds.
            for ((key, value) in reportParamMap) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("task_ad_slot_req", jsonObj)
        }

        /**
         * Reports task_ad_slot_req_fail, with the same null-flow guard as reportAdSlotReq.
         */
        fun reportAdSlotReqFail(flowLoadParam: FlowLoadParam?, err: CYError) {
            if (flowLoadParam == null) {
                ADLog.w(TAG, "reportAdSlotReqFail flowLoadParam == null")
                return
            }
            // Reads the stored reportExtraParamSnapshot instead of refreshing it, so the extras
            // match what the last refresh captured.
            val reportParamMap = flowLoadParam.reportExtraParamSnapshot

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", flowLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", flowLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", flowLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", flowLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", flowLoadParam.isPreLoad)
            // The error fields come before the snapshot merge, so snapshot keys named error_code
            // or error_msg would replace them.
            CYUtil.putIfNotNull(jsonObj, "error_code", err.code)
            CYUtil.putIfNotNull(jsonObj, "error_msg", err.message)
            CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(flowLoadParam))

            for ((key, value) in reportParamMap) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("task_ad_slot_req_fail", jsonObj)
        }

        /**
         * Reports task_ad_slot_resp. The flow must be non-null, but ad may be null, for example
         * when the slot produced no ad. The flow block is always written, and the ad block only
         * when an ad exists.
         */
        fun reportAdSlotResp(flowLoadParam: FlowLoadParam, ad: IAdEntity?) {
            val reportParamMap = flowLoadParam.reportExtraParamSnapshot

            // The snapshot's bid_reqid is preferred, and the live extraParam value is used only
            // when the snapshot has none.
            val bidReqId = resolveFlowBidReqId(flowLoadParam)
            RewardBiddingLog.i(
                TAG,
                "reportAdSlotResp: flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, requestPos=${flowLoadParam.requestPos}, loadMode=${flowLoadParam.loadMode}, snapshotBidReqId=${reportParamMap["bid_reqid"]}, resolvedBidReqId=${bidReqId}, adPlatform=${ad?.adPlatform}, codeReqId=${ad?.fetcherUniqueId}"
            )
            // The ad-side ids come from safe calls, so with a null ad the log line simply shows
            // null for codeReqId and platform.
            logBidReqId(
                event = "task_ad_slot_resp",
                requestId = flowLoadParam.flowUniqueId,
                codeReqId = ad?.fetcherUniqueId,
                adPlatform = ad?.adPlatform,
                bidReqId = bidReqId
            )

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", flowLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", flowLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", flowLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", flowLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", flowLoadParam.isPreLoad)
            if (ad != null) {
                CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
                // expose_ad_pos is written a second time, from the ad's exposePos, after the
                // flow's expectExposePos, so the ad's value replaces the expected one when it is
                // written.
                CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
                CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
                CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
                CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
                CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
                CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
                CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
                CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
                CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
                CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
                CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
                // With an ad present, the type comes from the ad: its reportType first, then its
                // bidType. Both are filtered to "bid" or "base".
                CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(ad))
                // Only reward ads carry the bidding outcome fields, so banner or other ads omit
                // these four keys.
                if (ad is IRewardEntity) {
                    CYUtil.putIfNotNull(jsonObj, "bid_ecpm", ad.bidEcpm)
                    CYUtil.putIfNotNull(jsonObj, "final_ecpm", ad.finalEcpm)
                    CYUtil.putIfNotNull(jsonObj, "bid_times", ad.bidTimes)
                    CYUtil.putIfNotNull(jsonObj, "is_forced", ad.isForced)
                }
            }
            else {
                // Without an ad, the flow's own reportType supplies the type.
                CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(flowLoadParam))
            }

            for ((key, value) in reportParamMap) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            // The resolved id is written after the snapshot merge, so the snapshot's bid_reqid is
            // replaced whenever resolveFlowBidReqId found the id in the live extraParam instead.
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_ad_slot_resp", jsonObj)
        }

        /**
         * Reports task_bid_fail from plain arguments, with no flow or ad object; the values are
         * written as given, and bid_reqid is not resolved.
         */
        fun reportBidFail(
            bidReqId: String?,
            adGetEcpm: Double?,
            requestId: String?,
            reason: String?
        ) {
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)
            CYUtil.putIfNotNull(jsonObj, "ad_get_ecpm", adGetEcpm)
            CYUtil.putIfNotNull(jsonObj, "request_id", requestId)
            CYUtil.putIfNotNull(jsonObj, "reason", reason)
            reportSensorEvent("task_bid_fail", jsonObj)
        }

        /**
         * Reports task_bid_selected from plain arguments. winningEcpm, secondEcpm,
         * participantsCount, bidTimes and isForced are non-nullable, so those keys always receive
         * a value. The nullable ids, adGetEcpm, winningAdSource and adPlatform go through
         * putIfNotNull like everything else.
         */
        fun reportBidSelected(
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
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)
            CYUtil.putIfNotNull(jsonObj, "ad_get_ecpm", adGetEcpm)
            CYUtil.putIfNotNull(jsonObj, "request_id", requestId)
            CYUtil.putIfNotNull(jsonObj, "winning_ad_source", winningAdSource)
            CYUtil.putIfNotNull(jsonObj, "winning_ecpm", winningEcpm)
            CYUtil.putIfNotNull(jsonObj, "second_ecpm", secondEcpm)
            CYUtil.putIfNotNull(jsonObj, "participants_count", participantsCount)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", adPlatform)
            CYUtil.putIfNotNull(jsonObj, "bid_times", bidTimes)
            CYUtil.putIfNotNull(jsonObj, "is_forced", isForced)
            reportSensorEvent("task_bid_selected", jsonObj)
        }

        /**
         * Reports task_ad_flow_req and, like reportAdSlotReq, refreshes the report snapshot first.
         * Unlike that method, it writes no type and writes no bid_reqid log line.
         */
        fun reportAdFlowReq(flowLoadParam: FlowLoadParam) {
            val reportParamMap = flowLoadParam.refreshReportExtraParamSnapshot()

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", flowLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", flowLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", flowLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", flowLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", flowLoadParam.isPreLoad)

            for ((key, value) in reportParamMap) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("task_ad_flow_req", jsonObj)
        }

        /**
         * Reports task_ad_flow_req_fail from the stored snapshot without refreshing it;
         * request_time carries the flow's fillDuration.
         */
        fun reportAdFlowReqFail(flowLoadParam: FlowLoadParam, err: CYError) {
            val reportParamMap = flowLoadParam.reportExtraParamSnapshot

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", flowLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", flowLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", flowLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", flowLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", flowLoadParam.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "request_time", flowLoadParam.fillDuration)
            CYUtil.putIfNotNull(jsonObj, "error_code", err.code)
            CYUtil.putIfNotNull(jsonObj, "error_msg", err.message)

            for ((key, value) in reportParamMap) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("task_ad_flow_req_fail", jsonObj)
        }

        /**
         * Reports task_ad_flow_resp for a flow that produced an ad. Compared with
         * reportAdSlotResp, the ad is required, expose_ad_pos stays the flow's expected position,
         * and the type is the ad's raw bidType.
         */
        fun reportAdFlowResp(flowLoadParam: FlowLoadParam, ad: IAdEntity) {
            val reportParamMap = flowLoadParam.reportExtraParamSnapshot
            val bidReqId = resolveFlowBidReqId(flowLoadParam)

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", flowLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", flowLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", flowLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", flowLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", flowLoadParam.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            // The flow's fillDuration is reported as request_time, the same key that
            // reportAdFlowReqFail uses.
            CYUtil.putIfNotNull(jsonObj, "request_time", flowLoadParam.fillDuration)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in reportParamMap) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            // The resolved flow id is written last, as in reportAdSlotResp, so it replaces a
            // bid_reqid from the snapshot whenever the two differ.
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_ad_flow_resp", jsonObj)
        }

        /**
         * Reports task_ad_request for one source request within a flow. It has no snapshot step:
         * the fetcher's live extraParam is read both for the log and for the payload.
         */
        fun reportAdReq(fetcherLoadParam: FetcherLoadParam) {
            logBidReqId(
                event = "task_ad_request",
                requestId = fetcherLoadParam.flowUniqueId,
                codeReqId = fetcherLoadParam.fetcherUniqueId,
                adPlatform = fetcherLoadParam.adPlatform,
                bidReqId = fetcherLoadParam.extraParam["bid_reqid"]
            )
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", fetcherLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", fetcherLoadParam.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", fetcherLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", fetcherLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", fetcherLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", fetcherLoadParam.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", fetcherLoadParam.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", fetcherLoadParam.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", fetcherLoadParam.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", fetcherLoadParam.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", fetcherLoadParam.adMainType.key)
            // The type comes from the fetcher's reportType and is filtered to "bid" or "base".
            CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(fetcherLoadParam))

            // Merged last with no later bid_reqid write, so any extraParam entry, bid_reqid
            // included, replaces an earlier common key of the same name.
            for ((key, value) in fetcherLoadParam.extraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("task_ad_request", jsonObj)
        }

        /**
         * Reports a cancelled source request under the event name req_cancel. It writes the
         * fetcher block plus error code and message, but no type or request_time.
         */
        fun reportAdReqCancel(fetcherLoadParam: FetcherLoadParam, err: CYError) {
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", fetcherLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", fetcherLoadParam.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", fetcherLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", fetcherLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", fetcherLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", fetcherLoadParam.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", fetcherLoadParam.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", fetcherLoadParam.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", fetcherLoadParam.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", fetcherLoadParam.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", fetcherLoadParam.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "error_code", err.code)
            CYUtil.putIfNotNull(jsonObj, "error_msg", err.message)

            for ((key, value) in fetcherLoadParam.extraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("req_cancel", jsonObj)
        }

        /**
         * Reports task_ad_req_fail for a source request; request_time holds the fetcher's
         * requestDuration.
         */
        fun reportAdReqFail(fetcherLoadParam: FetcherLoadParam, err: CYError) {
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", fetcherLoadParam.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", fetcherLoadParam.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", fetcherLoadParam.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", fetcherLoadParam.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", fetcherLoadParam.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", fetcherLoadParam.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", fetcherLoadParam.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", fetcherLoadParam.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", fetcherLoadParam.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", fetcherLoadParam.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", fetcherLoadParam.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "error_code", err.code)
            CYUtil.putIfNotNull(jsonObj, "error_msg", err.message)
            CYUtil.putIfNotNull(jsonObj, "request_time", fetcherLoadParam.requestDuration)
            CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(fetcherLoadParam))
            // is_self_update is added only when the fetcher's main type is AdMainType.Banner,
            // matching the IBannerEntity checks in the ad-based methods.
            if (fetcherLoadParam.adMainType == AdMainType.Banner) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", fetcherLoadParam.isSDKUpdate)
            }

            for ((key, value) in fetcherLoadParam.extraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }

            reportSensorEvent("task_ad_req_fail", jsonObj)
        }

        /**
         * Reports task_ad_req_suc when a source returned an ad. The bid id uses the request-first
         * chain, so the id the request was sent with takes priority over a later exposure id. For
         * example, if extraParam holds bid_reqid "A" and reportExtraParam holds the exposed id
         * "B", this event carries "A", while reportAdExpose for the same ad carries "B".
         */
        fun reportAdResp(ad: IAdEntity) {
            val bidReqId = resolveAdRequestBidReqId(ad)
            logBidReqId(
                event = "task_ad_req_suc",
                requestId = ad.flowUniqueId,
                codeReqId = ad.fetcherUniqueId,
                adPlatform = ad.adPlatform,
                bidReqId = bidReqId
            )

            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            // The ad has not been shown yet, so the expected exposure position is sent instead of
            // exposePos.
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.expectExposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "request_time", ad.requestDuration)
            CYUtil.putIfNotNull(jsonObj, "type", resolveReportType(ad))
            // Banner ads add whether the SDK refreshed them on its own; other ads omit the key.
            if (ad is IBannerEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", ad.isSDKUpdate)
            }
            // isReady() is evaluated at the time of reporting, so it reflects the reward ad's
            // readiness at that moment.
            if (ad is IRewardEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_ready", ad.isReady())
                CYUtil.putIfNotNull(jsonObj, "bid_ecpm", ad.bidEcpm)
            }

            // ad.extraParam is merged here instead of reportExtraParam, which all the later ad
            // events use.
            for ((key, value) in ad.extraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            // Written after the extraParam merge, so the request-first id replaces any bid_reqid
            // the map held.
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_ad_req_suc", jsonObj)
        }

        /**
         * Reports task_ad_render with the shared ad block, reportExtraParam and the exposure-first
         * bid_reqid.
         */
        fun reportAdRender(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_ad_render", jsonObj)
        }

        /**
         * Reports task_expose and also writes a bid_reqid log line when an id is found. Banner ads
         * add is_self_update, and reward ads add the four bidding outcome fields.
         */
        fun reportAdExpose(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            logBidReqId(
                event = "task_expose",
                requestId = ad.flowUniqueId,
                codeReqId = ad.fetcherUniqueId,
                adPlatform = ad.adPlatform,
                bidReqId = bidReqId
            )
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)
            if (ad is IBannerEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", ad.isSDKUpdate)
            }
            if (ad is IRewardEntity) {
                CYUtil.putIfNotNull(jsonObj, "bid_ecpm", ad.bidEcpm)
                CYUtil.putIfNotNull(jsonObj, "final_ecpm", ad.finalEcpm)
                CYUtil.putIfNotNull(jsonObj, "bid_times", ad.bidTimes)
                CYUtil.putIfNotNull(jsonObj, "is_forced", ad.isForced)
            }

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_expose", jsonObj)
        }

        /**
         * Reports task_expose_price. Its field set matches reportAdExposeSuccess, but the four
         * reward bidding fields are added only for a reward ad whose raw bidType is exactly "bid".
         */
        fun reportAdExposePrice(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)
            if (ad is IBannerEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", ad.isSDKUpdate)
            }

            // ecpm is written in both branches, so every ad reports its price. A reward ad with
            // bidType "base" takes the else branch and gets no bid_ecpm, final_ecpm, bid_times or
            // is_forced.
            if (ad is IRewardEntity && ad.bidType == "bid") {
                CYUtil.putIfNotNull(jsonObj, "bid_ecpm", ad.bidEcpm)
                CYUtil.putIfNotNull(jsonObj, "final_ecpm", ad.finalEcpm)
                CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
                CYUtil.putIfNotNull(jsonObj, "bid_times", ad.bidTimes)
                CYUtil.putIfNotNull(jsonObj, "is_forced", ad.isForced)
            }
            else {
                CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            }

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_expose_price", jsonObj)
        }

        /**
         * Reports task_expose_fail with the shared ad block, the error code and message, and
         * is_self_update for banners. No reward bidding fields are added.
         */
        fun reportAdExposeFail(ad: IAdEntity, err: CYError) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)
            CYUtil.putIfNotNull(jsonObj, "error_code", err.code)
            CYUtil.putIfNotNull(jsonObj, "error_msg", err.message)
            if (ad is IBannerEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", ad.isSDKUpdate)
            }

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_expose_fail", jsonObj)
        }

        /**
         * Reports task_expose_success. It has the same field set as reportAdExpose but writes no
         * bid_reqid log line.
         */
        fun reportAdExposeSuccess(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)
            if (ad is IBannerEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", ad.isSDKUpdate)
            }
            if (ad is IRewardEntity) {
                CYUtil.putIfNotNull(jsonObj, "bid_ecpm", ad.bidEcpm)
                CYUtil.putIfNotNull(jsonObj, "final_ecpm", ad.finalEcpm)
                CYUtil.putIfNotNull(jsonObj, "bid_times", ad.bidTimes)
                CYUtil.putIfNotNull(jsonObj, "is_forced", ad.isForced)
            }

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_expose_success", jsonObj)
        }

        /**
         * Reports task_click. It carries the banner self-update flag, but not the reward bidding
         * fields.
         */
        fun reportAdClick(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)
            if (ad is IBannerEntity) {
                CYUtil.putIfNotNull(jsonObj, "is_self_update", ad.isSDKUpdate)
            }

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_click", jsonObj)
        }

        /**
         * Reports task_ad_expired with the shared ad block, reportExtraParam and the
         * exposure-first bid_reqid.
         */
        fun reportAdExpired(ad: IAdEntity) {
            val bidReqId = resolveAdBidReqId(ad)
            val jsonObj = JSONObject()
            CYUtil.putIfNotNull(jsonObj, "request_id", ad.flowUniqueId)
            CYUtil.putIfNotNull(jsonObj, "code_req_id", ad.fetcherUniqueId)
            CYUtil.putIfNotNull(jsonObj, "enter_ad_pos", ad.enterPos)
            CYUtil.putIfNotNull(jsonObj, "request_ad_pos", ad.requestPos)
            CYUtil.putIfNotNull(jsonObj, "expose_ad_pos", ad.exposePos)
            CYUtil.putIfNotNull(jsonObj, "is_preload", ad.isPreLoad)
            CYUtil.putIfNotNull(jsonObj, "sid", ad.scheduleId)
            CYUtil.putIfNotNull(jsonObj, "code_id", ad.codeId)
            CYUtil.putIfNotNull(jsonObj, "priority", ad.priority)
            CYUtil.putIfNotNull(jsonObj, "ad_platform", ad.adPlatform)
            CYUtil.putIfNotNull(jsonObj, "adslot_type", ad.adMainType.key)
            CYUtil.putIfNotNull(jsonObj, "ad_source", ad.adSourceId)
            CYUtil.putIfNotNull(jsonObj, "ad_source_name", ad.adSourceName)
            CYUtil.putIfNotNull(jsonObj, "ecpm", ad.price)
            CYUtil.putIfNotNull(jsonObj, "ecpm_accuracy", ad.precisionType)
            CYUtil.putIfNotNull(jsonObj, "currency_code", ad.currencyCode)
            CYUtil.putIfNotNull(jsonObj, "type", ad.bidType)

            for ((key, value) in ad.reportExtraParam) {
                CYUtil.putIfNotNull(jsonObj, key, value)
            }
            CYUtil.putIfNotNull(jsonObj, "bid_reqid", bidReqId)

            reportSensorEvent("task_ad_expired", jsonObj)
        }

        /**
         * This is the single exit point for every event: the payload is logged only in debug
         * builds, and tracking happens whether or not debug is on.
         */
        private fun reportSensorEvent(event: String, jsonObj: JSONObject) {
            if (SDKContext.isDebug()) {
                ADLog.i(TAG, "event:${event}, jsonObject:${jsonObj}")
            }
            SensorEventTracker.trackEvent(event, jsonObj)
        }

        /**
         * Writes a bid-id trace line to RewardBiddingLog; it never touches the tracked event.
         */
        private fun logBidReqId(
            event: String,
            requestId: String?,
            codeReqId: String?,
            adPlatform: String?,
            bidReqId: Any?
        ) {
            // The id may be any type, so it is converted with toString. If it is null, empty or
            // only whitespace, the method returns before logging, so flows without a bid id leave
            // no trace line.
            val reqIdStr = bidReqId?.toString()?.takeIf { it.isNotBlank() } ?: return
            RewardBiddingLog.i(
                TAG,
                "$event: requestId=$requestId, codeReqId=$codeReqId, platform=$adPlatform, bidReqId=$reqIdStr"
            )
        }

        /**
         * Prefers the report snapshot and falls back to the live extraParam. For example, if the
         * snapshot has no bid_reqid and extraParam has "r1", the result is "r1"; if both are set,
         * the snapshot wins.
         */
        private fun resolveFlowBidReqId(flowLoadParam: FlowLoadParam): Any? {
            return flowLoadParam.reportExtraParamSnapshot["bid_reqid"]
                ?: flowLoadParam.extraParam["bid_reqid"]
        }

        /**
         * Exposure-first chain, used by events after an ad exists: the exposed bid id in
         * reportExtraParam, then reportExtraParam's bid_reqid, then extraParam's, then the request
         * extra string. For example, with exposed "X" and bid_reqid "Y" both in reportExtraParam,
         * the result is "X".
         */
        private fun resolveAdBidReqId(ad: IAdEntity): Any? {
            return ad.reportExtraParam[EXTRA_EXPOSED_BID_REQ_ID]
                ?: ad.reportExtraParam["bid_reqid"]
                ?: ad.extraParam["bid_reqid"]
                ?: ad.getRequestExtraParamString("bid_reqid")
        }

        /**
         * Request-first chain, the reverse priority of resolveAdBidReqId, used only by
         * reportAdResp. The request-time bid_reqid is preferred, and the exposed id is used only
         * when no other source has one.
         */
        private fun resolveAdRequestBidReqId(ad: IAdEntity): Any? {
            return ad.extraParam["bid_reqid"]
                ?: ad.getRequestExtraParamString("bid_reqid")
                ?: ad.reportExtraParam["bid_reqid"]
                ?: ad.reportExtraParam[EXTRA_EXPOSED_BID_REQ_ID]
        }

        /**
         * Accepts a null flow, in which case normalizeReportType(null) returns null and no type is
         * reported.
         */
        private fun resolveReportType(flowLoadParam: FlowLoadParam?): String? {
            return normalizeReportType(flowLoadParam?.reportType)
        }

        /**
         * Same filtering as the flow version, applied to the fetcher's reportType.
         */
        private fun resolveReportType(fetcherLoadParam: FetcherLoadParam): String? {
            return normalizeReportType(fetcherLoadParam.reportType)
        }

        /**
         * The ad's reportType is tried first and its bidType only when reportType is missing or
         * not "bid" or "base". For example, with reportType null and bidType "base" the result is
         * "base"; with reportType "bid" and bidType "base" it is "bid".
         */
        private fun resolveReportType(ad: IAdEntity): String? {
            return normalizeReportType(ad.reportType) ?: normalizeReportType(ad.bidType)
        }
    }
}
