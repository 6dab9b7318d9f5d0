package com.torbedor.readnovel.tts.api.model

import android.content.Context

/**
 * 收听页输入模型
 *
 * 表达“要播哪本书、从哪里进入”，不负责真实播放状态。
 *
 * @property bookId 书籍 ID
 * @property chapterId 当前章节 ID
 * @property source 进入来源
 * @property entry 前端入口标识
 * @property explicitReadPosition 上层显式传入的收听进度表达
 * @property explicitStartPositionMs 上层显式传入的播放位置毫秒
 * @property chapterTitle 章节标题
 * @property bookName 书名
 * @property coverUrl 封面链接
 * @property isShortBook 是否短书
 * @property showCashierDialogOnEnter 是否需要在进入后拉起收银台
 * @property context 当前页面上下文
 */
data class TtsPlayerIntent(
    val bookId: Int,
    val chapterId: Int = 1,
    val source: String = "",
    val entry: String = "",
    val explicitReadPosition: String? = null,
    val explicitStartPositionMs: Int = 0,
    val chapterTitle: String? = null,
    val bookName: String? = null,
    val coverUrl: String? = null,
    val isShortBook: Boolean? = null,
    val showCashierDialogOnEnter: Boolean = false,
    val context: Context? = null
)
