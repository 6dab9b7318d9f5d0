/*
 * Converts between character offsets in text and millisecond positions in TTS audio, using
 * TtsTextAudioMap entries that each pair a text span with an audio span. Every lookup first
 * filters and re-sorts the map, then picks the entry holding the value or a nearby one, and
 * interpolates linearly inside it. The range and sync-point builders call the single-position
 * resolvers twice and reorder the two results. buildProgressSnapshot expects a SyncPoint from
 * buildSyncPoint and keeps playback inside its audio range before mapping it back to text.
 */
package com.torbedor.eva.readUI.ui.tts

import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object ReadTtsPositionBridge {
    /**
     * A character span; the init checks throw IllegalArgumentException for a negative start or an
     * end before the start, so callers must order offsets before constructing one.
     */
    data class TextRange(
        val startOffset: Int,
        val endOffset: Int,
    ) {
        init {
            require(startOffset >= 0) { "startOffset must be >= 0" }
            require(endOffset >= startOffset) { "endOffset must be >= startOffset" }
        }
    }

    data class AudioRange(
        val startMs: Int,
        val endMs: Int,
    ) {
        init {
            require(startMs >= 0) { "startMs must be >= 0" }
            require(endMs >= startMs) { "endMs must be >= startMs" }
        }
    }

    /**
     * Joins a segment's position markers and content with its text span and the audio span that
     * span maps to.
     */
    data class SyncPoint(
        val readPosition: String,
        val segmentPositionStart: String,
        val segmentPositionEnd: String,
        val content: String,
        val textRange: TextRange,
        val audioRange: AudioRange,
    )

    data class ProgressSnapshot(
        val syncPoint: SyncPoint,
        val currentAudioPositionMs: Int,
        val currentTextOffset: Int,
    )

    data class CoreContentSegment(
        val posStart: String,
        val posEnd: String,
        val content: String,
    )

    data class HighlightMark(
        val posStart: String,
        val posEnd: String,
        val byStart: Boolean = true,
    )

    fun buildSyncPoint(
        readPosition: String,
        segment: CoreContentSegment,
        textRange: TextRange,
        txtMap: List<TtsTextAudioMap>,
    ): SyncPoint? {
        if (readPosition.isBlank()) {
            return null
        }
        /**
         * Gives null when either end offset can't be mapped, for example when the map is empty or
         * has no entry that passes normalization.
         */
        val audioRange = resolveAudioRange(txtMap, textRange) ?: return null
        return SyncPoint(
            readPosition = readPosition,
            segmentPositionStart = segment.posStart,
            segmentPositionEnd = segment.posEnd,
            content = segment.content,
            textRange = textRange,
            audioRange = audioRange,
        )
    }

    fun buildProgressSnapshot(
        syncPoint: SyncPoint,
        currentAudioPositionMs: Int,
        txtMap: List<TtsTextAudioMap>,
    ): ProgressSnapshot? {
        // Example: with an audio range of 1000..2500, a position of 3000 becomes 2500, so the text
        // offset stays within the current sync point.
        val clampedAudioPositionMs = currentAudioPositionMs
            .coerceAtLeast(syncPoint.audioRange.startMs)
            .coerceAtMost(syncPoint.audioRange.endMs)
        val resolvedTextOffset = resolveTextOffset(txtMap, clampedAudioPositionMs) ?: return null
        return ProgressSnapshot(
            syncPoint = syncPoint,
            currentAudioPositionMs = clampedAudioPositionMs,
            currentTextOffset = resolvedTextOffset,
        )
    }

    fun buildHighlightMark(segment: CoreContentSegment, byStart: Boolean = true): HighlightMark? {
        // Without both markers no highlight can be placed, so the caller gets null instead.
        if (segment.posStart.isBlank() || segment.posEnd.isBlank()) {
            return null
        }
        return HighlightMark(
            posStart = segment.posStart,
            posEnd = segment.posEnd,
            byStart = byStart,
        )
    }

    fun resolveAudioRange(txtMap: List<TtsTextAudioMap>, textRange: TextRange): AudioRange? {
        val startTime = resolveAudioPositionMs(txtMap, textRange.startOffset) ?: return null
        val endTime = resolveAudioPositionMs(txtMap, textRange.endOffset) ?: return null
        // Entries are sorted by text offset, not time, so the end offset can map to an earlier
        // time; min and max keep AudioRange's init check from throwing.
        return AudioRange(
            startMs = min(startTime, endTime),
            endMs = max(startTime, endTime),
        )
    }

    fun resolveTextRange(txtMap: List<TtsTextAudioMap>, audioRange: AudioRange): TextRange? {
        val startOffset = resolveTextOffset(txtMap, audioRange.startMs) ?: return null
        val endOffset = resolveTextOffset(txtMap, audioRange.endMs) ?: return null
        return TextRange(
            startOffset = min(startOffset, endOffset),
            endOffset = max(startOffset, endOffset),
        )
    }

    fun resolveAudioPositionMs(txtMap: List<TtsTextAudioMap>, textOffset: Int): Int? {
        if (textOffset < 0) {
            return null
        }
        // Nothing is cached, so each call filters and sorts the whole map again.
        val entries = normalizeEntries(txtMap)
        val entry = entries.findEntryByTextOffset(textOffset) ?: return null
        return interpolate(
            value = textOffset,
            inputStart = entry.startOffset,
            inputEnd = entry.endOffset,
            outputStart = entry.startTime,
            outputEnd = entry.endTime,
        )
    }

    fun resolveTextOffset(txtMap: List<TtsTextAudioMap>, audioPositionMs: Int): Int? {
        if (audioPositionMs < 0) {
            return null
        }
        val entries = normalizeEntries(txtMap)
        val entry = entries.findEntryByAudioPosition(audioPositionMs) ?: return null
        return interpolate(
            value = audioPositionMs,
            inputStart = entry.startTime,
            inputEnd = entry.endTime,
            outputStart = entry.startOffset,
            outputEnd = entry.endOffset,
        )
    }

    private fun normalizeEntries(txtMap: List<TtsTextAudioMap>): List<TtsTextAudioMap> {
        // Drops entries whose end comes before their start, then orders the rest by start offset,
        // with start time breaking ties.
        return txtMap
            .filter { it.endOffset >= it.startOffset && it.endTime >= it.startTime }
            .sortedWith(compareBy<TtsTextAudioMap> { it.startOffset }.thenBy { it.startTime })
    }

    private fun List<TtsTextAudioMap>.findEntryByTextOffset(textOffset: Int): TtsTextAudioMap? {
        if (isEmpty()) {
            return null
        }
        // An offset before the first entry uses the first entry, and one past the last entry uses
        // the last. An offset in a gap uses the next entry. Example: for entries 0..10 and 20..30,
        // offset 15 picks 20..30, and interpolate clamps it to 20, giving that entry's start time.
        return firstOrNull { textOffset in it.startOffset..it.endOffset }
            ?: if (textOffset <= first().startOffset) {
                first()
            } else if (textOffset >= last().endOffset) {
                last()
            } else {
                firstOrNull { textOffset < it.startOffset } ?: last()
            }
    }

    private fun List<TtsTextAudioMap>.findEntryByAudioPosition(audioPositionMs: Int): TtsTextAudioMap? {
        if (isEmpty()) {
            return null
        }
        // Same fallback over time, but the list keeps text order, so first and last are the first
        // and last entries by offset, which need not hold the earliest and latest times.
        return firstOrNull { audioPositionMs in it.startTime..it.endTime }
            ?: if (audioPositionMs <= first().startTime) {
                first()
            } else if (audioPositionMs >= last().endTime) {
                last()
            } else {
                firstOrNull { audioPositionMs < it.startTime } ?: last()
            }
    }

    private fun interpolate(
        value: Int,
        inputStart: Int,
        inputEnd: Int,
        outputStart: Int,
        outputEnd: Int,
    ): Int {
        // A zero-width input span has nothing to divide by, so the output start stands for the
        // whole entry.
        if (inputEnd <= inputStart) {
            return outputStart
        }
        val clampedValue = value.coerceIn(inputStart, inputEnd)
        // Example: value 150 in 100..200 mapped onto 0..1000 gives a ratio of 0.5, and the result
        // rounds to 500.
        val ratio = (clampedValue - inputStart).toFloat() / (inputEnd - inputStart).toFloat()
        return (outputStart + (outputEnd - outputStart) * ratio).roundToInt()
    }
}
