/*
 * Defers opening the TTS player until the app comes back to the foreground. schedule stores one
 * pending TtsPlayerIntent and replaces any earlier one. It also makes sure a foreground listener
 * is registered exactly once. Each foreground event then runs handleAppForeground, which takes one
 * of three paths. If a TtsPlayerActivity is already on top, it consumes the intent there and may
 * show the cashier. If there is no usable top activity, it keeps the intent. Otherwise it clears
 * the intent and opens the player from the top activity. The pending field is the only shared
 * state, and it is cleared through an identity check so that a newer schedule is not lost.
 */
package com.torbedor.readnovel.tts.impl

import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent

internal object TtsForegroundOpenPlayerManager {

    private const val TAG = "TtsTrialFlow"

    /**
     * Holds at most one intent. A later schedule overwrites an earlier one, and the intent stays
     * set until a foreground pass consumes it or clear is called.
     */
    @Volatile
    private var pendingIntent: TtsPlayerIntent? = null

    @Volatile
    private var hasInitialized = false

    /**
     * Registered in ensureInitialized and not unregistered anywhere in this object, so every
     * foreground transition after the first schedule checks the pending intent.
     */
    private val appLifecycleListener = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground() {
            handleAppForeground("app_foreground")
        }

        override fun onBackground() = Unit
    }

    /**
     * Double-checked locking. The volatile flag lets repeat calls return without taking the lock,
     * and the second check inside the lock stops two threads from both registering the listener.
     */
    fun ensureInitialized() {
        if (hasInitialized) {
            return
        }
        synchronized(this) {
            if (hasInitialized) {
                return
            }
            ForegroundMonitor.getInstance().register(appLifecycleListener)
            hasInitialized = true
            ILog.i(TAG, "[TTS_TRIAL_END] 前后台恢复播放器监听初始化完成")
        }
    }

    fun schedule(intent: TtsPlayerIntent) {
        ensureInitialized()
        synchronized(this) { pendingIntent = intent }
        ILog.i(
            TAG,
            "[TTS_TRIAL_END] schedule foreground open player, " +
                "bookId=${intent.bookId}, chapterId=${intent.chapterId}, showCashier=${intent.showCashierDialogOnEnter}, " +
                "entry=${intent.entry}, source=${intent.source}"
        )
    }

    fun clear(reason: String = "") {
        val cachedIntent = pendingIntent
        pendingIntent = null
        ILog.i(
            TAG,
            "[TTS_TRIAL_END] clear pending foreground open, " +
                "reason=$reason, cachedBookId=${cachedIntent?.bookId}, " +
                "cachedChapterId=${cachedIntent?.chapterId}, cachedShowCashier=${cachedIntent?.showCashierDialogOnEnter}"
        )
    }

    /**
     * Compares by identity, so if schedule stored a newer intent after handleAppForeground read
     * the old one, the newer intent survives.
     */
    private fun clearIfPending(expected: TtsPlayerIntent, reason: String) {
        synchronized(this) {
            if (pendingIntent === expected) {
                clear(reason)
            }
        }
    }

    private fun handleAppForeground(reason: String) {
        // The field is read once, so the whole pass works on the same intent even if schedule
        // replaces it meanwhile.
        val targetIntent = pendingIntent ?: return
        val topActivity = ActivityStack.getInstance().getTopActivity()
        val onPlayerPage = topActivity is TtsPlayerActivity
        val foregroundMonitor = ForegroundMonitor.getInstance()
        if (!foregroundMonitor.isForeground()) {
            ILog.i(
                TAG,
                "[TTS_TRIAL_END] skip foreground open, app not foreground, " +
                    "reason=$reason, bookId=${targetIntent.bookId}, chapterId=${targetIntent.chapterId}"
            )
            return
        }

        if (onPlayerPage) {
            // The intent is cleared before the cashier call, so it counts as consumed even when
            // showTtsCashier reports it was not handled.
            clearIfPending(targetIntent, reason = "already_on_player")
            if (targetIntent.showCashierDialogOnEnter) {
                val handled = Tts.showTtsCashier(
                    TtsCashierIntent(
                        bookId = targetIntent.bookId,
                        chapterId = targetIntent.chapterId,
                        source = targetIntent.source,
                        entry = targetIntent.entry,
                        trigger = "tts_player_trial_end_foreground_resume",
                        context = topActivity
                    )
                )
                ILog.i(
                    TAG,
                    "[TTS_TRIAL_END] consume foreground open on player page cashier " +
                        "handled=$handled, reason=$reason, bookId=${targetIntent.bookId}, chapterId=${targetIntent.chapterId}"
                )
            }
            ILog.i(
                TAG,
                "[TTS_TRIAL_END] consume foreground open on player page, " +
                    "reason=$reason, bookId=${targetIntent.bookId}, " +
                    "chapterId=${targetIntent.chapterId}, showCashier=${targetIntent.showCashierDialogOnEnter}"
            )
            return
        }

        // The intent stays pending. The listener is the only caller here, so the retry happens on
        // the next foreground event.
        if (topActivity == null || topActivity.isFinishing || topActivity.isDestroyed) {
            ILog.i(
                TAG,
                "[TTS_TRIAL_END] wait valid activity before foreground open, " +
                    "reason=$reason, bookId=${targetIntent.bookId}, chapterId=${targetIntent.chapterId}, " +
                    "topActivity=${topActivity?.javaClass?.simpleName}"
            )
            return
        }

        clearIfPending(targetIntent, reason = "open_player_on_foreground")
        ILog.i(
            TAG,
            "[TTS_TRIAL_END] open player on foreground, reason=$reason, bookId=${targetIntent.bookId}, " +
                "chapterId=${targetIntent.chapterId}, showCashier=${targetIntent.showCashierDialogOnEnter}, " +
                "topActivity=${topActivity.javaClass.simpleName}"
        )
        // The copy swaps in the live top activity as the launch context in place of whatever
        // context the scheduled intent carried.
        Tts.gotoTtsPlayer(
            targetIntent.copy(context = topActivity)
        )
    }
}
