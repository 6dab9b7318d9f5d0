/*
 * Carries the book, chapter and trigger details for opening a TTS cashier, plus an optional
 * Context and a flag for falling back to the VIP page.
 */
package com.torbedor.readnovel.tts.api.model

import android.content.Context

data class TtsCashierIntent(
    /**
     * 书籍 ID。
     */
    val bookId: Int,
    /**
     * 章节 ID。
     */
    val chapterId: Int = 0,
    /**
     * 章节名称。
     */
    val chapterName: String = "",
    val source: String = "",
    val entry: String = "",
    val trigger: String = "",
    val context: Context? = null,
    /**
     * 拉起收银台失败时是否回退到原有 VIP 跳转。
     */
    val fallbackToVipPage: Boolean = false
)
