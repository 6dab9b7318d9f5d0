/*
 * Groups event-name constants by ad stage: slot, request, flow, bid, display and reward video.
 * Every value begins with task_ except Request.req_cancel, so matching by that prefix leaves it
 * out.
 */
package com.cy.common.base.event

class Event {

    /**
     * Slot, Request and Flow reuse the property names req, resp and req_fail, so the enclosing
     * object must be named to get the right value.
     */
    object Slot {
        const val req = "task_ad_slot_req"
        const val resp = "task_ad_slot_resp"
        const val req_fail = "task_ad_slot_req_fail"
    }

    object Request {
        const val req = "task_ad_request"
        const val resp = "task_ad_req_suc"
        const val req_fail = "task_ad_req_fail"

        // 请求被取消
        const val req_cancel = "req_cancel"
    }

    object Flow {
        const val req = "task_ad_flow_req"
        const val resp = "task_ad_flow_resp"
        const val req_fail = "task_ad_flow_req_fail"
    }

    object Bid {
        const val fail = "task_bid_fail"
        const val selected = "task_bid_selected"
    }

    object AD {
        const val render = "task_ad_render"

        /**
         * Exposure has a base name plus separate success and fail names for its outcome.
         */
        const val expose = "task_expose"
        const val expose_success = "task_expose_success"
        const val expose_fail = "task_expose_fail"

        const val click = "task_click"
        const val expose_price = "task_expose_price"

        //  广告缓存过期
        const val expired = "task_ad_expired"
    }

    object Reward {

        //  视频播放完成
        const val video_end = "task_video_play"
        const val video_play_fail = "task_video_play_fail"

        //  视频关闭
        const val video_close = "task_video_close"

        //  视频非正常关闭
        const val video_unnormal_close = "task_video_unnormalclose"

        //  发奖结果
        const val video_user_reward_ok = "task_video_reward_ok"
        const val video_user_reward_fail = "task_video_reward_fail"
        /**
         * Kept apart from the video_user_reward_ok and video_user_reward_fail names above.
         */
        const val video_sdk_reward_success = "task_video_reward_success"

        //  视频入口
        const val video_entrance_show = "task_video_entrance_show"
        const val video_entrance_click = "task_video_entrance_click"
    }
}
