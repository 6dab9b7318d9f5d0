/*
 * Asks TtsChapterAssetManager for the assets of the playing book, passing only the playback info's
 * book id.
 */
package com.torbedor.readnovel.main.impl.fragment

import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo

internal suspend fun MainFragment.requestPlaybackAssets(playbackInfo: TtsPlaybackInfo) {
    TtsChapterAssetManager.request(playbackInfo.bookId)
}
