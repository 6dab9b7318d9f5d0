/*
 * Shows a bottom sheet when a text-to-speech trial ends and sends the user to the VIP page. The
 * companion's show blocks other external dialogs through IDialogTaskManager before it adds the
 * fragment, and onDismiss lifts that block again. On the first resume the dialog marks the trial
 * as ended for the book and reports a pop_window event. The action button reports click_window and
 * opens the VIP page. Both events take their parameters from TtsTrialPlaybackGuard's state and
 * fill the remaining fields from live playback, then the snapshot, then the saved record.
 */
package com.torbedor.readnovel.tts.impl

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ActivityBase
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.language.getMultiString
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsTrialEndState
import com.torbedor.readnovel.tts.impl.databinding.TtsDialogTrialEndPremiumBinding
import com.torbedor.readnovel.wallet.api.IVipProvider
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.AppContext
import org.json.JSONObject

class TtsTrialEndPremiumDialog : BottomDialogFragment() {
    private var binding: TtsDialogTrialEndPremiumBinding? = null
    /**
     * Set only after a show event is actually sent, so later resumes don't report it again. If the
     * parameters could not be built, it stays false and the next resume tries again.
     */
    private var hasReportedShow = false

    companion object {
        const val TAG = "tts_trial_end_premium_dialog"
        private const val SHOW_LOG_TAG = "TtsTrialEndDialog"

        fun show(fragmentManager: FragmentManager): Boolean {
            // Adding a fragment after the state is saved would throw, so the method returns false
            // and shows nothing.
            if (fragmentManager.isStateSaved) {
                return false
            }
            val existing = fragmentManager.findFragmentByTag(TAG)
            // A visible dialog with this tag counts as success and no second one is added. One
            // that is present but not visible falls through, and a new dialog is shown.
            if (existing is TtsTrialEndPremiumDialog && existing.isVisible) {
                return true
            }
            // The block is set before show. If show throws, onDismiss never runs, so onFailure
            // lifts the block here and the method returns false.
            return runCatching {
                IDialogTaskManager.instOrNull()?.blockExternalDialog(true)
                TtsTrialEndPremiumDialog().show(fragmentManager, TAG)
                true
            }.onFailure {
                IDialogTaskManager.instOrNull()?.blockExternalDialog(false)
                ILog.e(SHOW_LOG_TAG, "show failed", it)
            }.getOrDefault(false)
        }

        /**
         * Defaults to the top activity. Does nothing when that activity is not a FragmentActivity
         * or holds no fragment with this tag.
         */
        fun dismissCurrent(activity: FragmentActivity? = ActivityStack.getInstance().topActivity as? FragmentActivity) {
            (activity
                ?.supportFragmentManager
                ?.findFragmentByTag(TAG) as? TtsTrialEndPremiumDialog)
                ?.dismissAllowingStateLoss()
        }
    }

    override fun dialogCancelable(): Boolean = false

