package com.torbedor.eva.readUI.ui.tts.player

/**
 * 听书目录项。
 *
 * @param chapterId    章节 id
 * @param title        章节标题
 * @param isCurrent    是否为当前章节（可更新）
 * @param isDownloaded 是否已下载
 * @param isUnlocked   是否已解锁
 */
data class TtsCatalogItem(
    val chapterId: Int,
    val title: String,
    var isCurrent: Boolean,
    val isDownloaded: Boolean,
    val isUnlocked: Boolean
)
