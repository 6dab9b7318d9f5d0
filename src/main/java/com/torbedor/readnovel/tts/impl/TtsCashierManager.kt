/*
 * Opens the TTS VIP cashier dialog over the TTS player screen, filling in missing book and chapter
 * details from live playback info and a stored playback snapshot. show first picks a host
 * activity: the intent's context if it is a FragmentActivity, otherwise the top activity on the
 * stack. It refuses when that activity is missing, finishing, destroyed or not the player. Before
 * showing the cashier it clears pending open-player and trial-end prompts and dismisses any
 * trial-end dialog on screen. Any exception thrown while building or showing the dialog is logged
 * and reported as false.
 */
package com.torbedor.readnovel.tts.impl

import androidx.fragment.app.FragmentActivity

import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.eva.readUI.ui.dialog.VipCashierDialog
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent

object TtsCashierManager {

    private const val TAG = "TtsCashierManager"
    private const val DEFAULT_IS_DARK = true

    /**
     * Returns true only when the dialog show call and the steps after it complete without
     * throwing; every abort path and every caught exception returns false.
     */
    fun show(intent: TtsCashierIntent): Boolean {
        val hostActivity = when (val context = intent.context) {
            is FragmentActivity -> context
            else -> ActivityStack.getInstance().topActivity as? FragmentActivity
        }
        ILog.i(
            TAG,
            "show cashier start, bookId=${intent.bookId}, chapterId=${intent.chapterId}" +
                    ", chapterName=${intent.chapterName}, source=${intent.source}" +
                    ", entry=${intent.entry}, trigger=${intent.trigger}" +
                    ", fallbackToVipPage=${intent.fallbackToVipPage}" +
                    ", hostActivity=${hostActivity?.javaClass?.simpleName}"
        )
        if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) {
            ILog.e(
                TAG,
                "show cashier aborted, hostActivity invalid, bookId=${intent.bookId}" +
                        ", chapterId=${intent.chapterId}, trigger=${intent.trigger}"
            )
            return false
        }
        if (hostActivity !is TtsPlayerActivity) {
            ILog.i(
                TAG,
                "show cashier aborted, hostActivity is not TtsPlayerActivity" +
                        ", hostActivity=${hostActivity.javaClass.simpleName}" +
                        ", trigger=${intent.trigger}"
            )
            return false
        }

        return runCatching {
            val playbackInfo = Tts.playbackInfoLiveData.value
            val snapshot = TtsPlaybackSnapshotStore.get()
            // Each id takes the first positive value from the intent, then playback info, then the
            // snapshot, and the snapshot value is used even when it is zero. For example,
            // intent.bookId 0 with playback bookId 42 resolves to 42.
            val bookId = intent.bookId.takeIf { it > 0 }
                ?: playbackInfo?.bookId?.takeIf { it > 0 }
                ?: snapshot.bookId
            val chapterId = intent.chapterId.takeIf { it > 0 }
                ?: playbackInfo?.chapterId?.takeIf { it > 0 }
                ?: snapshot.chapterId
            val bookName = playbackInfo?.bookName
                ?.takeIf { it.isNotBlank() }
                ?: snapshot.bookName
            val chapterName = intent.chapterName?.takeIf { it.isNotBlank() }
                ?: playbackInfo?.chapterTitle?.takeIf { it.isNotBlank() }
                ?: snapshot.chapterTitle?.takeIf { snapshot.chapterId == chapterId && it.isNotBlank() }
            // The short-book flag is taken only from a source whose bookId matches the resolved
            // book. Matching playback info wins even when its flag is false.
            val isShortBook = when {
                playbackInfo != null && playbackInfo.bookId == bookId -> playbackInfo.isShortBook
                snapshot.isShortBook == true && snapshot.bookId == bookId -> true
                else -> false
            }
            // Turns the chapter id into a zero-based index clamped at zero: chapterId 5 gives 4,
            // and 0 or a negative id gives 0.
            val chapIndex = (chapterId - 1).coerceAtLeast(0)
            // Pending prompts are cleared first so a queued open-player or trial-end dialog cannot
            // appear over or after the cashier; the reason string carries the trigger.
            TtsForegroundOpenPlayerManager.clear("cashier_show_${intent.trigger}")
            TtsTrialEndPremiumDialogManager.clearPending("cashier_show_${intent.trigger}")
            TtsTrialEndPremiumDialog.dismissCurrent(hostActivity)

            VipCashierDialog.show(
                hostActivity.supportFragmentManager,
                bookId,
                bookName,
                chapIndex,
                chapterName,
                ConfigManager.getReadTheme().isNightMode,
                isShortBook,
                "tts_vip_popup"
            )
            ILog.i(
                TAG,
                "show cashier success, bookId=$bookId, chapterId=$chapterId" +
                        ", chapterName=$chapterName, chapIndex=$chapIndex, trigger=${intent.trigger}"
            )
            // Any trigger containing "trial_end" also marks the book as trial-ended. This runs
            // only after the dialog was shown without an exception.
            if (intent.trigger.contains("trial_end")) {
                ReadTtsManager.markTrialEndedForBook(bookId, "tts_cashier_${intent.trigger}")
            }
            true
        }.getOrElse { throwable ->
            ILog.e(
                TAG,
                "show cashier error, bookId=${intent.bookId}, chapterId=${intent.chapterId}, trigger=${intent.trigger}",
                throwable
            )
            false
        }
    }
}
