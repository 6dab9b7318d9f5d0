/*
 * Shows a transient, non-modal notice pinned below the status bar on top of the reader, which the
 * user can tap to open a target page or swipe up to dismiss. show() stores the click and dismiss
 * callbacks in companion-level fields, blocks external dialogs, and passes book, chapter, tracking
 * and theme data through fragment arguments. Once the view exists it is themed from those
 * arguments, gets a touch handler that separates taps from upward swipes, reports one exposure
 * event and schedules a 5-second auto-dismiss. onDismiss undoes what show() set up: it cancels the
 * timer, unblocks external dialogs, runs the dismiss callback and clears both callbacks.
 */
package com.torbedor.eva.readUI.ui.tts

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.ResourceRefSlots
import com.torbedor.readnovel.reader.ui.SingleResourceRef
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import app.resources.ColorIds
import org.json.JSONObject

class TtsReaderRewardsNoticeDialog : BaseDialogFragment() {
    /**
     * Posts and cancels the auto-dismiss on the main thread; the runnable is scheduled in
     * onViewCreated and removed in onDestroyView and onDismiss so it cannot fire after the view or
     * dialog is gone.
     */
    private val dismissHandler = Handler(Looper.getMainLooper())
    private val autoDismissRunnable = Runnable { dismissAllowingStateLoss() }

    /**
     * Makes the click report and the click callback run at most once per instance, even if several
     * lifts reach openTargetPage.
     */
    @Volatile
    private var hasNavigated = false

    /**
     * Set by whichever of onViewCreated or onResume runs first, so "pop_window" is reported once
     * per instance.
     */
    @Volatile
    private var hasReportedExpose = false

    /**
     * Raw screen Y of the last ACTION_DOWN; raw coordinates stay stable while the container itself
     * is being translated.
     */
    private var touchDownY = 0F
    private var isSwipingUp = false

    /**
     * The callback is read before dismissing because onDismiss nulls onClickAction; reading it
     * afterwards could yield null and skip navigation.
     */
    private fun openTargetPage() {
        if (hasNavigated) return
        hasNavigated = true
        val callback = onClickAction
        val anchor = requireView()
        report("click_window", anchor)
        dismissAllowingStateLoss()
        callback?.invoke()
    }

    /**
     * Every field comes from the arguments bundle; missing strings become empty and the short-book
     * flag is sent as "1" or "0".
     */
    private fun report(eventName: String, anchor: View) {
        val args = JSONObject().apply {
            putIfAbsent("window_name", WINDOW_NAME)
            putIfAbsent("book_id", arguments?.getString(ARG_BOOK_ID).orEmpty())
            putIfAbsent("book_name", arguments?.getString(ARG_BOOK_NAME).orEmpty())
            putIfAbsent("cid", arguments?.getString(ARG_CHAPTER_ID).orEmpty())
            putIfAbsent("cid_name", arguments?.getString(ARG_CHAPTER_NAME).orEmpty())
            putIfAbsent("page", arguments?.getString(ARG_PAGE).orEmpty())
            putIfAbsent("page_type", arguments?.getString(ARG_PAGE_TYPE).orEmpty())
            putIfAbsent("is_short_book", if (arguments?.getBoolean(ARG_IS_SHORT_BOOK) == true) "1" else "0")
            putIfAbsent("trigger_conditions", arguments?.getString(ARG_TRIGGER_REASON).orEmpty())
        }
        anchor.doTrackEvent(eventName, args)
    }

    /**
     * Velocity is upward pixels per second: drag distance over elapsed milliseconds times 1000,
     * with elapsed time at least 1 ms. At density 2 the limits are 80 px or 600 px/s, so a drag of
     * -50 px in 50 ms gives 1000 px/s and dismisses.
     */
    private fun shouldDismissBySwipe(popup: View, event: MotionEvent): Boolean {
        val dragDistance = event.rawY - touchDownY
        val verticalVelocity = -dragDistance / (event.eventTime - event.downTime).coerceAtLeast(1L) * 1000F
        return dragDistance < -SWIPE_DISMISS_MIN_DP.dpToPx() || verticalVelocity > SWIPE_DISMISS_MIN_VELOCITY_DP.dpToPx()
    }

