/*
 * Keeps one in-memory playback snapshot, replaced as a whole copy on every write, and mirrors it
 * into TtsPlaybackLiveDataStore. update merges the caller's values with the current snapshot and
 * keeps names, cover and chapter title only while the book, or for titles the chapter, stays the
 * same. markChapterSwitching and clearChapterSwitching set or reset the switching flag and its
 * target chapter, and clear resets both stores to defaults.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog

// Holds the current playback snapshot and syncs it to TtsPlaybackLiveDataStore.
object TtsPlaybackSnapshotStore {

    private const val TAG = "TtsPlaybackSnapshot"

    @Volatile
    private var snapshot = TtsPlaybackSnapshot()

    fun get(): TtsPlaybackSnapshot = snapshot

    /**
     * Each parameter defaults to the current field, so callers pass only what changed; source,
     * counts and flags are stored as given, with no blank fallback.
     */
    fun update(
        bookId: Int = snapshot.bookId,
        chapterId: Int = snapshot.chapterId,
        bookName: String? = snapshot.bookName,
        chapterTitle: String? = snapshot.chapterTitle,
        authorName: String? = snapshot.authorName,
        coverUrl: String? = snapshot.coverUrl,
        source: String = snapshot.source,
        chapterCount: Int = snapshot.chapterCount,
        isShortBook: Boolean? = snapshot.isShortBook,
        isChapterSwitching: Boolean = snapshot.isChapterSwitching,
        switchingChapterId: Int = snapshot.switchingChapterId,
        syncLiveData: Boolean = true
    ) {
        val current = snapshot
        // Example: current bookId 5 and new bookId 5 give a stable context; a new bookId of 0 or 6
        // does not, so a blank name, author or cover becomes null instead of the old value.
        val hasStableBookContext = bookId > 0 && bookId == current.bookId
        val hasStableChapterContext = hasStableBookContext && chapterId > 0 && chapterId == current.chapterId

        // Blank values fall back to the current snapshot only for the same book;
        // the chapter title needs the same chapter, then falls back to the saved playback record.
        val resolvedBookName = bookName
            ?.takeIf { it.isNotBlank() }
            ?: current.bookName.takeIf { hasStableBookContext }
        val resolvedAuthorName = authorName
            ?.takeIf { it.isNotBlank() }
            ?: current.authorName.takeIf { hasStableBookContext }
        val resolvedCoverUrl = coverUrl
            ?.takeIf { it.isNotBlank() }
            ?: current.coverUrl.takeIf { hasStableBookContext }
        // The last fallback reads the saved record for bookId and uses its title only if its
        // chapterId equals the new one.
        val resolvedChapterTitle = chapterTitle
            ?.takeIf { it.isNotBlank() }
            ?: current.chapterTitle.takeIf { hasStableChapterContext && !it.isNullOrBlank() }
            ?: TtsPlaybackRecordManager.getRecord(bookId)
                ?.takeIf { it.chapterId == chapterId }
                ?.chapterTitle
                ?.takeIf { !it.isNullOrBlank() }

        snapshot = current.copy(
            bookId = bookId,
            chapterId = chapterId,
            bookName = resolvedBookName,
            chapterTitle = resolvedChapterTitle,
            authorName = resolvedAuthorName,
            coverUrl = resolvedCoverUrl,
            source = source,
            chapterCount = chapterCount,
            isShortBook = isShortBook,
            isChapterSwitching = isChapterSwitching,
            switchingChapterId = switchingChapterId
        )
        // This logs only when the cover was carried over from the current snapshot because the
        // passed one was blank.
        if (hasStableBookContext && (coverUrl.isNullOrBlank()) && !resolvedCoverUrl.isNullOrBlank()) {
            ILog.i(TAG, "reuse current cover for same book snapshot, bookId=$bookId, chapterId=$chapterId")
        }
        if ((chapterTitle.isNullOrBlank()) && !resolvedChapterTitle.isNullOrBlank()) {
            ILog.i(
                TAG,
                "reuse chapterTitle for snapshot, bookId=$bookId, chapterId=$chapterId, resolvedChapterTitle=$resolvedChapterTitle"
            )
        }
        // When syncLiveData is false, observers keep the previous value until a later write syncs.
        if (syncLiveData) {
            TtsPlaybackLiveDataStore.syncSnapshot(snapshot)
        } else {
            ILog.i(TAG, "[TTS_READER_ENTRY_TRACE] skip sync snapshot to liveData, bookId=$bookId, chapterId=$chapterId")
        }
    }

    fun clear() {
        snapshot = TtsPlaybackSnapshot()
        TtsPlaybackLiveDataStore.clear()
    }

    /**
     * Nothing happens without a loaded book or with a target id of zero or less; chapterId stays
     * unchanged until a later update sets it.
     */
    fun markChapterSwitching(targetChapterId: Int) {
        if (snapshot.bookId <= 0 || targetChapterId <= 0) {
            return
        }
        snapshot = snapshot.copy(
            isChapterSwitching = true,
            switchingChapterId = targetChapterId
        )
        ILog.i(
            TAG,
            "markChapterSwitching, bookId=${snapshot.bookId}, " +
                "currentChapterId=${snapshot.chapterId}, targetChapterId=$targetChapterId"
        )
        TtsPlaybackLiveDataStore.syncSnapshot(snapshot)
    }

    /**
     * When no switch is marked, this returns early, so no redundant snapshot is pushed to live
     * data.
     */
    fun clearChapterSwitching(reason: String) {
        if (!snapshot.isChapterSwitching) {
            return
        }
        snapshot = snapshot.copy(
            isChapterSwitching = false,
            switchingChapterId = 0
        )
        ILog.i(
            TAG,
            "clearChapterSwitching, reason=$reason, bookId=${snapshot.bookId}, chapterId=${snapshot.chapterId}"
        )
        TtsPlaybackLiveDataStore.syncSnapshot(snapshot)
    }
}
