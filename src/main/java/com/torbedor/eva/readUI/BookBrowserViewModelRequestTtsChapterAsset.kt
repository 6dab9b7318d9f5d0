/*
 * Hands TTS chapter asset requests for a book to TtsChapterAssetManager, passing force unchanged.
 */
package com.torbedor.eva.readUI

import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager

// 获取 tts 章节资产
internal suspend fun BookBrowserViewModel.requestTtsChapterAsset(bookId: Int, force: Boolean) {
    TtsChapterAssetManager.request(bookId, force)
}
