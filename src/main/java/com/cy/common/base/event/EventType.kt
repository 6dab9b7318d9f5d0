/*
 * Defines event-name strings for SDK init, rendering, load requests, cache-pool handling and
 * policy loading. None of them carry the task_ prefix used in Event, so the two sets of names stay
 * distinct. The objects hold only constants and are referenced as
 * EventType.Load.request_source_start and so on.
 */
package com.cy.common.base.event

class EventType {

    /**
     * Every init value begins with sdkInit_, though the constant names can differ from the value
     * suffix, e.g. isBanned maps to sdkInit_isBan.
     */
    object SDKInit { // SDK初始化
        const val request = "sdkInit_request"
        const val request_success = "sdkInit_request_success"
        const val isBanned = "sdkInit_isBan"
        const val needBSAndThisNoBS = "sdkInit_needBSAndThisNoBS"
        const val request_fail = "sdkInit_request_fail"
        const val needNoBSAndThisIsBS = "sdkInit_needNoBSAndThisIsBS"
        const val init = "sdkInit_init"
    }

    /**
     * Values are bare words, unlike Event.AD, where the same stages carry the task_ prefix, e.g.
     * render versus task_ad_render.
     */
    object Render {
        // 渲染
        const val render = "render"

        // 曝光
        const val expose = "expose"

        // 曝光价格
        const val expose_price = "expose_price"

        // 曝光成功
        const val expose_success = "expose_success"

        // 曝光失败
        const val expose_fail = "expose_fail"

        // 点击
        const val click = "click"

        const val fill_position = "fill_position"
    }

    /**
     * Grouped by request kind (bidding, single source, waterfall and priority), each opened by a
     * _start name; cancel exists for source and waterfall, and try only for source.
     */
    object Load {
        // 系统竞价
        const val request_bidding_start = "request_bidding_start"

        const val request_bidding_error = "request_bidding_error"

        const val request_bidding_success = "request_bidding_success"
        const val request_bidding_fail = "request_bidding_fail"

        // 正式请求单源
        const val request_source_start = "request_source_start"

        const val request_source_success = "request_source_success"

        const val request_source_fail = "request_source_fail"
        const val request_source_try = "request_source_try"

        const val request_source_cancel = "request_source_cancel"

        // 正式请求瀑布流
        const val request_waterfall_start = "request_waterfall_start"

        const val request_waterfall_success = "request_waterfall_success"

        const val request_waterfall_end = "request_waterfall_end"

        // 与 request_waterfall_end 共用同一事件名
        const val request_waterfall_fail = "request_waterfall_end"

        const val request_waterfall_error = "request_waterfall_error"

        const val request_waterfall_cancel = "request_waterfall_cancel"

        // 优先级请求
        const val request_priority_start = "request_priority_start"

        const val request_priority_end = "request_priority_end"

        const val request_priority_timeout = "request_priority_timeout"

        /**
         * Stand-alone cancel name, not part of the groups above.
         */
        const val request_init_cancel = "request_init_cancel"
    }

    /**
     * Cache-pool names: being bid against, storing, sorting and taking, plus the checks applied to
     * pooled ads by request id, type, pool size and expiry.
     */
    object Cache {
        const val cache_bid_fail_isInvalidBySelf = "cache_bid_fail_isInvalidBySelf"

        // 被竞价
        const val cache_bid_start = "cache_bid_start"
        const val cache_bid_win = "cache_bid_win"
        const val cache_bid_cancel = "cache_bid_cancel"


        // 缓存到广告池
        const val put_cache_success = "put_cache_success"
        const val put_cache_fail = "put_cache_fail"

        const val cache_sorted = "cache_sorted"

        const val cache_take = "cache_take"

        const val cache_check_requestId = "cache_check_requestId"
        const val cache_type_filter = "cache_type_filter"
        const val cache_pool_size_remove = "cache_pool_size_remove"
        const val cache_check_expired = "cache_check_expired"
    }

    /**
     * Policy names mirror Load's single-source set (start, success, fail, try, cancel) with policy
     * in place of source, plus timing names for scheduled sends and swaps.
     */
    object StrategyLoad {
        const val request_policy_start = "request_policy_start"
        const val request_policy_success = "request_policy_success"
        const val request_policy_fail = "request_policy_fail"
        const val request_policy_try = "request_policy_try"
        const val request_policy_cancel = "request_policy_cancel"

        const val request_policy_fail_cancel = "request_policy_fail_cancel"

        // =================== 定时逻辑 ===============================//
        const val request_policy_timing_cancel = "request_policy_timing_cancel"

        // 定时发送策略请求
        const val request_policy_timing_send = "request_policy_timing_send"

        // 定时更换新的策略
        const val request_policy_timing_up = "request_policy_timing_up"
    }
}
