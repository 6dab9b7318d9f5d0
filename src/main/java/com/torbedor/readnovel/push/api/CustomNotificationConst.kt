/*
 * Groups string constants by the kind of custom notification they serve: detainment text,
 * last-read book progress, reward bonus and new-book task fields.
 */
package com.torbedor.readnovel.push.api

object CustomNotificationConst {

    const val ACTION_BUTTON_CONTINUE = "action_button_continue"

    //挽留文案
    const val KEY_DETAINMENT_TITLE = "detainment_title"
    const val KEY_DETAINMENT_CONTENT = "detainment_content"

    //阅读进度
    const val KEY_READ_PERCENT = "read_percent"
    const val KEY_BOOK_CHAPTER = "book_chapter" // 最后阅读章节参数传入名字
    const val KEY_BOOK_NAME = "book_name" // 最后阅读书籍参数传入名字
    const val KEY_BOOK_COVER = "book_cover" // 最后阅读书籍封面参数传入名字
    const val KEY_BOOK_ID = "book_id" // 最后阅读书籍ID参数传入名字
    const val KEY_BOOK_TYPE = "book_type" // 最后阅读书籍类型
    //领取红包
    const val KEY_REWARD_BONUS = "reward_bonus"
    // 领取任务
    const val KEY_NEW_BOOK_TASK_ID = "new_book_task_id" // 浮层序列化taskType
    const val KEY_NEW_BOOK_TASK_SOURCE = "new_book_task_source" // 浮层序列化奖励类型
    const val KEY_NEW_BOOK_TASK_NAME = "new_book_task_name" // 浮层序列化任务名称
}
