package com.torbedor.readnovel.main.api

/**
 * Intent extra keys and values for launching the main page. They travel inside already-built
 * intents, such as pending notifications, so changing a string breaks intents created earlier.
 */
object MainIntentConst {

    // region 通用
    const val KEY_CMD = "cmd"
    /**
     * Separate from KEY_CMD.
     */
    const val KEY_MSG_TYPE = "msg_type"

    /** 跳转底部 Tab */
    const val VAL_CMD_GOTO_TAB = "cmd_goto_tab"
    /**
     * Names the target tab for VAL_CMD_GOTO_TAB.
     */
    const val KEY_HOME_TAB_TYPE = "home_tab_type"
    // endregion

    // region 来源
    const val KEY_FROM = "intent_from"
    /** 本地推送 */
    const val VAL_FROM_LOCAL = "intent_from_local_push"
    /** 推送 */
    const val VAL_FROM_PUSH = "intent_from_push"
    /** APP 内 */
    const val VAL_FROM_IN_APP = "intent_from_in_app"
    /** 桌面小组件 */
    const val VAL_FROM_WIDGET = "intent_from_widget"
    // endregion

    // region 启动参数
    /** 标记是否为通知挽留 */
    const val KEY_IS_NOTIFICATION_DETAINMENT = "is_notification_detainment"
    /** 标记是否签到 */
    const val KEY_IS_SIGN_IN = "is_sign_in"
    /** 标记是否新书任务浮窗 */
    const val KEY_IS_NEW_BOOK_TASK_FLOAT = "is_new_book_task_float"
    /** 新书任务 id */
    const val KEY_NEW_BOOK_TASK_ID = "new_book_task_id"
    /** 新书任务名称 */
    const val KEY_NEW_BOOK_TASK_NAME = "new_book_task_name"
    /** 新书任务来源 */
    const val KEY_NEW_BOOK_TASK_SOURCE = "new_book_task_source"
    /** 桌面小组件任务 id */
    const val KEY_WIDGET_TASK_ID = "widget_task_id"
    /** 推送类型：push_type */
    const val KEY_PUSH_TYPE = "push_type"
    /** 推送号：push_id */
    const val KEY_PUSH_ID = "push_id"
    /** 推送分组类型：push_group_type */
    const val KEY_PUSH_GROUP_TYPE = "push_group_type"
    /** 通知栏通知 id：notification_id */
    const val KEY_PUSH_NOTIFICATION_ID = "notification_id"
    /** 是否常驻通知：push_is_permanent */
    const val KEY_PUSH_IS_PERMANENT = "push_is_permanent"
    /** 是否全屏：push_is_fullpage */
    const val KEY_PUSH_IS_FULLPAGE = "push_is_fullpage"
    /** push_is_live */
    const val KEY_PUSH_IS_LIVE = "push_is_live"
    /** 推送标题：push_title */
    const val KEY_PUSH_TITLE = "push_title"
    /** 推送声音：push_sound */
    const val KEY_PUSH_SOUND = "push_sound"
    /** 推送下发时间：push_send_time */
    const val KEY_PUSH_SEND_TIME = "push_send_time"
    /** push_is_cache */
    const val KEY_PUSH_IS_CACHE = "push_is_cache"
    /** 是否全屏 intent：push_is_full_intent */
    const val KEY_PUSH_IS_FULL_INTENT = "push_is_full_intent"
    /** 推送点击请求是否已上报 */
    const val KEY_PUSH_CLICK_REQUEST_REPORTED = "push_click_request_reported"
    // endregion

    // region 路由
    /** 路由类型 */
    const val KEY_ROUT_TYPE = "rout_type"
    /** 路由 scheme */
    const val KEY_SCHEME = "scheme"
    // endregion
}
