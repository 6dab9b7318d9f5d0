/*
 * Uses the dialog task manager returned by IDialogTaskManager.instOrNull, on a Robolectric
 * FragmentActivity. One test queues three tasks and checks that only the first whose
 * loadDialogData returns true is shown, while the later one stays pending. The other test shows
 * the common progress dialog under the tag "loading", finds its BallProgressBar, then hides the
 * dialog and checks the fragment is gone.
 */
package com.torbedor.dialog.impl

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.resources.ColorIds
import com.torbedor.dialog.IDialogTask
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBarIds
import com.torbedor.readnovel.sdk.ballprogressbar.OverseaProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseUiDialogQueueTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** The queue as the app finds it: by its path, through the router's tables. */
    private val manager = IDialogTaskManager.instOrNull()!!

    /**
     * Advances the main looper's clock by one second and runs everything due in that time,
     * including work the manager posts or delays.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun queueShowsTheFirstTaskThatWantsToShowAndStopsThere() {
        val shown = mutableListOf<String>()
        // Each task records its name when shown; its loadDialogData answer decides whether the
        // queue shows it.
        fun task(name: String, wants: Boolean) = object : IDialogTask {
            override suspend fun loadDialogData() = wants
            override fun show(): Boolean = shown.add(name)
            override fun forceDismiss() = Unit
        }
        manager.showDialog(activity, listOf(task("rate", false), task("welfare", true), task("vip", true)))
        idle()

        // "rate" is skipped because its load returned false. The queue stops at "welfare", so
        // "vip" is still pending.
        assertEquals(listOf("welfare"), shown)
        assertTrue(manager.hasPendingDialogTask())
    }

    @Test
    fun progressDialogShowsTheBallsAndHides() {
        manager.showCommonProgressDialog(activity, "loading", ColorIds.stateLoadingPrimary, ColorIds.stateLoadingSecondary)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("loading") as OverseaProgressDialog
        // requireViewById throws if the id is missing, so this line is the check that the ball
        // progress bar is in the dialog.
        dialog.requireView().requireViewById<BallProgressBar>(BallProgressBarIds.ballProgressBarId)

        manager.hideCommonProgressDialog()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("loading"))
    }
}