    override fun dismissAllowingStateLossWhenException(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TtsDialogTrialEndPremiumBinding.inflate(inflater, container, false).also { viewBinding ->
            ViewTrack(viewBinding.root) { _, _, _ -> false }
        }
        return requireNotNull(binding).root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Lifts the external-dialog block that show set, so other dialogs can appear again.
        IDialogTaskManager.instOrNull()?.blockExternalDialog(false)
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        reportShowIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val requiredBinding = requireNotNull(binding)
        val context = AppContext.getContext()

        requiredBinding.tvTitle.text = context.getMultiString(StringIds.trialEndPremiumTitle)
        requiredBinding.tvAction.text = context.getMultiString(StringIds.trialEndPremiumAction)
        requiredBinding.ivClose.withDebounceClick {
            dismiss()
        }
        requiredBinding.tvAction.withDebounceClick {
            // Does nothing when the fragment is detached. The click is reported before dismiss,
            // while the binding that carries the tracked root view is still set.
            val activity = activity ?: return@withDebounceClick
            reportActionClick()
            dismiss()
            ILog.i(TAG, "trial end premium dialog action click -> openVipPage")
            IVipProvider.instOrNull()?.openVipPage(activity, "FROM_TTS")
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun reportShowIfNeeded() {
        if (hasReportedShow) {
            return
        }
        val trialEndState = TtsTrialPlaybackGuard.peekState()
        // With no trial state or a non-positive book id, nothing is marked or reported and
        // hasReportedShow stays false.
        val params = buildTrackParams() ?: return
        ReadTtsManager.markTrialEndedForBook(
            trialEndState?.bookId ?: 0,
            "trial_end_premium_dialog_show"
        )
        binding?.root?.doTrackEvent("pop_window", params)
        hasReportedShow = true
    }

    private fun reportActionClick() {
        val params = buildTrackParams() ?: return
        binding?.root?.doTrackEvent("click_window", params)
    }

    private fun buildTrackParams(): JSONObject? {
        val trialEndState = TtsTrialPlaybackGuard.peekState() ?: return null
        // A non-positive book id yields null, and callers then skip their event.
        val bookId = trialEndState.bookId.takeIf { it > 0 } ?: return null
        // Each fallback source is used only when its bookId matches, so data left over from
        // another book can't fill the fields.
        val liveInfo = TtsPlaybackLiveDataStore.liveData().value
            ?.takeIf { it.bookId == bookId }
        val snapshot = TtsPlaybackSnapshotStore.get().takeIf { it.bookId == bookId }
        val record = TtsPlaybackRecordManager.getRecord(bookId)
        // Takes the first positive id in order. For example, a trial-state id of 0, a live id of
        // 12 and a snapshot id of 9 give 12. If every id is non-positive, the result is 0.
        val chapterId = trialEndState.chapterId.takeIf { it > 0 }
            ?: liveInfo?.chapterId?.takeIf { it > 0 }
            ?: snapshot?.chapterId?.takeIf { it > 0 }
            ?: record?.chapterId?.takeIf { it > 0 }
            ?: 0
        val chapterName = resolveChapterName(trialEndState, liveInfo, snapshot, record, chapterId)
        val bookName = liveInfo?.bookName?.takeIf { it.isNotBlank() }
            ?: snapshot?.bookName?.takeIf { it.isNotBlank() }
            ?: record?.bookName?.takeIf { it.isNotBlank() }

        // Takes the first non-null value, not the first true one. A false from live info wins over
        // a true from the snapshot.
        val isShortBook = liveInfo?.isShortBook
            ?: snapshot?.isShortBook
            ?: record?.isShortBook
            ?: false
        return JSONObject().apply {
            putIfAbsent("window_name", "trial_end_tts")
            putIfAbsent("book_id", bookId.toString())
            putIfAbsent("book_name", bookName)
            putIfAbsent("cid", chapterId.toString())
            putIfAbsent("cid_name", chapterName)
            putIfAbsent("is_short_book", if (isShortBook) "1" else "0")
            val topActivity = ActivityStack.getInstance().topActivity as? ActivityBase
            // Page and page_type are resolved one by one. A visible tracked fragment with a
            // blank-or-null pageType still takes its pageName, and the type falls back to the
            // activity's.
            val visiblePageFragment = findVisibleTrackPageFragment(topActivity?.supportFragmentManager)
            (visiblePageFragment?.pageName ?: topActivity?.pageName)?.let {
                putIfAbsent("page", it)
            }
            (visiblePageFragment?.pageType ?: topActivity?.pageType)?.let {
                putIfAbsent("page_type", it)
            }
        }
    }

    private fun resolveChapterName(
        trialEndState: TtsTrialEndState,
        liveInfo: TtsPlaybackInfo?,
        snapshot: TtsPlaybackSnapshot?,
        record: TtsPlaybackRecord?,
        chapterId: Int
    ): String? {
        // An id of 0 means no source had a chapter, so the first non-blank title is used, whatever
        // its chapter.
        if (chapterId <= 0) {
            return liveInfo?.chapterTitle?.takeIf { it.isNotBlank() }
                ?: snapshot?.chapterTitle?.takeIf { it.isNotBlank() }
                ?: record?.chapterTitle?.takeIf { it.isNotBlank() }
        }
        // Prefers a title from a source on the chosen chapter. With id 12 taken from the snapshot
        // and live info on chapter 13, live is skipped and the snapshot title is used.
        if (liveInfo?.chapterId == chapterId) {
            liveInfo?.chapterTitle?.takeIf { it.isNotBlank() }?.let { return it }
        }
        if (snapshot?.chapterId == chapterId) {
            snapshot?.chapterTitle?.takeIf { it.isNotBlank() }?.let { return it }
        }
        if (record?.chapterId == chapterId) {
            record?.chapterTitle?.takeIf { it.isNotBlank() }?.let { return it }
        }
        // When only the trial state carries the chosen id, any non-blank title is accepted, even
        // one from a different chapter.
        if (trialEndState.chapterId == chapterId) {
            return liveInfo?.chapterTitle?.takeIf { it.isNotBlank() }
                ?: snapshot?.chapterTitle?.takeIf { it.isNotBlank() }
                ?: record?.chapterTitle?.takeIf { it.isNotBlank() }
        }
        return null
    }
}

/**
 * Searches depth-first in the manager's fragment order. It returns the first visible ITrackPage
 * that has a non-blank page name or type, and otherwise descends into each fragment's child
 * fragments.
 */
private fun findVisibleTrackPageFragment(fragmentManager: FragmentManager?): ITrackPage? {
    if (fragmentManager == null) {
        return null
    }
    fragmentManager.fragments.forEach { fragment ->
        if (fragment is DialogFragment) {
            // Dialog fragments, this one included, and their children are skipped, so the page
            // underneath is the one found.
            return@forEach
        }
        if (fragment is ITrackPage && fragment.isVisible && (!fragment.pageName.isNullOrBlank() || !fragment.pageType.isNullOrBlank())) {
            return fragment
        }
        val nested = findVisibleTrackPageFragment(fragment.childFragmentManager)
        if (nested != null) {
            return nested
        }
    }
    return null
}
