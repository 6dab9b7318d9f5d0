/*
 * Converts a reader position string into a start time in milliseconds within a chapter's
 * text-to-audio map, so TTS playback can resume where the reader is. Two strategies are tried in
 * order: an offset is first parsed straight out of the position string, and if that yields nothing
 * positive, the layout core turns the position into TTS content and the map segment containing its
 * start position is searched for. Every skip, miss or failure returns 0 and logs why.
 */
package com.torbedor.eva.readUI.ui.tts

import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap

object TtsPositionResolveHelper {
    private const val TAG = "TtsPositionResolve"
    /**
     * Captures the text between a leading "$##" and a trailing "##$", provided it contains no '#'.
     */
    private val positionRegex = Regex("""\$##([^#]+)##\$"""
    )

    /**
     * Returns the fourth dash-separated field of the captured text as an Int, e.g.
     * "$##a-b-c-42##$" gives 42; returns -1 if there is no match, fewer than four fields, or a
     * non-numeric field.
     */
    private fun extractOffsetFromPosition(readPosition: String): Int {
        val raw = positionRegex.find(readPosition)?.groupValues?.getOrNull(1) ?: return -1
        return raw.split("-").getOrNull(3)?.toIntOrNull() ?: -1
    }

    /**
     * Callers get 0 for a blank position, an empty map, a missing core and an unmatched position
     * alike, so 0 cannot be told apart from a real start at 0 ms.
     */
    fun resolveStartPositionMs(layoutCore: LayoutCore?, bookId: Int, chapterId: Int, readPosition: String?, txtMap: List<TtsTextAudioMap>): Int {
        val position = readPosition?.takeIf { it.isNotBlank() }
            ?: run {
                ILog.i(TAG, "[TTS_PROGRESS] resolve SKIP, bookId=$bookId, chapterId=$chapterId, txtMapSize=${txtMap.size}")
                return 0
            }
        if (txtMap.isEmpty()) {
            ILog.i(TAG, "[TTS_PROGRESS] resolve SKIP, bookId=$bookId, chapterId=$chapterId, txtMapSize=${txtMap.size}")
            return 0
        }
        // Any result of 0 or less, including a null from the bridge, falls through to the
        // layout-core path rather than being returned.
        val regexOffset = extractOffsetFromPosition(position)
        if (regexOffset >= 0) {
            val startPositionMs = ReadTtsPositionBridge.resolveAudioPositionMs(txtMap, regexOffset) ?: 0
            if (startPositionMs > 0) {
                ILog.i(TAG, "[TTS_PROGRESS] resolve REGEX HIT, bookId=$bookId, chapterId=$chapterId, offset=$regexOffset, startPositionMs=$startPositionMs")
                return startPositionMs
            }
        }
        if (layoutCore == null) {
            ILog.i(TAG, "[TTS_PROGRESS] resolve regex miss and core null, bookId=$bookId, chapterId=$chapterId")
            return 0
        }
        // Exceptions from getTTSContent are swallowed; only the first content item's posStart is
        // used, and a blank one is treated as absent.
        val startPosition = runCatching { layoutCore.getTTSContent(position, null)
        }.getOrNull()?.firstOrNull()?.posStart?.takeIf {
            it.isNotBlank()
        }

        if (startPosition == null) {
            ILog.i(
                TAG, "[TTS_PROGRESS] resolve getTTSContent empty, bookId=$bookId, chapterId=$chapterId"
            )
            return 0
        }
        // The first map entry whose range contains startPosition wins, and its startOffset is
        // resolved rather than the exact position.
        txtMap.forEach { map ->
            val path = layoutCore.getCatalogChapterIndex(chapterId - 1)
            val mapStartPosition = core.createPosition(path, map.startOffset, false)
            val mapEndPosition = core.createPosition(path, map.endOffset, false)
            // Range bounds are inclusive at both ends via comparePosition.
            val matched = mapStartPosition == startPosition || (core.comparePosition(startPosition, mapStartPosition) >= 0 && core.comparePosition(startPosition, mapEndPosition) <= 0)
            if (!matched) {
                return@forEach
            }
            val startPositionMs = ReadTtsPositionBridge.resolveAudioPositionMs(txtMap, map.startOffset) ?: 0
            ILog.i(TAG, "[TTS_PROGRESS] resolve CORE HIT, bookId=$bookId, chapterId=$chapterId, offset=${map.startOffset}..${map.endOffset}, startPositionMs=$startPositionMs")
            return startPositionMs
        }
        ILog.i(TAG, "[TTS_PROGRESS] resolve MISS, bookId=$bookId, chapterId=$chapterId, txtMapSize=${txtMap.size}")
        return 0
    }
}
