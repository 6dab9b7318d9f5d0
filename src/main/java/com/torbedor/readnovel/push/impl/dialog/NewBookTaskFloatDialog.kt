/*
 * Shows a non-modal floating notice at the top of the screen for a new-book task, built from a map
 * given to the companion's show, which copies the source, task id, task name and a dark-mode guess
 * into the fragment arguments. While the notice is up, show asks IDialogTaskManager to block
 * external dialogs, and onDismiss lifts that block and runs the stored callback. The notice closes
 * by itself after five seconds or when swiped up, and a tap opens MainActivity on the reward tab
 * with the task extras. One exposure event is sent per instance, from onViewCreated or onResume,
 * whichever reaches the flag first.
 */
package com.torbedor.readnovel.push.impl.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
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
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.impl.R
import com.torbedor.readnovel.welfare.api.IWelfare
import common.R as CommonR
import org.json.JSONObject
import app.runtime.ActivityStack

class NewBookTaskFloatDialog : BaseDialogFragment() {

    /**
     * Main-looper handler, so the auto-dismiss runnable runs on the UI thread; the runnable is
     * removed before each re-post, in onDestroyView and in onDismiss.
     */
    private val dismissHandler = Handler(Looper.getMainLooper())
    private val autoDismissRunnable = Runnable {
        dismissAllowingStateLoss()
    }
    /**
     * Raw screen Y at ACTION_DOWN; rawY is used so that moving the container during a drag does
     * not shift the reference point.
     */
    private var touchDownY = 0f
    /**
     * Becomes true only after the finger has moved more than 40dp upward, and decides whether a
     * lift counts as a swipe or a tap.
     */
    private var isSwipingUp = false
    @Volatile
    private var hasNavigated = false

    @Volatile
    private var hasReportedExpose = false

    override fun dialogCancelable(): Boolean {
        return false
    }

