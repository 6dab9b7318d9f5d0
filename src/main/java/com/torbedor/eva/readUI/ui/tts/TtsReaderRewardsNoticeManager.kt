/*
 * Decides whether to show a TTS rewards notice dialog over the long-book or short-book reader, and
 * shows it at most once per day. Reader fragments report context changes. Each report builds a
 * ReaderNoticeContext snapshot, which requestPresentationIfNeeded runs through ordered checks:
 * eligibility, trigger reason, a welfare task switch loaded asynchronously and cached per
 * day/account/language key, the reward tab, the daily limit, and blocking UI. When no trigger
 * applies yet, a single delayed main-looper runnable re-runs the flow later. Disappear callbacks
 * cancel that reader's pending check and dismiss the dialog.
 */
package com.torbedor.eva.readUI.ui.tts

import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TtsReaderRewardsNoticeManager {

    private const val TAG = "TtsReaderRewardsNotice"

    /**
     * Ids of notifications that count as blocking UI while they appear in the system's active
     * notification list.
     */
    private val CUSTOM_NOTIFICATION_IDS = setOf(1001, 1002, 1003, 1004, 1005)
    /**
     * Used both to request the task and to validate it; isTaskAvailable rejects any other subtype,
     * so a fallback task with a different subtype never enables the notice.
     */
    private const val TASK_SUB_TYPE = "gradient_listen_read_time"
    private const val REQUEST_MODULE_TYPE = "daily_task"
    /**
     * Day component of the cache key; when the formatted day changes, the key changes and the task
     * is loaded again.
     */
    private const val REQUEST_DATE_FORMAT = "yyyyMMdd"
    /**
     * 5 * 60 * 1000 = 300000 ms of page stay time is needed for the READ_DURATION trigger.
     */
    private const val READ_DURATION_THRESHOLD_MILLIS = 5 * 60 * 1000L

    /**
     * The string values are what the dialog receives as the trigger reason.
     */
    private enum class TriggerReason(val value: String) {
        FIRST_ENTER("first_enter"),
        READ_DURATION("read_duration")
    }

    /**
     * Snapshot of one reader for a single check. openPlayer and recheck reach the fragment only
     * through a WeakReference, so a stored recheck does not keep the fragment alive.
     */
    private data class ReaderNoticeContext(
        val activity: FragmentActivity,
        val hostKey: String,
        val bookId: Int,
        val bookName: String,
        val chapterId: String,
        val chapterName: String,
        val page: String,
        val pageType: String,
        val isShortBook: Boolean,
        val isEligibleForPresentation: Boolean,
        val readTimeMs: Long,
        val openPlayer: () -> Boolean,
        val recheck: () -> Unit
    )

    /**
     * At most one pending check exists; hostKey and bookId identify the reader and book it belongs
     * to.
     */
    private data class PendingReadDurationCheck(
        val hostKey: String,
        val bookId: Int,
        val recheck: () -> Unit
    )

    /**
     * Welfare responses and delayed checks are all posted to the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Result of the last successful load; it is only consulted when requestedKey equals the
     * current key.
     */
    private var switchTask: TaskItemModel? = null
    /**
     * Key of the last completed load; empty until a load succeeds.
     */
    private var requestedKey = ""
    /**
     * Key of the request in flight, or empty when idle; responses whose key no longer matches are
     * dropped.
     */
    private var requestKey = ""
    /**
     * Only one callback is kept, so a later caller replaces an earlier one and only the last runs
     * after the load.
     */
    private var pendingSwitchRecheck: (() -> Unit)? = null
    private var pendingReadDurationCheck: PendingReadDurationCheck? = null
    /**
     * The slot is cleared before invoking, so the recheck can schedule a fresh check without
     * seeing itself as pending.
     */
    private val readDurationRunnable = Runnable {
        val pending = pendingReadDurationCheck ?: return@Runnable
        pendingReadDurationCheck = null
        pending.recheck.invoke()
    }

    /**
     * Only a pending check owned by this fragment is cancelled; one scheduled by another reader
     * survives.
     */
    fun handleLongReaderDidDisappear(fragment: BookBrowserFragment) {
        val activity = fragment.activity ?: return
        clearPendingForHost(longHostKey(fragment))
        TtsReaderRewardsNoticeDialog.dismissCurrent(activity)
    }

    fun handleShortReaderDidDisappear(fragment: ShortBookBrowserFragment) {
        val activity = fragment.activity ?: return
        clearPendingForHost(shortHostKey(fragment))
        TtsReaderRewardsNoticeDialog.dismissCurrent(activity)
    }

    /**
     * Returns silently when no context can be built, for example with no activity, view model,
     * book detail or positive book id.
     */
    fun handleLongReaderContextDidChange(fragment: BookBrowserFragment) {
        val context = buildLongReaderContext(fragment) ?: return
        requestPresentationIfNeeded(context)
    }

    fun handleShortReaderContextDidChange(fragment: ShortBookBrowserFragment) {
        val context = buildShortReaderContext(fragment) ?: return
        requestPresentationIfNeeded(context)
    }

    // The task is loaded once per day, account and language; a request in flight only takes the new callback.
    fun preloadTaskIfNeeded(onLoaded: (() -> Unit)? = null) {
        // Without the welfare service nothing loads, requestedKey never matches, and
        // isNoticeSwitchEnabled keeps returning false.
        val welfare = IWelfare.insOrNull() ?: return
        val cacheKey = currentCacheKey()
        if (requestedKey == cacheKey) {
            return
        }
        if (requestKey == cacheKey) {
            onLoaded?.let { pendingSwitchRecheck = it }
            return
        }

        requestKey = cacheKey
        // Drops the task cached for an earlier key so it cannot pass the switch check while the
        // new load runs.
        switchTask = null
        onLoaded?.let { pendingSwitchRecheck = it }

        welfare.getWelfTask(
            TASK_SUB_TYPE,
            REQUEST_MODULE_TYPE,
            { taskList ->
                mainHandler.post {
                    // A response for an outdated key is ignored, because a newer request has
                    // replaced it.
                    if (requestKey != cacheKey) {
                        return@post
                    }
                    // Prefers the task with the matching subtype, otherwise the first one; a null
                    // or empty list leaves null.
                    switchTask = taskList.taskList?.firstOrNull { it.subType == TASK_SUB_TYPE }
                        ?: taskList.taskList?.firstOrNull()
                    // The load is marked complete before the recheck runs, so the recheck's
                    // isNoticeSwitchEnabled sees a cache hit instead of starting another load.
                    requestedKey = cacheKey
                    requestKey = ""
                    val recheck = pendingSwitchRecheck
                    pendingSwitchRecheck = null
                    ILog.d(TAG, "preload tts notice task success, taskId=${switchTask?.id}, subType=${switchTask?.subType}")
                    recheck?.invoke()
                }
            },
            {
                mainHandler.post {
                    // On failure requestedKey is left unchanged, so the next call retries. The
                    // registered recheck is discarded.
                    if (requestKey == cacheKey) {
                        requestKey = ""
                        switchTask = null
                        pendingSwitchRecheck = null
                    }
                    ILog.d(TAG, "preload tts notice task failed")
                }
            }
        )
    }

    /**
     * Non-positive ids are ignored. A listened book no longer gets the FIRST_ENTER trigger.
     */
    fun markListened(bookId: Int) {
        if (bookId <= 0) return
        ReadUIConfig.markTtsRewardsNoticeListenedBook(bookId)
    }

    private fun buildLongReaderContext(fragment: BookBrowserFragment): ReaderNoticeContext? {
        // The long reader context needs a BookBrowserActivity host, otherwise null is returned.
        val activity = fragment.activity as? BookBrowserActivity ?: return null
        val viewModel = fragment.viewModel ?: return null
        val detail = viewModel.bookDetail.value ?: return null
        val book = detail.book ?: return null
        // Takes the book id from the detail, else from mBookId; if neither is positive, no context
        // is built.
        val bookId = book.bookId?.takeIf { it > 0 } ?: fragment.mBookId?.takeIf { it > 0 } ?: return null
        // Produces a 1-based chapter string: the tracked chapter id if positive, else
        // catalogIndexCur + 1 (index 0 gives "1"), else currentChapIndex clamped to 0 plus 1 (-1
        // gives "1").
        val chapterId = (viewModel.currentTrackChapterId?.takeIf { it > 0 }
            ?: fragment.mCore?.catalogIndexCur?.takeIf { it >= 0 }?.plus(1)
            ?: (fragment.currentChapIndex.coerceAtLeast(0) + 1)).toString()
        // Falls back through the view model name, the non-blank browser item name and the book
        // name, ending with an empty string.
        val bookName = viewModel.currentBookName
            ?: viewModel.browserBook?.bookItem?.mName?.takeIf { it.isNotBlank() }
            ?: book.name
            ?: ""
        // Without a tracked title, chapterId is used as a 1-based catalog position: "3" reads
        // index 2, and an unparsable id reads index 0.
        val chapterName = viewModel.currentTrackChapterTitle
            ?: (viewModel.windowCatalogData.value?.getOrNull((chapterId.toIntOrNull() ?: 1).coerceAtLeast(1) - 1)
                ?.chapterItem?.mName
                ?.takeIf { it.isNotBlank() })
            ?: ""
        val activityRef = WeakReference(fragment)
        val hostKey = longHostKey(fragment)
        return ReaderNoticeContext(
            activity = activity,
            hostKey = hostKey,
            bookId = bookId,
            bookName = bookName,
            chapterId = chapterId,
            chapterName = chapterName,
            page = fragment.pageName,
            pageType = fragment.pageType,
            isShortBook = false,
            isEligibleForPresentation = fragment.isAdded &&
                fragment.isResumed &&
                !activity.isFinishing &&
                viewModel.bookStatus.value == BookBrowserViewModel.BookStatus.OpenSuccess &&
                ReadTtsManager.shouldShowTtsEntry(book),
            readTimeMs = fragment.bookBrowserPresenter.statisticsPresenter?.readTimeReporter?.readPageStayTime ?: 0L,
            openPlayer = {
                val currentFragment = activityRef.get()
                (currentFragment?.activity as? BookBrowserActivity)
                    ?.openTtsPlayerFromReaderEntry("reader_tts_top_notice") == true
            },
            recheck = {
                activityRef.get()?.let { handleLongReaderContextDidChange(it) }
            }
        )
    }

    /**
     * Unlike the long reader, any FragmentActivity host is accepted.
     */
    private fun buildShortReaderContext(fragment: ShortBookBrowserFragment): ReaderNoticeContext? {
        val activity = fragment.activity ?: return null
        val viewModel = fragment.viewModel ?: return null
        val detail = viewModel.bookDetail.value ?: return null
        val book = detail.book ?: return null
        val bookId = book.bookId?.takeIf { it > 0 } ?: fragment.mBookId?.takeIf { it > 0 } ?: return null
        // The short reader has no catalog index fallback: tracked chapter id, else
        // currentChapIndex clamped to 0 plus 1.
        val chapterId = (viewModel.currentTrackChapterId?.takeIf { it > 0 }
            ?: (fragment.currentChapIndex.coerceAtLeast(0) + 1)).toString()
        val bookName = viewModel.currentBookName
            ?: viewModel.browserBook?.bookItem?.mName?.takeIf { it.isNotBlank() }
            ?: book.name
            ?: ""
        val chapterName = viewModel.currentTrackChapterTitle
            ?: (viewModel.windowCatalogData.value?.getOrNull((chapterId.toIntOrNull() ?: 1).coerceAtLeast(1) - 1)
                ?.chapterItem?.mName
                ?.takeIf { it.isNotBlank() })
            ?: ""
        val activityRef = WeakReference(fragment)
        val hostKey = shortHostKey(fragment)
        return ReaderNoticeContext(
            activity = activity,
            hostKey = hostKey,
            bookId = bookId,
            bookName = bookName,
            chapterId = chapterId,
            chapterName = chapterName,
            page = fragment.pageName.orEmpty(),
            pageType = fragment.pageType.orEmpty(),
            isShortBook = true,
            isEligibleForPresentation = fragment.isAdded &&
                fragment.isResumed &&
                !activity.isFinishing &&
                fragment.isReadingNow() &&
                viewModel.bookStatus.value == BookBrowserViewModel.BookStatus.OpenSuccess &&
                ReadTtsManager.shouldShowTtsEntry(book),
            readTimeMs = fragment.bookBrowserPresenter.statisticsPresenter?.readTimeReporter?.readPageStayTime ?: 0L,
            openPlayer = {
                val currentFragment = activityRef.get()
                currentFragment?.containerFrag?.openTtsPlayerFromReaderEntry("short_reader_tts_top_notice") == true
            },
            recheck = {
                activityRef.get()?.let { handleShortReaderContextDidChange(it) }
            }
        )
    }

    /**
     * Checks run in this order and the first failure returns false; true only when the dialog was
     * actually shown.
     */
    private fun requestPresentationIfNeeded(context: ReaderNoticeContext): Boolean {
        if (!context.isEligibleForPresentation) {
            return false
        }
        // No trigger yet: a timed recheck is scheduled for when read time should reach the
        // threshold.
        val triggerReason = resolveTriggerReason(context) ?: run {
            scheduleReadDurationCheck(context)
            return false
        }
        // May start or join the task load; the context's recheck then runs when the data arrives.
        if (!isNoticeSwitchEnabled(context)) {
            return false
        }
        if (!isRewardTabVisible()) {
            ILog.d(TAG, "skip presentation: reward tab not visible, bookId=${context.bookId}")
            return false
        }
        if (ReadUIConfig.isTtsRewardsNoticeShownToday) {
            ILog.d(TAG, "skip presentation: daily limit reached, bookId=${context.bookId}")
            return false
        }
        // Under blocking UI, FIRST_ENTER falls back to a timed check, while READ_DURATION simply
        // waits for the next context change.
        if (hasBlockingUi(context.activity)) {
            if (triggerReason == TriggerReason.FIRST_ENTER) {
                scheduleReadDurationCheck(context)
            }
            ILog.d(TAG, "skip presentation: blocking ui exists, bookId=${context.bookId}, reason=${triggerReason.value}")
            return false
        }
        return present(context, triggerReason)
    }

    private fun present(
        context: ReaderNoticeContext,
        triggerReason: TriggerReason
    ): Boolean {
        // Cancels this reader's pending timer so it cannot trigger a second presentation after
        // this one.
        clearPendingForHost(context.hostKey)
        val presented = TtsReaderRewardsNoticeDialog.show(
            context.activity,
            context.bookId.toString(),
            context.bookName,
            context.chapterId,
            context.chapterName,
            context.page,
            context.pageType,
            context.isShortBook,
            triggerReason.value,
            {
                // Tapping the dialog's action records the book as listened before opening the
                // player.
                markListened(context.bookId)
                context.openPlayer()
            }
        )
        // Flags are set only when the dialog appeared. The per-book first-entry flag keeps
        // FIRST_ENTER to once per book, and the daily flag stops further notices today.
        if (presented) {
            if (triggerReason == TriggerReason.FIRST_ENTER) {
                ReadUIConfig.markTtsRewardsNoticeFirstEntryHandledBook(context.bookId)
            }
            ReadUIConfig.markTtsRewardsNoticeShownToday()
        }
        return presented
    }

    /**
     * Needs the expected subtype and notices enabled, using the explicit flag or else the relation
     * notification check. A missing userInfo counts as not complete.
     */
    private fun isTaskAvailable(task: TaskItemModel): Boolean {
        if (task.subType != TASK_SUB_TYPE) return false
        val noticeEnabled = task.isNoticeEnabled ?: task.isRelationNotificationEnabled()
        if (!noticeEnabled) return false
        return task.userInfo?.isNotComplete() ?: true
    }

    private fun isNoticeSwitchEnabled(context: ReaderNoticeContext): Boolean {
        // On the first call for a new key this only starts the load, so the check fails now and
        // passes later through the recheck.
        preloadTaskIfNeeded(context.recheck)
        val cacheKey = currentCacheKey()
        if (requestedKey != cacheKey) {
            ILog.d(TAG, "skip presentation: tts notice task cache empty")
            return false
        }
        val task = switchTask
        if (task == null) {
            ILog.d(TAG, "skip presentation: tts notice task missing")
            return false
        }
        if (!isTaskAvailable(task)) {
            ILog.d(TAG, "skip presentation: tts notice task disabled or complete, taskId=${task.id}")
            return false
        }
        return true
    }

    /**
     * Both the reward tab and GlobalSwitch.isSafeAudit must be true; a missing main service counts
     * as no tab.
     */
    private fun isRewardTabVisible(): Boolean {
        val haveRewardTab = IMain.insOrNull()?.haveRewardTab() ?: false
        return haveRewardTab && GlobalSwitch.isSafeAudit()
    }

    /**
     * Concatenated without separators. The key changes when the formatted day, the account name or
     * the language changes.
     */
    private fun currentCacheKey(): String {
        val day = SimpleDateFormat(REQUEST_DATE_FORMAT, Locale.US).format(Date())
        val userName = account().name.orEmpty()
        val language = IMine.insOrNull()?.getLanguage().orEmpty()
        return "$day$userName$language"
    }

    /**
     * Any one of these blocks: a finishing activity, a pending dialog task, an active custom
     * notification, or a visible dialog fragment.
     */
    private fun hasBlockingUi(activity: FragmentActivity): Boolean {
        if (activity.isFinishing) return true
        if (IDialogTaskManager.instOrNull()?.hasPendingDialogTask() == true) return true
        if (hasActiveCustomNotification(activity)) return true
        return hasVisibleDialog(activity.supportFragmentManager)
    }

    private fun hasActiveCustomNotification(activity: FragmentActivity): Boolean {
        // If querying the system notifications throws, the push service's current custom
        // notification type decides alone.
        return runCatching {
            val systemActiveMatch = activity.getSystemService(NotificationManager::class.java)
                ?.activeNotifications
                ?.any { CUSTOM_NOTIFICATION_IDS.contains(it.id) } == true
            if (systemActiveMatch) return@runCatching true
            IPush.instOrNull()?.getCurrentCustomNotificationType() != null
        }.getOrElse {
            ILog.e(TAG, "check active custom notification failed: ${it.message}")
            IPush.instOrNull()?.getCurrentCustomNotificationType() != null
        }
    }

    /**
     * Recurses into child managers of visible fragments. The notice dialog itself is skipped, so
     * it never blocks its own presentation.
     */
    private fun hasVisibleDialog(fragmentManager: FragmentManager): Boolean {
        fragmentManager.fragments.forEach { fragment ->
            if (fragment is TtsReaderRewardsNoticeDialog) {
                return@forEach
            }
            if (fragment is DialogFragment && fragment.isVisible && !fragment.isRemoving) {
                return true
            }
            if (fragment.isVisible && hasVisibleDialog(fragment.childFragmentManager)) {
                return true
            }
        }
        return false
    }

    /**
     * FIRST_ENTER wins while the book is neither listened nor first-entry handled. Otherwise
     * READ_DURATION needs readTimeMs of at least 300000, and anything less gives null.
     */
    private fun resolveTriggerReason(context: ReaderNoticeContext): TriggerReason? {
        if (!hasListened(context.bookId) && !ReadUIConfig.hasTtsRewardsNoticeFirstEntryHandledBook(context.bookId)) {
            return TriggerReason.FIRST_ENTER
        }
        if (context.readTimeMs >= READ_DURATION_THRESHOLD_MILLIS) {
            return TriggerReason.READ_DURATION
        }
        return null
    }

    /**
     * A book counts as listened if recorded in config, currently playing, or having saved playback
     * info with the same id.
     */
    private fun hasListened(bookId: Int): Boolean {
        if (bookId <= 0) return false
        if (ReadUIConfig.hasTtsRewardsNoticeListenedBook(bookId)) {
            return true
        }
        val tts = ITts.insOrNull() ?: return false
        return tts.getCurrentPlayingBookId() == bookId || tts.getSavedPlaybackInfo(bookId)?.bookId == bookId
    }

    /**
     * Nothing is scheduled once the notice has been shown today.
     */
    private fun scheduleReadDurationCheck(context: ReaderNoticeContext) {
        if (ReadUIConfig.isTtsRewardsNoticeShownToday) return
        // Remaining wait, floored at one second: readTimeMs 120000 gives 180000 ms, and 400000
        // gives -100000, raised to 1000.
        val remainMs = (READ_DURATION_THRESHOLD_MILLIS - context.readTimeMs).coerceAtLeast(1000L)
        val pending = pendingReadDurationCheck
        // The same reader and book keep the existing timer, so repeated context changes do not
        // push it back.
        if (pending != null && pending.hostKey == context.hostKey && pending.bookId == context.bookId) return
        // A check for another reader or book is replaced, since only one runnable and slot exist.
        mainHandler.removeCallbacks(readDurationRunnable)
        pendingReadDurationCheck = PendingReadDurationCheck(
            hostKey = context.hostKey,
            bookId = context.bookId,
            recheck = context.recheck
        )
        mainHandler.postDelayed(readDurationRunnable, remainMs)
        ILog.d(TAG, "schedule read duration check, bookId=${context.bookId}, delay=$remainMs")
    }

    private fun clearPendingForHost(hostKey: String) {
        val pending = pendingReadDurationCheck ?: return
        if (pending.hostKey != hostKey) return
        mainHandler.removeCallbacks(readDurationRunnable)
        pendingReadDurationCheck = null
    }

    /**
     * The identity hash separates fragment instances, and the prefix keeps long and short reader
     * keys apart.
     */
    private fun longHostKey(fragment: BookBrowserFragment): String = "long:${System.identityHashCode(fragment)}"

    private fun shortHostKey(fragment: ShortBookBrowserFragment): String = "short:${System.identityHashCode(fragment)}"
}
