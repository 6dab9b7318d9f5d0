/*
 * Holds string keys that name the reward widget layouts: default, sign-in start, consecutive
 * sign-in, single picture, and a widget showing books.
 */
package com.torbedor.readnovel.welfare.impl.model

object RewardWidgetUiType {

    // 默认
    const val TEMPLATE_DEFAULT = "template_default"

    // 签到开始
    const val TEMPLATE_SIGN_START = "template_sign_start"

    // 连续签到
    const val TEMPLATE_SIGN_CONTINUE = "template_sign_continue"

    // 单图
    const val TEMPLATE_SINGLE_PIC = "template_single_pic"

    // 有书籍的小部件
    const val TEMPLATE_BOOK = "template_book"
}