    override fun dismissAllowingStateLossWhenException(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.NewBookTaskFloatDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_new_book_task_float, container, false)
        // Tracking node for the inflated view, placed under the parent fragment's track node when
        // a parent fragment with a view exists; otherwise the appointed parent is null when
        // tryFixParentNode runs.
        val viewTrack = ViewTrack(view) { _, _, _ -> false }
        viewTrack.appointParentNode = parentFragment?.view?.getViewTrack()
        tryFixParentNode(viewTrack)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Non-modal floating notice placed just below the status bar
        dialog?.window?.apply {
            // Window changes are made in onStart because the dialog window exists by then. Without
            // dimming and with FLAG_NOT_TOUCH_MODAL, touches outside the notice still reach the
            // page underneath.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                // Offset from the top equals status bar height plus 8dp, e.g. a 72px status bar at
                // density 3 gives 72 + 24 = 96px.
                y = ImmersionBar.getStatusBarHeight(requireActivity()) + 8.dpToPx()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to the light look when the argument is missing.
        val isDarkMode = arguments?.getBoolean(ARG_IS_DARK_MODE) == true

        view.findViewById<ImageView>(R.id.flotIcon)!!.setImageResource(R.drawable.ic_new_book_task_float)
        view.findViewById<TextView>(R.id.floatSubtitle)!!.apply {
            text = getString(CommonR.string.new_book_task_float_subtitle)
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isDarkMode) CommonR.color.text_primary_dark else CommonR.color.text_primary_light
                )
            )
        }

        val container = view.findViewById<View>(R.id.floatContainer)!!.apply {
            setBackgroundResource(
                if (isDarkMode) R.drawable.bg_new_book_task_float_dark else R.drawable.bg_new_book_task_float_light
            )
            // Swipe up to dismiss, tap to open the target page
            setOnTouchListener { target, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownY = event.rawY
                        isSwipingUp = false
                        true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // dy is negative for upward movement; moves shorter than 40dp leave the
                        // view still, so it jumps to dy once the threshold is crossed.
                        val dy = event.rawY - touchDownY
                        if (dy < -40f.dpToPx()) {
                            isSwipingUp = true
                            translationY = dy.coerceAtMost(0f)
                            // Fades in proportion to drag distance, e.g. height 200px and dy
                            // -150px gives alpha 1 - 0.75 = 0.25.
                            alpha = 1f + (dy / target.height.coerceAtLeast(1))
                        }
                        true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A swipe either closes the notice or springs back over 150ms, and never
                        // counts as a tap.
                        if (isSwipingUp) {
                            if (shouldDismissBySwipe(target, event)) {
                                dismissAllowingStateLoss()
                            } else {
                                animate().translationY(0f).alpha(1f).setDuration(150L).start()
                            }
                            isSwipingUp = false
                            return@setOnTouchListener true
                        }
                        // A lift that wasn't a swipe is treated as a tap; a cancel is not.
                        animate().translationY(0f).alpha(1f).setDuration(150L).start()
                        if (event.action == MotionEvent.ACTION_UP) openTargetPage()
                        true
                    }

                    else -> false
                }
            }
        }

        // Clearing first keeps a repeat of onViewCreated from leaving two pending auto-dismiss
        // timers.
        dismissHandler.removeCallbacks(autoDismissRunnable)

        if (!hasReportedExpose) {
            hasReportedExpose = true
            reportExpose(view)
        }

        dismissHandler.postDelayed(autoDismissRunnable, AUTO_DISMISS_MILLIS)
    }

    /**
     * Second chance for the exposure event if it was not sent from onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        if (!hasReportedExpose) {
            hasReportedExpose = true
            reportExpose(requireView())
        }
    }

    override fun onDestroyView() {
        dismissHandler.removeCallbacks(autoDismissRunnable)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissHandler.removeCallbacks(autoDismissRunnable)
        // Releases the block taken in show; the callback is cleared after running because it lives
        // in the shared companion field.
        IDialogTaskManager.instOrNull()?.blockExternalDialog(false)
        onDismissAction?.invoke()
        onDismissAction = null
        super.onDismiss(dialog)
    }

    private fun openTargetPage() {
        if (hasNavigated) return
        hasNavigated = true
        // Arguments are read before dismissing, and the captured activity is what starts the
        // intent, so the launch does not depend on the fragment still being attached.
        val activity = activity ?: return
        val source = arguments?.getString(ARG_SOURCE).orEmpty()
        val taskId = arguments?.getString(ARG_TASK_ID).orEmpty()
        val taskName = arguments?.getString(ARG_TASK_NAME).orEmpty()
        dismissAllowingStateLoss()
        // A failed launch is only logged; the notice has already been dismissed.
        runCatching {
            val intent = Intent(activity, MainActivity::class.java).apply {
                // CLEAR_TOP brings an existing MainActivity to the front and removes the
                // activities above it in that task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("intent_from", "intent_from_local_push")
                putExtra("home_tab_type", "reward")
                putExtra("is_new_book_task_float", true)
                putExtra("new_book_task_source", source)
                putExtra("new_book_task_id", taskId)
                putExtra("new_book_task_name", taskName)
            }
            activity.startActivity(intent)
        }.onFailure {
            ILog.e(TAG, "openTargetPage failed: ${it.message}")
        }
    }

    private fun reportExpose(view: View) {
        val source = arguments?.getString(ARG_SOURCE).orEmpty()
        // "reader_90%" maps to "1" and "paywall return" to "2"; any other source, including an
        // empty one, also reports "1".
        val triggerCondition = when (source) {
            "reader_90%" -> "1"
            "paywall return" -> "2"
            else -> "1"
        }
        val welfare = IWelfare.insOrNull()
        view.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", WINDOW_NAME)
                putIfAbsent("source", source)
                putIfAbsent("taskID", arguments?.getString(ARG_TASK_ID).orEmpty())
                putIfAbsent("task_name", arguments?.getString(ARG_TASK_NAME).orEmpty())
                putIfAbsent("trigger_conditions", triggerCondition)
                // peizhi_id carries the same task id as taskID.
                putIfAbsent("peizhi_id", arguments?.getString(ARG_TASK_ID).orEmpty())
                // Page name and type come from IWelfare and are empty strings when no
                // implementation is available.
                putIfAbsent("page", welfare?.getWelfareFragmentName().orEmpty())
                putIfAbsent("page_type", welfare?.getWelfareFragmentType().orEmpty())
            }
        )
    }

    private fun shouldDismissBySwipe(view: View, event: MotionEvent): Boolean {
        val dy = event.rawY - touchDownY
        // Duration is forced to at least 1ms so the velocity division never divides by zero.
        val duration = (event.eventTime - event.downTime).coerceAtLeast(1L)
        val velocity = -dy / duration * 1000f
        // Velocity is in px per second. Because isSwipingUp already needs 40dp of upward movement,
        // the velocity test decides the case where the finger has moved back before lifting. For
        // example, at density 3, dy -90px after 250ms fails the -120px distance test, and 360 px/s
        // is below 900 px/s, so the notice springs back.
        return dy < -SWIPE_DISMISS_MIN_DP.dpToPx() || velocity > SWIPE_DISMISS_MIN_VELOCITY_DP.dpToPx()
    }

    companion object {
        private const val ARG_SOURCE = "arg_source"
        private const val ARG_TASK_ID = "arg_task_id"
        private const val ARG_TASK_NAME = "arg_task_name"
        private const val ARG_IS_DARK_MODE = "arg_is_dark_mode"
        private const val DIALOG_TAG = "new_book_task_float_dialog"
        private const val WINDOW_NAME = "new_book_task_float_notice"
        private const val AUTO_DISMISS_MILLIS = 5000L
        private const val SWIPE_DISMISS_MIN_DP = 40f
        private const val SWIPE_DISMISS_MIN_VELOCITY_DP = 300f
        private const val MAIN_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"

        /**
         * Shared by every instance: each show overwrites it, and it is cleared after onDismiss
         * runs it or when show fails.
         */
        private var onDismissAction: (() -> Unit)? = null

        /**
         * Returns true once dialog.show has been called without throwing. On failure it lifts the
         * external-dialog block, drops the callback and returns false. Map values are converted
         * with toString, and missing keys become empty strings.
         */
        fun show(
            activity: FragmentActivity,
            data: Map<String, Any?>,
            onDismiss: (() -> Unit)? = null
        ): Boolean {
            dismissCurrent()
            val fragmentManager = activity.supportFragmentManager
            onDismissAction = onDismiss
            IDialogTaskManager.instOrNull()?.blockExternalDialog(true)
            return runCatching {
                val dialog = NewBookTaskFloatDialog().apply {
                    hasNavigated = false
                    hasReportedExpose = false
                    arguments = Bundle().apply {
                        putString(ARG_SOURCE, data["new_book_task_source"]?.toString().orEmpty())
                        putString(
                            ARG_TASK_ID,
                            data["new_book_task_id"]?.toString().orEmpty()
                        )
                        putString(
                            ARG_TASK_NAME,
                            data["new_book_task_name"]?.toString().orEmpty()
                        )
                        putBoolean(ARG_IS_DARK_MODE, resolveHostDarkMode(activity))
                    }
                }
                dialog.show(fragmentManager, DIALOG_TAG)
                true
            }.getOrElse {
                ILog.e(TAG, "show failed: ${it.message}")
                IDialogTaskManager.instOrNull()?.blockExternalDialog(false)
                onDismissAction = null
                false
            }
        }

        fun dismissCurrent() {
            // Looks only at the top activity in ActivityStack, and does nothing when that activity
            // is not a FragmentActivity or holds no dialog under DIALOG_TAG.
            val activity =
                ActivityStack.getInstance().topActivity as? FragmentActivity ?: return
            (activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? NewBookTaskFloatDialog)
                ?.dismissAllowingStateLoss()
        }

        private const val TAG = "NewBookTaskFloatDialog"

        // Dark status bar icons mean a light host page, so invert the light-appearance flag
        private fun resolveHostDarkMode(activity: FragmentActivity): Boolean {
            // Any failure while reading the status bar appearance is logged and treated as a light
            // host.
            return runCatching {
                val lightStatusBars =
                    WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars
                !lightStatusBars
            }.onFailure {
                ILog.w(TAG, "resolveHostDarkMode failed: ${it.message}")
            }.getOrDefault(false)
        }
    }
}
