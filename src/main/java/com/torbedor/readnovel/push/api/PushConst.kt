/*
 * Collects keys and values that mark an app launch as coming from a system push or a local push,
 * fields for reporting and tracking push clicks, channel setup constants, and keys for home tab,
 * book and new-book task data.
 */
package com.torbedor.readnovel.push.api

object PushConst {
    // 区分点击推送进入应用

    // 来源于普通系统推送
    const val VAL_FROM_PUSH = "intent_from_push"
    // 来源于本地挽留通知
    const val VAL_FROM_LOCAL_PUSH = "intent_from_local_push"
    // 标识来源
    const val KEY_FROM = "intent_from"

    // 上报推送点击需要的数据
    const val KEY_PUSH_ID = "push_id"
    const val KEY_MSG_TYPE = "msg_type"
    const val KEY_SCHEME = "scheme"

    //点击推送埋点
    const val KEY_PUSH_CONTENT = "push_content"
    const val KEY_PUSH_TITLE = "push_title"
    const val KEY_PUSH_SEND_TIME = "push_send_time"
    const val KEY_PUSH_SOUND = "push_sound"
    const val KEY_PUSH_TYPE = "push_type"
    const val KEY_ROUT_TYPE = "rout_type"
    const val KEY_PUSH_IS_LIVE = "push_is_live"
    const val KEY_PUSH_IS_FULLPAGE = "push_is_fullpage"
    const val KEY_PUSH_IS_CACHE = "push_is_cache"
    const val KEY_PUSH_GROUP_TYPE = "push_group_type"
    const val KEY_PUSH_IS_PERMANENT = "push_is_permanent"
    const val KEY_PUSH_IS_FULL_INTENT = "push_is_full_intent"
    const val KEY_PUSH_FUNLLINTENT_IS_VERTICAL = "push_funllintent_is_vertical"
    const val KEY_PUSH_FUNLLINTENT_BTN_TEXT = "push_funllintent_btn_text"
    const val KEY_PUSH_FUNLLINTENT_IMG_URL = "push_funllintent_img_url"
    const val KEY_PUSH_NOTIFICATION_ID = "notification_id"

    const val KEY_POSITION_NUMBER = "position_number"

    // 推送点击上报重复问题处理
    const val KEY_PUSH_CLICK_REQUEST_REPORTED = "push_click_request_reported"

    // 设置渠道常量
    const val CONSTANTS_MAX_CHANNEL_NUM = 5
    const val CONSTANTS_STYLE_TEXT = "text"
    const val CONSTANTS_STYLE_IMAGE = "image"
    const val CONSTANTS_TYPE_NORMAL = "normal"
    const val CONSTANTS_TYPE_FULL = "full_screen_intent"
    const val CONSTANTS_TYPE_LIVE = "live"
    const val CONSTANTS_CHANNEL_REUSE = "reuse"
    const val CONSTANTS_CHANNEL_NEW = "new"
    /**
     * Equals 3 × 24 × 3600 × 1000 = 259,200,000, which is three days if read as milliseconds; the
     * product stays below Int's maximum of 2,147,483,647, so it needs no Long.
     */
    const val CONSTANTS_CACHE_TIMEOUT = 3 * 24 * 3600 * 1000
    const val TAB_BOOK_STORE = "bookstore"
    const val TAB_REWARD = "reward"
    /**
     * KEY_BOOK_TYPE and KEY_BOOK_ID repeat the same strings as in CustomNotificationConst, as do
     * the three new-book task keys below, so both objects address the same entries.
     */
    const val KEY_BOOK_TYPE = "book_type"
    const val KEY_BOOK_ID = "book_id"
    const val KEY_HOME_TAB_TYPE = "home_tab_type"
    const val KEY_IS_SIGN_IN = "is_sign_in"
    const val KEY_IS_NEW_BOOK_TASK_FLOAT = "is_new_book_task_float"
    const val KEY_IS_NOTIFICATION_DETAINMENT = "is_notification_detainment"
    // 浮层序列化
    const val KEY_NEW_BOOK_TASK_ID = "new_book_task_id" // 浮层序列化taskType
    const val KEY_NEW_BOOK_TASK_SOURCE = "new_book_task_source" // 浮层序列化奖励类型
    const val KEY_NEW_BOOK_TASK_NAME = "new_book_task_name" // 浮层序列化任务名称
}
