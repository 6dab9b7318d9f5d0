/*
 * Forwards a resolved read position to the playback record for that chapter.
 */
package com.torbedor.readnovel.tts.impl

/**
 * TTS 播放位置写回入口：把已解析的阅读位置写入播放记录。
 */
internal fun updatePlaybackReadPosition(bookId: Int, chapterId: Int, readPosition: String) {
    TtsPlaybackRecordManager.updateResolvedReadPosition(bookId, chapterId, readPosition)
}
