/*
 * Builds Args from the intent's extras with two local readers. int accepts an Int or a numeric
 * String and otherwise falls back to its default, while string turns any value into text. The
 * chapter id defaults to 1 and the other ints to 0.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.content.Intent

/**
 * Reads the player's arguments from its intent: the app's own calls put typed extras, a link's
 * route puts its query values as strings.
 */
object TtsDeepLinkArgsResolver {

    data class Args(
        val bookId: Int,
        val chapterId: Int,
        val source: String,
        val entry: String,
        val bookName: String?,
        val chapterTitle: String?,
        val readPosition: String?,
        val startPositionMs: Int,
        val showCashierDialogOnEnter: Boolean
    )

    @Suppress("DEPRECATION")
    fun resolve(intent: Intent): Args {
        val extras = intent.extras
        /**
         * A non-numeric string gives the default; for example, CID "abc" yields 1.
         */
        fun int(key: String, default: Int = 0): Int = when (val value = extras?.get(key)) {
            is Int -> value
            is String -> value.toIntOrNull() ?: default
            else -> default
        }
        fun string(key: String): String? = extras?.get(key)?.toString()
        /**
         * A missing source or entry becomes empty. showCashierDialogOnEnter is true only for the
         * text "true" in any case, so a missing extra gives false.
         */
        return Args(
            bookId = int(TtsPlayerActivity.BID),
            chapterId = int(TtsPlayerActivity.CID, 1),
            source = string(TtsPlayerActivity.SOURCE).orEmpty(),
            entry = string(TtsPlayerActivity.ENTRY).orEmpty(),
            bookName = string(TtsPlayerActivity.BOOK_NAME),
            chapterTitle = string(TtsPlayerActivity.CHAPTER_TITLE),
            readPosition = string(TtsPlayerActivity.READ_POSITION),
            startPositionMs = int(TtsPlayerActivity.START_POSITION_MS),
            showCashierDialogOnEnter = string(TtsPlayerActivity.SHOW_CASHIER_DIALOG_ON_ENTER).toBoolean()
        )
    }
}
