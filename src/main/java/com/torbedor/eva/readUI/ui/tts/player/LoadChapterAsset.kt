/*
 * Passes chapter asset loading for a book, together with the force flag, to the shared asset
 * manager.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager

private suspend fun loadChapterAsset(bookId: Int, force: Boolean) {
    // 章节资源统一由 TtsChapterAssetManager 请求。
    TtsChapterAssetManager.request(bookId, force)
}
