/*
 * Holds one immutable snapshot of the player screen's state: book and chapter identity, shelf and
 * download status, playback position, speed and state, chapter access and purchase flags, and
 * display and error flags. As a data class of vals, it changes only by building a new instance,
 * for example with copy, and two instances are equal only when every field matches.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.readnovel.tts.api.TtsPlayState

/**
 * Every property has a default, so TtsPlayerUiState() gives a starting state: playState IDLE,
 * speed 1.0, position and duration 0, currentChapterCanRead true, and canPlayPrev and canPlayNext
 * false.
 */
data class TtsPlayerUiState(
    val bookId: Int = 0,
    val chapterId: Int = 0,
    val chapterCount: Int = 0,
    val isShortBook: Boolean = false,
    val bookName: String? = null,
    val authorName: String? = null,
    val chapterTitle: String? = null,
    val coverUrl: String? = null,
    val isInShelf: Boolean = false,
    val isAddingShelf: Boolean = false,
    val isLoadingBookDetail: Boolean = false,
    val isDownloading: Boolean = false,
    val downloadProgressPercent: Int? = null,
    val currentPositionMs: Int = 0,
    val durationMs: Int = 0,
    val playbackSpeed: Float = 1.0f,
    val playState: TtsPlayState = TtsPlayState.IDLE,
    val chapterAsset: ChapAsset? = null,
    val currentChapterCanRead: Boolean = true,
    val currentChapterAssetType: String = "",
    val currentChapterUnlockType: String = "",
    val canPlayPrev: Boolean = false,
    val canPlayNext: Boolean = false,
    val showCatalogBulkBuy: Boolean = false,
    val catalogDiscountText: String? = null,
    val pendingTrialBlockedCashier: Boolean = false,
    val isLandscapeDisplay: Boolean = false,
    val shelfError: String? = null,
    val useStaticCover: Boolean = false,
    val isFinished: Boolean = false,
    val waitingWifiDownload: Boolean = false,
    val errorMessage: String? = null,
    val showResumePrompt: Boolean = false,
    val isOffline: Boolean = false,
)