    override fun dialogCancelable(): Boolean = false

    override fun dismissAllowingStateLossWhenException(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the title bar and applies the dialog style resource before the dialog is created.
        setStyle(STYLE_NO_TITLE, SingleResourceRef.resRefOnly)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceRefSlots.rewardsNoticeLayout, container, false).apply {
            // Links this view's tracking node under the parent fragment's tracking node, when one
            // exists, so events reported from here attach to it.
            val track = ViewTrack(this) { _, _, _ -> false }
            track.setAppointParentNode(parentFragment?.view?.getViewTrack())
            tryFixParentNode(track)
        }
    }

    override fun onDestroyView() {
        dismissHandler.removeCallbacks(autoDismissRunnable)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissHandler.removeCallbacks(autoDismissRunnable)
        // Balances the blockExternalDialog(true) made in show(), whichever way the dialog goes
        // away.
        IDialogTaskManager.instOrNull()?.blockExternalDialog(false)
        onDismissAction?.invoke()
        // Callbacks are companion-level, so clearing them keeps a dismissed instance's actions
        // from reaching a later show.
        onDismissAction = null
        onClickAction = null
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Fallback exposure report in case onViewCreated has not reported it.
        if (!hasReportedExpose) {
            hasReportedExpose = true
            report("pop_window", requireView())
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // No dimming, and FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the
            // reader behind it.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                // Offset is status bar height plus 8 dp, e.g. 72 px + 24 px = 96 px at density 3.
                y = ImmersionBar.getStatusBarHeight(requireActivity()) + 8.dpToPx()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dark mode is decided once in show() from the host's status bar appearance, not from the
        // current configuration.
        val isDarkMode = arguments?.getBoolean(ARG_IS_DARK_MODE) == true
        view.requireViewById<TextView>(ResourceIdSlots.noticeText).apply {
            setTextColor(ContextCompat.getColor(context, if (isDarkMode) ColorIds.textDark else ColorIds.textLight))
        }
        view.requireViewById<View>(ResourceIdSlots.noticeContainer).apply {
            setBackgroundResource(if (isDarkMode) ThemeResourceIds.noticeBackgroundDark else ThemeResourceIds.noticeBackgroundLight)
            // Small drags never start swipe mode, so a lift without swipe mode counts as a tap.
            setOnTouchListener { popup, event ->
                when (event.action) {
                    // Returning true on down is what makes the rest of the gesture arrive here.
                    MotionEvent.ACTION_DOWN -> {touchDownY = event
                            .rawY
                        isSwipingUp = false
                        true
                    }

                    // Movement is ignored until the finger is 40 dp above the down point; then the
                    // popup follows it and fades, e.g. a drag of -100 px on a 200 px popup gives
                    // alpha 0.5.
                    MotionEvent.ACTION_MOVE -> {val dragDistance = event.rawY - touchDownY
                        if (dragDistance < -SWIPE_DISMISS_MIN_DP.dpToPx()) {
                            isSwipingUp = true
                            translationY = dragDistance.coerceAtMost(0f)
                            alpha = (1f + dragDistance / popup.height.coerceAtLeast(1).toFloat()
                            )
                        }
                        true
                    }

                    // In swipe mode the lift is judged by distance or speed; a swipe that fails
                    // both snaps back instead of navigating.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {if (isSwipingUp && shouldDismissBySwipe(popup, event
                        )
                    ) {
                        dismissAllowingStateLoss()
                        isSwipingUp = false
                        true
                    } else {
                        animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(150L)
                            .start()
                        // A lift that never reached swipe mode counts as a tap; a cancel does not.
                        if (!isSwipingUp && event.action == MotionEvent.ACTION_UP) openTargetPage()
                        isSwipingUp = false
                        true
                    }
                    }

                    else -> false
                }
            }
        }
        // Removing before posting keeps a recreated view from leaving two pending auto-dismisses.
        dismissHandler.removeCallbacks(autoDismissRunnable)
        if (!hasReportedExpose) {
            hasReportedExpose = true
            report("pop_window", view)
        }
        dismissHandler.postDelayed(autoDismissRunnable, AUTO_DISMISS_MILLIS)
    }

    companion object {
        private const val TAG = "TtsReaderRewardsNotice"
        private const val DIALOG_TAG = "tts_reader_rewards_notice_dialog"
        private const val WINDOW_NAME = "tts_rewards_popup"
        private const val ARG_BOOK_ID = "arg_book_id"
        private const val ARG_BOOK_NAME = "arg_book_name"
        private const val ARG_CHAPTER_ID = "arg_chapter_id"
        private const val ARG_CHAPTER_NAME = "arg_chapter_name"
        private const val ARG_PAGE = "arg_page"
        private const val ARG_PAGE_TYPE = "arg_page_type"
        private const val ARG_IS_SHORT_BOOK = "arg_is_short_book"
        private const val ARG_TRIGGER_REASON = "arg_trigger_reason"
        private const val ARG_IS_DARK_MODE = "arg_is_dark_mode"
        private const val AUTO_DISMISS_MILLIS = 5_000L
        private const val SWIPE_DISMISS_MIN_DP = 40F
        private const val SWIPE_DISMISS_MIN_VELOCITY_DP = 300F

        /**
         * Shared by every instance and set only by show(); onDismiss or a failed show clears them.
         */
        private var onClickAction: (() -> Unit)? = null
        private var onDismissAction: (() -> Unit)? = null

        /**
         * Light status bar icons mean a light background, so their absence is read as dark mode;
         * any failure falls back to light.
         */
        private fun resolveHostDarkMode(activity: FragmentActivity): Boolean {
            return runCatching {
                // isAppearanceLightStatusBars=true means dark icons on a light background.
                !WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars
            }.getOrElse { e ->
                ILog.w(TAG, "resolveHostDarkMode failed: ${e.message}")
                false
            }
        }

        /**
         * Finds the instance by its fixed tag, so at most one notice is addressed per fragment
         * manager.
         */
        fun dismissCurrent(activity: FragmentActivity) {
            (activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? TtsReaderRewardsNoticeDialog)?.dismissAllowingStateLoss()
        }

        /**
         * Returns true only if creating and showing the fragment did not throw; any previous
         * notice is dismissed first.
         */
        fun show(activity: FragmentActivity, bookId: String, bookName: String, chapterId: String, chapterName: String, page: String, pageType: String, isShortBook: Boolean, triggerReason: String, onClick: (() -> Unit)?, onDismiss: (() -> Unit)? = null): Boolean {
            dismissCurrent(activity)
            val fm = activity.supportFragmentManager
            onClickAction = onClick
            onDismissAction = onDismiss
            // Blocked before showing so no external dialog can appear in between; both failure and
            // dismissal undo it.
            IDialogTaskManager.instOrNull()?.blockExternalDialog(true)
            return runCatching {
                TtsReaderRewardsNoticeDialog().apply {
                    hasNavigated = false
                    hasReportedExpose = false
                    arguments = Bundle().apply {
                        putString(ARG_BOOK_ID, bookId)
                        putString(ARG_BOOK_NAME, bookName)
                        putString(ARG_CHAPTER_ID, chapterId)
                        putString(ARG_CHAPTER_NAME, chapterName)
                        putString(ARG_PAGE, page)
                        putString(ARG_PAGE_TYPE, pageType)
                        putBoolean(ARG_IS_SHORT_BOOK, isShortBook)
                        putString(ARG_TRIGGER_REASON, triggerReason)
                        // Stored in the arguments so the theme choice survives fragment
                        // recreation.
                        putBoolean(ARG_IS_DARK_MODE, resolveHostDarkMode(activity))
                    }
                }.show(fm, DIALOG_TAG)
            }.onFailure { e ->
                ILog.e(TAG, "show failed: ${e.message}")
                // Undoes the block and callbacks, since onDismiss will never run for a dialog that
                // was not shown.
                IDialogTaskManager.instOrNull()?.blockExternalDialog(false)
                onClickAction = null
                onDismissAction = null
            }.isSuccess
        }
    }
}
