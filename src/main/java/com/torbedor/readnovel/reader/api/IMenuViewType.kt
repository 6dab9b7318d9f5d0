/*
 * Lists reader menu entries, each paired with a Chinese label string held in viewType.
 */
package com.torbedor.readnovel.reader.api

enum class IMenuViewType(val viewType: String) {
    BACK("返回"),
    ADD_BOOK_SHELF("添加书架"),
    PURCHASE("批量购买"),
    MORE("更多"),
    CATALOG("目录"),
    DAY_MODEL("日间模式"),
    NIGHT_MODEL("夜间模式"),
    SETTING("设置"),
    VIPENTRANCE("订阅角标"),
    CONTENT("内容"),
    TTS("听书")
}
