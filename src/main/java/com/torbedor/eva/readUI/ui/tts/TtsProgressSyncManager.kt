/*
 * Keeps the reader's TTS highlight and reading position in step with audio playback for one book
 * chapter at a time. A session is built either by ensurePlaybackSession, which resolves core
 * content segments from the chapter start, or by resolveStartPlayback, which takes segments the
 * caller already resolved. In both cases each segment's text offset range is turned into an audio
 * time range, giving an ordered list of TtsSyncSegment. Text ranges come from matching core
 * positions against positions converted from txtMap offsets, with a length-based end-to-end layout
 * as fallback. Only one SessionState is held, so progress calls for another book or chapter get
 * null until that chapter's session is built. Progress calls map a playback time to a segment, add
 * a core TTS mark only when the segment index changes, and report that segment's start position as
 * the reading position.
 */
package com.torbedor.eva.readUI.ui.tts

import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap

/**
 * Every public entry point reads or replaces the single sessionState field, so building a session
 * for one chapter discards any session held for another.
 */
class TtsProgressSyncManager(
    core: LayoutCore
) {

    /**
     * Used for content lookup, TTS marks and char-index-to-position conversion; position
     * comparisons go through a different object.
     */
    private val layoutCore: LayoutCore = core

    /**
     * Pairs a core content segment with the txtMap offset range it was matched to, before any
     * audio range is known.
     */
    data class SegmentResolveResult(
        val segment: ReadTtsPositionBridge.CoreContentSegment,
        val textRange: ReadTtsPositionBridge.TextRange
    )

    /**
     * startSegmentIndex is only a fallback for resolveStartPlayback when the read position matches
     * no segment; ensurePlaybackSession always gets 0 here.
     */
    data class ResolveSegmentsResult(
        val startSegmentIndex: Int,
        val segments: List<SegmentResolveResult>
    )

    /**
     * One playable unit: core positions for highlighting and reading position, plus the text
     * offsets and the audio time range derived from them.
     */
    data class TtsSyncSegment(
        val posStart: String,
        val posEnd: String,
        val content: String,
        val textRange: ReadTtsPositionBridge.TextRange,
        val audioRange: ReadTtsPositionBridge.AudioRange
    )

    /**
     * resolvedReadPosition is the chosen segment's posStart, so it can differ from the position
     * the caller passed in.
     */
    data class TtsStartPlaybackResult(
        val targetChapterId: Int,
        val startPositionMs: Int,
        val segment: TtsSyncSegment,
        val segmentIndex: Int,
        val resolvedReadPosition: String
    )

    /**
     * shouldUpdateHighlight is true only when a new core mark was actually added for this call.
     */
    data class TtsPlaybackSyncResult(
        val segment: TtsSyncSegment,
        val segmentIndex: Int,
        val shouldUpdateHighlight: Boolean,
        val readPosition: String
    )

    /**
     * lastHighlightedSegmentIndex is null when no mark is known to be shown, which forces the next
     * progress call to highlight even if the index is unchanged.
     */
    private data class SessionState(
        val bookId: Int,
        val chapterId: Int,
        val segments: List<TtsSyncSegment>,
        val activeSegmentIndex: Int,
        val lastHighlightedSegmentIndex: Int?
    )

    /**
     * Offsets are the untouched txtMap values, while posStart and posEnd are the core positions
     * converted from them, so a position match can be turned back into offsets.
     */
    private data class TxtMapPositionAnchor(
        val startOffset: Int,
        val endOffset: Int,
        val posStart: String,
        val posEnd: String
    )

    /**
     * Null means no session; replaced wholesale by the build methods and by each progress update
     * through copy.
     */
    private var sessionState: SessionState? = null

    /**
     * Idempotent while the current session matches the chapter and still spans the playback time,
     * so it can be called before every progress update without rebuilding each time.
     */
    fun ensurePlaybackSession(
        bookId: Int,
        chapterId: Int,
        chapterStartPosition: String,
        txtMap: List<TtsTextAudioMap>,
        currentPositionMs: Int = 0,
        segmentCount: Int = DEFAULT_CHAPTER_SEGMENT_COUNT
    ): Boolean {
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensurePlaybackSession aborted, invalid bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }
        if (chapterStartPosition.isBlank()) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensurePlaybackSession aborted, empty chapterStartPosition, bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }
        if (txtMap.isEmpty()) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensurePlaybackSession aborted, empty txtMap, bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }

        // A session for this chapter is reused only if the time lies between the first segment's
        // start and the last segment's end; e.g. segments covering 0..60000 ms are rebuilt when
        // currentPositionMs is 75000.
        val existingSession = getMatchedSession(bookId, chapterId)
        if (existingSession != null && isPlaybackCovered(existingSession, currentPositionMs)) {
            return true
        }

        val resolvedSegments = buildChapterResolveResult(
            chapterStartPosition = chapterStartPosition,
            txtMap = txtMap,
            segmentCount = segmentCount
        )
        if (resolvedSegments == null) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensurePlaybackSession aborted, buildChapterResolveResult failed, bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }

        // Segments whose text range yields no audio range are dropped, so indices here need not
        // match the core segment indices.
        val syncSegments = resolvedSegments.segments.mapNotNull { resolved ->
            buildSyncSegment(resolved, txtMap)
        }
        if (syncSegments.isEmpty()) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensurePlaybackSession aborted, syncSegments empty, bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }

        // The active index is found from the audio time, not from a read position, because this
        // path is driven by playback progress.
        val activeSegmentIndex = findSegmentIndexByAudioPosition(
            segments = syncSegments,
            currentPositionMs = currentPositionMs
        )
        // lastHighlightedIndex is null so a freshly built session always tries to highlight its
        // active segment.
        val highlightedSegmentIndex = if (
            applyHighlightIfNeed(
                currentIndex = activeSegmentIndex,
                segments = syncSegments,
                lastHighlightedIndex = null
            )
        ) {
            activeSegmentIndex
        } else {
            null
        }

        sessionState = SessionState(
            bookId = bookId,
            chapterId = chapterId,
            segments = syncSegments,
            activeSegmentIndex = activeSegmentIndex,
            lastHighlightedSegmentIndex = highlightedSegmentIndex
        )
        ILog.i(
            TAG,
            "$LOG_PREFIX ensurePlaybackSession finish, bookId=$bookId, chapterId=$chapterId, segmentCount=${syncSegments.size}, activeIndex=$activeSegmentIndex, currentPositionMs=$currentPositionMs"
        )
        return true
    }

    /**
     * Unlike ensurePlaybackSession, this does not resolve core segments itself; it trusts the
     * caller's resolvedSegments and always replaces the session, even if one for the same chapter
     * exists.
     */
    fun resolveStartPlayback(
        bookId: Int,
        chapterId: Int,
        readPosition: String?,
        txtMap: List<TtsTextAudioMap>,
        resolvedSegments: ResolveSegmentsResult?
    ): TtsStartPlaybackResult? {
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e(
                TAG,
                "resolveStartPlayback aborted, invalid bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }

        // Null and whitespace-only positions both end up empty here and abort the call.
        val normalizedPosition = readPosition.orEmpty().trim()
        if (normalizedPosition.isEmpty()) {
            ILog.e(
                TAG,
                "resolveStartPlayback aborted, empty readPosition, bookId=$bookId"
            )
            return null
        }

        if (txtMap.isEmpty()) {
            ILog.e(
                TAG,
                "resolveStartPlayback aborted, empty txtMap, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }

        ILog.i(
            TAG,
            "resolveStartPlayback start, bookId=$bookId, chapterId=$chapterId, readPosition=$normalizedPosition, txtMapSize=${txtMap.size}"
        )

        if (resolvedSegments == null) {
            ILog.e(
                TAG,
                "resolveStartPlayback aborted, resolvedSegments empty, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }

        val syncSegments = resolvedSegments.segments.mapNotNull { resolved ->
            buildSyncSegment(resolved, txtMap)
        }
        if (syncSegments.isEmpty()) {
            ILog.e(
                TAG,
                "resolveStartPlayback aborted, no syncSegments built, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }

        // Exact posStart/posEnd matches win first, then containment; with no match the caller's
        // start index is clamped, e.g. 7 with 5 segments becomes 4. lastIndex is valid because the
        // list was checked non-empty.
        val startSegmentIndex = findSegmentIndexByReadPosition(normalizedPosition, syncSegments)
            ?: resolvedSegments.startSegmentIndex.coerceIn(0, syncSegments.lastIndex)
        val startSegment = syncSegments[startSegmentIndex]

        val highlightedSegmentIndex = if (
            applyHighlightIfNeed(
                currentIndex = startSegmentIndex,
                segments = syncSegments,
                lastHighlightedIndex = null
            )
        ) {
            startSegmentIndex
        } else {
            null
        }

        sessionState = SessionState(
            bookId = bookId,
            chapterId = chapterId,
            segments = syncSegments,
            activeSegmentIndex = startSegmentIndex,
            lastHighlightedSegmentIndex = highlightedSegmentIndex
        )
        ILog.i(
            TAG,
            "resolveStartPlayback finish, bookId=$bookId, chapterId=$chapterId, startIndex=$startSegmentIndex, startPositionMs=${startSegment.audioRange.startMs}, segmentCount=${syncSegments.size}"
        )
        // Playback should start at the segment's audio start, not at the exact read position
        // inside it, so the caller may rewind slightly.
        return TtsStartPlaybackResult(
            targetChapterId = chapterId,
            startPositionMs = startSegment.audioRange.startMs,
            segment = startSegment,
            segmentIndex = startSegmentIndex,
            resolvedReadPosition = startSegment.posStart
        )
    }

    /**
     * Requires a session for exactly this book and chapter; it does not build one, so
     * ensurePlaybackSession or resolveStartPlayback must run first.
     */
    fun onPlaybackProgress(
        bookId: Int,
        chapterId: Int,
        currentPositionMs: Int
    ): TtsPlaybackSyncResult? {
        val state = getMatchedSession(bookId, chapterId)
        if (state == null) {
            ILog.i(
                TAG,
                "$LOG_PREFIX onPlaybackProgress skipped, session missing, bookId=$bookId, chapterId=$chapterId, currentPositionMs=$currentPositionMs"
            )
            return null
        }

        val segmentIndex = findSegmentIndexByAudioPosition(
            segments = state.segments,
            currentPositionMs = currentPositionMs
        )
        // findSegmentIndexByAudioPosition returns 0 for an empty list, so getOrNull guards the
        // out-of-range case.
        val activeSegment = state.segments.getOrNull(segmentIndex)
        if (activeSegment == null) {
            ILog.e(
                TAG,
                "$LOG_PREFIX onPlaybackProgress segment miss, bookId=$bookId, chapterId=$chapterId, currentPositionMs=$currentPositionMs, segmentIndex=$segmentIndex, segmentSize=${state.segments.size}"
            )
            return null
        }

        // A mark is added only when the index differs from the last highlighted one, so repeated
        // ticks inside one segment cost no core calls.
        val shouldUpdate = applyHighlightIfNeed(
            currentIndex = segmentIndex,
            segments = state.segments,
            lastHighlightedIndex = state.lastHighlightedSegmentIndex
        )
        // The active index always advances, but the highlighted index keeps its old value if
        // building or adding the mark did not happen.
        sessionState = state.copy(
            activeSegmentIndex = segmentIndex,
            lastHighlightedSegmentIndex = if (shouldUpdate) {
                segmentIndex
            } else {
                state.lastHighlightedSegmentIndex
            }
        )
        return TtsPlaybackSyncResult(
            segment = activeSegment,
            segmentIndex = segmentIndex,
            shouldUpdateHighlight = shouldUpdate,
            readPosition = activeSegment.posStart
        )
    }

    /**
     * Goes through onPlaybackProgress, so it also updates the session and may add a core highlight
     * as a side effect.
     */
    fun getCurrentSegment(
        bookId: Int,
        chapterId: Int,
        currentPositionMs: Int
    ): TtsSyncSegment? {
        return onPlaybackProgress(
            bookId = bookId,
            chapterId = chapterId,
            currentPositionMs = currentPositionMs
        )?.segment
    }

    /**
     * Copies only positions and audio times; text ranges and content are not part of the snapshot.
     */
    fun exportPlaybackSession(
        bookId: Int,
        chapterId: Int
    ): IReaderTtsEngine.PlaybackSessionSnapshot? {
        val state = getMatchedSession(bookId, chapterId) ?: return null
        val syncSegments = state.segments.map { segment ->
            IReaderTtsEngine.PlaybackSyncSegment(
                posStart = segment.posStart,
                posEnd = segment.posEnd,
                audioStartMs = segment.audioRange.startMs,
                audioEndMs = segment.audioRange.endMs
            )
        }
        if (syncSegments.isEmpty()) {
            return null
        }
        // Clamped as a guard so the snapshot index always lies within the exported segment list.
        val activeSegmentIndex = state.activeSegmentIndex.coerceIn(0, syncSegments.lastIndex)
        return IReaderTtsEngine.PlaybackSessionSnapshot(
            bookId = state.bookId,
            chapterId = state.chapterId,
            activeSegmentIndex = activeSegmentIndex,
            segments = syncSegments
        )
    }

    /**
     * A null chapterId matches any chapter of the book.
     */
    fun hasSession(bookId: Int, chapterId: Int? = null): Boolean {
        val state = sessionState ?: return false
        if (state.bookId != bookId) {
            return false
        }
        return chapterId == null || state.chapterId == chapterId
    }

    /**
     * Does nothing if the held session belongs to another book or, when given, another chapter;
     * otherwise the core marks are cleared before the state is dropped.
     */
    fun clearSession(bookId: Int, chapterId: Int? = null) {
        val state = sessionState ?: return
        if (state.bookId != bookId) {
            return
        }
        if (chapterId != null && state.chapterId != chapterId) {
            return
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX clearSession, bookId=$bookId, chapterId=${chapterId ?: state.chapterId}"
        )
        clearCoreHighlight()
        sessionState = null
    }

    /**
     * Keeps the segments but forgets the highlighted index, so the next progress call
     * re-highlights the current segment even if it has not changed.
     */
    fun clearHighlight() {
        ILog.i(TAG, "$LOG_PREFIX clearHighlight")
        clearCoreHighlight()
        sessionState = sessionState?.copy(lastHighlightedSegmentIndex = null)
    }

    /**
     * Also moves the highlight, because it is built on onPlaybackProgress; the returned value is
     * the active segment's start position, not an interpolated point inside it.
     */
    fun syncReadingPositionFromPlayback(
        bookId: Int,
        chapterId: Int,
        currentPositionMs: Int
    ): String? {
        val syncResult = onPlaybackProgress(
            bookId = bookId,
            chapterId = chapterId,
            currentPositionMs = currentPositionMs,
        ) ?: return null
        ILog.i(
            TAG,
            "$LOG_PREFIX syncReadingPositionFromPlayback finish, bookId=$bookId, chapterId=$chapterId, currentPositionMs=$currentPositionMs, readPosition=${syncResult.readPosition}"
        )
        return syncResult.readPosition
    }

    /**
     * Entries lacking either position are skipped and a missing content becomes an empty string;
     * any failure from the core is logged and turned into an empty list.
     */
    fun resolveCoreSegments(
        readPosition: String,
        dir: Int = 0,
        num: Int = 20,
        mode: Int = 0,
        isSendMsg: Boolean = false
    ): List<ReadTtsPositionBridge.CoreContentSegment> {
        if (readPosition.isBlank()) {
            return emptyList()
        }
        return try {
            val coreSegments =
                layoutCore.getTTSContent(readPosition, null)
                    ?.mapNotNull { content ->
                        val posStart = content.posStart
                        val posEnd = content.posEnd
                        if (posStart == null || posEnd == null) null
                        else ReadTtsPositionBridge.CoreContentSegment(
                            posStart = posStart,
                            posEnd = posEnd,
                            content = content.content.orEmpty()
                        )
                    }.orEmpty()
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveCoreSegments finish, readPosition=$readPosition, segmentSize=${coreSegments.size}"
            )
            coreSegments
        } catch (error: Throwable) {
            ILog.e(
                TAG,
                "$LOG_PREFIX resolveCoreSegments error, readPosition=$readPosition",
                error
            )
            emptyList()
        }
    }

    /**
     * Resolution always starts at the chapter start, so startSegmentIndex is fixed at 0 and the
     * audio time later selects the active segment.
     */
    private fun buildChapterResolveResult(
        chapterStartPosition: String,
        txtMap: List<TtsTextAudioMap>,
        segmentCount: Int
    ): ResolveSegmentsResult? {
        val coreSegments = resolveCoreSegments(
            readPosition = chapterStartPosition,
            num = segmentCount
        )
        if (coreSegments.isEmpty()) {
            return null
        }
        val syncSegments = mapSegmentsBySequence(
            chapterStartPosition = chapterStartPosition,
            coreSegments = coreSegments,
            txtMap = txtMap
        )
        if (syncSegments.isEmpty()) {
            return null
        }
        return ResolveSegmentsResult(
            startSegmentIndex = 0,
            segments = syncSegments
        )
    }

    /**
     * Entries whose end lies before their start are discarded and the rest sorted by start offset,
     * which both range builders and the early stop in resolvePreciseTextRange rely on.
     */
    private fun mapSegmentsBySequence(
        chapterStartPosition: String,
        coreSegments: List<ReadTtsPositionBridge.CoreContentSegment>,
        txtMap: List<TtsTextAudioMap>
    ): List<SegmentResolveResult> {
        val sortedTxtMap = txtMap
            .filter { segment -> segment.endOffset >= segment.startOffset }
            .sortedBy { segment -> segment.startOffset }
        if (sortedTxtMap.isEmpty()) {
            return emptyList()
        }

        // Both range sets are built for every segment; the precise one is preferred per index and
        // the length-based one fills the gaps.
        val legacyTextRanges = buildLegacyTextRanges(
            coreSegments = coreSegments,
            sortedTxtMap = sortedTxtMap
        )
        val preciseTextRanges = buildPreciseTextRanges(
            chapterStartPosition = chapterStartPosition,
            coreSegments = coreSegments,
            sortedTxtMap = sortedTxtMap
        )

        var preciseHitCount = 0
        // Legacy ranges can be read by index because that list only loses entries from its tail,
        // so surviving entries stay aligned with coreSegments.
        val mapped = coreSegments.mapIndexedNotNull { index, coreSegment ->
            val preciseTextRange = preciseTextRanges[index]
            val legacyTextRange = legacyTextRanges.getOrNull(index)
            val textRange = preciseTextRange ?: legacyTextRange
            if (preciseTextRange != null) {
                preciseHitCount++
            }
            if (textRange == null) {
                null
            } else {
                SegmentResolveResult(
                    segment = coreSegment,
                    textRange = textRange
                )
            }
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX mapSegmentsBySequence finish, chapterStartPosition=$chapterStartPosition, coreSegmentSize=${coreSegments.size}, txtMapSize=${sortedTxtMap.size}, preciseHitCount=$preciseHitCount, resultSize=${mapped.size}"
        )
        return mapped
    }

    /**
     * Lays segments end to end over the txtMap span by content length; e.g. span 100..120 and
     * lengths 5, 10, 10 give 100..104, 105..114, 115..120, and any fourth segment is dropped
     * because the cursor reaches 121.
     */
    private fun buildLegacyTextRanges(
        coreSegments: List<ReadTtsPositionBridge.CoreContentSegment>,
        sortedTxtMap: List<TtsTextAudioMap>
    ): List<ReadTtsPositionBridge.TextRange> {
        val chapterStartOffset = sortedTxtMap.first().startOffset
        val chapterEndOffset = sortedTxtMap.last().endOffset
        var textCursor = chapterStartOffset
        return coreSegments.mapNotNull { coreSegment ->
            if (textCursor > chapterEndOffset) {
                return@mapNotNull null
            }

            // Empty content still takes one character so the cursor always moves forward.
            val segmentLength = coreSegment.content.length.coerceAtLeast(1)
            val startOffset = textCursor.coerceIn(chapterStartOffset, chapterEndOffset)
            val endOffset = (startOffset + segmentLength - 1).coerceAtMost(chapterEndOffset)
            // The cursor never moves backward, so once it passes the span end every later segment
            // is dropped, which keeps the list a prefix of coreSegments.
            textCursor = (endOffset + 1).coerceAtMost(chapterEndOffset + 1)
            ReadTtsPositionBridge.TextRange(startOffset, endOffset)
        }
    }

    /**
     * Returns a map keyed by core segment index containing only segments that overlapped at least
     * one anchor.
     */
    private fun buildPreciseTextRanges(
        chapterStartPosition: String,
        coreSegments: List<ReadTtsPositionBridge.CoreContentSegment>,
        sortedTxtMap: List<TtsTextAudioMap>
    ): Map<Int, ReadTtsPositionBridge.TextRange> {
        if (chapterStartPosition.isBlank() || coreSegments.isEmpty() || sortedTxtMap.isEmpty()) {
            return emptyMap()
        }

        // Two anchor sets are tried because txtMap offsets may be either relative to the chapter
        // start or absolute; a tie in hit count keeps the normalized set.
        val normalizedAnchors = buildTxtMapPositionAnchors(
            chapterStartPosition = chapterStartPosition,
            sortedTxtMap = sortedTxtMap,
            normalizeToFirstOffset = true
        )
        val rawAnchors = buildTxtMapPositionAnchors(
            chapterStartPosition = chapterStartPosition,
            sortedTxtMap = sortedTxtMap,
            normalizeToFirstOffset = false
        )
        val normalizedRanges = resolvePreciseTextRangesByAnchors(
            coreSegments = coreSegments,
            anchors = normalizedAnchors
        )
        val rawRanges = resolvePreciseTextRangesByAnchors(
            coreSegments = coreSegments,
            anchors = rawAnchors
        )
        // Use whichever anchor set matched more segments
        val bestRanges = if (rawRanges.size > normalizedRanges.size) {
            rawRanges
        } else {
            normalizedRanges
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX buildPreciseTextRanges finish, chapterStartPosition=$chapterStartPosition, normalizedHitCount=${normalizedRanges.size}, rawHitCount=${rawRanges.size}, useRaw=${rawRanges.size > normalizedRanges.size}"
        )
        return bestRanges
    }

    /**
     * With normalization, offsets 100..120 become char indexes 0..20 from the chapter start;
     * without it, 100..120 are used directly. Entries whose start or end cannot be converted are
     * dropped.
     */
    private fun buildTxtMapPositionAnchors(
        chapterStartPosition: String,
        sortedTxtMap: List<TtsTextAudioMap>,
        normalizeToFirstOffset: Boolean
    ): List<TxtMapPositionAnchor> {
        val baseOffset = if (normalizeToFirstOffset) {
            sortedTxtMap.firstOrNull()?.startOffset ?: return emptyList()
        } else {
            0
        }
        return sortedTxtMap.mapNotNull { audioSegment ->
            val normalizedStart = (audioSegment.startOffset - baseOffset).coerceAtLeast(0)
            // Coerced so an anchor's end position is never converted from an index before its
            // start.
            val normalizedEnd = (audioSegment.endOffset - baseOffset).coerceAtLeast(normalizedStart)
            val posStart = resolvePositionByCharIndex(
                chapterStartPosition = chapterStartPosition,
                charIndex = normalizedStart
            ) ?: return@mapNotNull null
            val posEnd = resolvePositionByCharIndex(
                chapterStartPosition = chapterStartPosition,
                charIndex = normalizedEnd
            ) ?: return@mapNotNull null
            TxtMapPositionAnchor(
                startOffset = audioSegment.startOffset,
                endOffset = audioSegment.endOffset,
                posStart = posStart,
                posEnd = posEnd
            )
        }
    }

    /**
     * Uses LinkedHashMap so entries keep segment order, which the logging and map lookups do not
     * depend on but iteration would.
     */
    private fun resolvePreciseTextRangesByAnchors(
        coreSegments: List<ReadTtsPositionBridge.CoreContentSegment>,
        anchors: List<TxtMapPositionAnchor>
    ): Map<Int, ReadTtsPositionBridge.TextRange> {
        if (anchors.isEmpty()) {
            return emptyMap()
        }
        val mapped = LinkedHashMap<Int, ReadTtsPositionBridge.TextRange>(coreSegments.size)
        coreSegments.forEachIndexed { index, coreSegment ->
            val textRange = resolvePreciseTextRange(
                posStart = coreSegment.posStart,
                posEnd = coreSegment.posEnd,
                anchors = anchors
            )
            if (textRange != null) {
                mapped[index] = textRange
            }
        }
        return mapped
    }

    /**
     * Merges every anchor that overlaps the segment into one offset range; e.g. anchors 0..9,
     * 10..19, 20..29 with the segment touching the second and third give 10..29.
     */
    private fun resolvePreciseTextRange(
        posStart: String,
        posEnd: String,
        anchors: List<TxtMapPositionAnchor>
    ): ReadTtsPositionBridge.TextRange? {
        var startOffset = -1
        var endOffset = -1
        for (anchor in anchors) {
            if (isPositionRangeIntersect(
                    rangeStart = posStart,
                    rangeEnd = posEnd,
                    targetStart = anchor.posStart,
                    targetEnd = anchor.posEnd
                )
            ) {
                // The first overlapping anchor fixes the start and each later overlap extends the
                // end, relying on anchors being sorted by offset.
                if (startOffset < 0) {
                    startOffset = anchor.startOffset
                }
                endOffset = anchor.endOffset
            } else if (endOffset >= 0 && isPositionAfter(anchor.posStart, posEnd)) {
                break
            }
        }
        return if (startOffset >= 0 && endOffset >= startOffset) {
            ReadTtsPositionBridge.TextRange(startOffset, endOffset)
        } else {
            null
        }
    }

    /**
     * Returns null when the bridge finds no audio range for the text range, and callers drop such
     * segments.
     */
    private fun buildSyncSegment(
        resolved: SegmentResolveResult,
        txtMap: List<TtsTextAudioMap>
    ): TtsSyncSegment? {
        val audioRange = ReadTtsPositionBridge.resolveAudioRange(
            txtMap = txtMap,
            textRange = resolved.textRange
        ) ?: return null
        return TtsSyncSegment(
            posStart = resolved.segment.posStart,
            posEnd = resolved.segment.posEnd,
            content = resolved.segment.content,
            textRange = resolved.textRange,
            audioRange = audioRange
        )
    }

    /**
     * Two passes so an exact boundary match anywhere in the list beats an earlier segment that
     * merely contains the position.
     */
    private fun findSegmentIndexByReadPosition(
        readPosition: String,
        segments: List<TtsSyncSegment>
    ): Int? {
        if (readPosition.isBlank() || segments.isEmpty()) {
            return null
        }

        segments.forEachIndexed { index, segment ->
            if (segment.posStart == readPosition || segment.posEnd == readPosition) {
                return index
            }
        }

        segments.forEachIndexed { index, segment ->
            if (isPositionWithinSegment(readPosition, segment.posStart, segment.posEnd)) {
                return index
            }
        }
        return null
    }

    /**
     * Picks the first segment whose inclusive audio range holds the time; otherwise clamps to the
     * first or last segment, or for a gap takes the next segment. E.g. ranges 0..1000 and
     * 1500..2500 with time 1200 give index 1.
     */
    private fun findSegmentIndexByAudioPosition(
        segments: List<TtsSyncSegment>,
        currentPositionMs: Int
    ): Int {
        if (segments.isEmpty()) {
            return 0
        }

        segments.forEachIndexed { index, segment ->
            if (currentPositionMs in segment.audioRange.startMs..segment.audioRange.endMs) {
                return index
            }
        }

        if (currentPositionMs <= segments.first().audioRange.startMs) {
            return 0
        }
        if (currentPositionMs >= segments.last().audioRange.endMs) {
            return segments.lastIndex
        }

        for (index in segments.indices) {
            if (currentPositionMs < segments[index].audioRange.startMs) {
                return index
            }
        }
        return segments.lastIndex
    }

    /**
     * Returns false without touching the core when the index is unchanged, out of range, or no
     * mark can be built, so callers keep the old highlighted index.
     */
    private fun applyHighlightIfNeed(
        currentIndex: Int,
        segments: List<TtsSyncSegment>,
        lastHighlightedIndex: Int?
    ): Boolean {
        if (currentIndex == lastHighlightedIndex) {
            return false
        }

        val segment = segments.getOrNull(currentIndex) ?: return false
        val highlightMark = ReadTtsPositionBridge.buildHighlightMark(
            ReadTtsPositionBridge.CoreContentSegment(
                posStart = segment.posStart,
                posEnd = segment.posEnd,
                content = segment.content
            )
        ) ?: return false

        // A failure inside the core call is only logged, so this still reports true once a mark
        // was built.
        addCoreHighlight(highlightMark)
        ILog.i(
            TAG,
            "$LOG_PREFIX applyHighlightIfNeed, currentIndex=$currentIndex, posStart=${highlightMark.posStart}, posEnd=${highlightMark.posEnd}"
        )
        return true
    }

    /**
     * Errors are swallowed so a failing core mark never interrupts playback sync.
     */
    private fun addCoreHighlight(mark: ReadTtsPositionBridge.HighlightMark) {
        try {
            layoutCore.addTTSMark(mark.posStart, mark.posEnd, mark.byStart)
        } catch (error: Throwable) {
            ILog.e(
                TAG,
                "$LOG_PREFIX addCoreHighlight error, posStart=${mark.posStart}, posEnd=${mark.posEnd}",
                error
            )
        }
    }

    private fun clearCoreHighlight() {
        try {
            layoutCore.clrTTSMark()
        } catch (error: Throwable) {
            ILog.e(TAG, "$LOG_PREFIX clearCoreHighlight error", error)
        }
    }

    /**
     * A blank argument or a comparison error both count as not inside, so the caller moves on to
     * the next segment.
     */
    private fun isPositionWithinSegment(
        readPosition: String,
        posStart: String,
        posEnd: String
    ): Boolean {
        if (readPosition.isBlank() || posStart.isBlank() || posEnd.isBlank()) {
            return false
        }
        return try {
            // This core is the imported com.torbedor.iReader.JNI.core. The constructor parameter
            // of the same name is not a property and is not visible in member functions. Both ends
            // are inclusive.
            core.comparePosition(readPosition, posStart) >= 0 &&
                core.comparePosition(readPosition, posEnd) <= 0
        } catch (error: Throwable) {
            ILog.e(
                TAG,
                "$LOG_PREFIX isPositionWithinSegment error, readPosition=$readPosition, posStart=$posStart, posEnd=$posEnd",
                error
            )
            false
        }
    }

    /**
     * Strictly greater; equal positions are not after each other.
     */
    private fun isPositionAfter(left: String, right: String): Boolean {
        if (left.isBlank() || right.isBlank()) {
            return false
        }
        return try {
            core.comparePosition(left, right) > 0
        } catch (error: Throwable) {
            ILog.e(
                TAG,
                "$LOG_PREFIX isPositionAfter error, left=$left, right=$right",
                error
            )
            false
        }
    }

    /**
     * Inclusive overlap test: the ranges intersect when each starts no later than the other ends,
     * so ranges that share only an endpoint count as intersecting.
     */
    private fun isPositionRangeIntersect(
        rangeStart: String,
        rangeEnd: String,
        targetStart: String,
        targetEnd: String
    ): Boolean {
        if (
            rangeStart.isBlank() ||
            rangeEnd.isBlank() ||
            targetStart.isBlank() ||
            targetEnd.isBlank()
        ) {
            return false
        }
        return try {
            core.comparePosition(rangeStart, targetEnd) <= 0 &&
                core.comparePosition(rangeEnd, targetStart) >= 0
        } catch (error: Throwable) {
            ILog.e(
                TAG,
                "$LOG_PREFIX isPositionRangeIntersect error, rangeStart=$rangeStart, rangeEnd=$rangeEnd, targetStart=$targetStart, targetEnd=$targetEnd",
                error
            )
            false
        }
    }

    /**
     * A mismatch is logged but the held session is left in place; only the build methods or
     * clearSession replace it.
     */
    private fun getMatchedSession(bookId: Int, chapterId: Int): SessionState? {
        val state = sessionState ?: return null
        return if (state.bookId == bookId && state.chapterId == chapterId) {
            state
        } else {
            ILog.i(
                TAG,
                "$LOG_PREFIX getMatchedSession skipped, sessionBookId=${state.bookId}, sessionChapterId=${state.chapterId}, bookId=$bookId, chapterId=$chapterId"
            )
            null
        }
    }

    /**
     * Checks the whole span of the session rather than each segment, so a time in a gap between
     * segments still counts as covered.
     */
    private fun isPlaybackCovered(
        state: SessionState,
        currentPositionMs: Int
    ): Boolean {
        val firstSegment = state.segments.firstOrNull() ?: return false
        val lastSegment = state.segments.lastOrNull() ?: return false
        return currentPositionMs in firstSegment.audioRange.startMs..lastSegment.audioRange.endMs
    }

    /**
     * Blank results are normalized to null so failed conversions and empty positions are treated
     * alike by the anchor builder.
     */
    private fun resolvePositionByCharIndex(
        chapterStartPosition: String,
        charIndex: Int
    ): String? {
        return try {
            layoutCore.convertPosition(chapterStartPosition, charIndex)
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        } catch (error: Throwable) {
            ILog.e(
                TAG,
                "$LOG_PREFIX resolvePositionByCharIndex error, chapterStartPosition=$chapterStartPosition, charIndex=$charIndex",
                error
            )
            null
        }
    }

    private companion object {
        const val TAG = "TtsProgressSyncManager"
        const val LOG_PREFIX = "[TTS_SYNC]"
        /**
         * Default segmentCount for ensurePlaybackSession when the caller gives none.
         */
        const val DEFAULT_CHAPTER_SEGMENT_COUNT = 1000
    }
}
