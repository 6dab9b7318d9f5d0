/*
 * Holds the parameter-key strings sent with events, such as ad source, platform, eCPM values, bid
 * counts and request ids. Each key equals its property name except price.
 */
package com.cy.common.base.event

object Param {
    const val is_self_update = "is_self_update"

    //曝光位置
    const val expose_ad_pos = "expose_ad_pos"

    //书籍id
    const val book_id = "book_id"

    //参与者数量
    const val participants_count = "participants_count"

    //广告源id
    const val ad_source = "ad_source"

    //广告平台
    const val ad_platform = "ad_platform"

    //策略序号
    const val priority = "priority"

    //错误信息
    const val error_msg = "error_msg"

    //错误代码
    const val error_code = "error_code"

    //广告源名称
    const val ad_source_name = "ad_source_name"

    const val code_req_id = "code_req_id"

    //是否预加载
    const val is_preload = "is_preload"

    const val ad_get_ecpm = "ad_get_ecpm"

    const val cid = "cid"

    //系统竞价
    const val bid_ecpm = "bid_ecpm"
    //竞价次数
    const val bid_times = "bid_times"

    const val adslot_type = "adslot_type"
    const val bid_reqid = "bid_reqid"
    const val code_id = "code_id"
    const val currency_code = "currency_code"
    const val ecpm_accuracy = "ecpm_accuracy"
    const val enter_ad_pos = "enter_ad_pos"
    const val final_ecpm = "final_ecpm"
    const val is_forced = "is_forced"
    const val is_ready = "is_ready"
    /**
     * The key sent is ecpm, so reading raw payloads means looking for ecpm, not price; it is
     * separate from the other *_ecpm keys.
     */
    const val price = "ecpm"
    const val reason = "reason"
    const val request_ad_pos = "request_ad_pos"
    const val request_id = "request_id"
    const val request_time = "request_time"
    const val second_ecpm = "second_ecpm"
    const val sid = "sid"
    const val type = "type"
    const val winning_ad_source = "winning_ad_source"
    const val winning_ecpm = "winning_ecpm"
}
