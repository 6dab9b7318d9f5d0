/*
 * ForegroundMonitor and ActivityStack are singletons, so the first test registers its listener and
 * removes it again before finishing. Robolectric's ActivityController drives an activity through
 * start, stop, restart and destroy, and after each step the test checks the monitor's state, the
 * notices it sent and the top of the stack. MessageObserverHub is checked by posting from a worker
 * thread and by advancing the paused main-looper clock around a 200 ms delay.
 */
package app.runtime

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's runtime as UtilsInit starts it: the foreground monitor follows the activities' life
 * and keeps the activity stack, and the hub runs posted work on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class RuntimeTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun foregroundMonitorFollowsAnActivityAndStackGivesTheTop() {
        // AppContext is set up first, as at app start, and the monitor is initialised before any
        // activity is built, so the activity's setup is observed.
        AppContext.init(app)
        ForegroundMonitor.getInstance().init(app)
        val notices = mutableListOf<String>()
        val listener = object : ForegroundMonitor.ForegroundListener {
            override fun onForeground() {
                notices += "foreground"
            }

            override fun onBackground() {
                notices += "background"
            }
        }
        ForegroundMonitor.getInstance().register(listener)

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(ForegroundMonitor.getInstance().isForeground)
        assertSame(controller.get(), ActivityStack.getInstance().topActivity)
        // Lookup by name matches "Activity", the activity's simple class name.
        assertSame(controller.get(), ActivityStack.getInstance().getActivityByName("Activity"))

        // Stopping the only started activity moves the app to the background.
        controller.pause().stop()
        assertFalse(ForegroundMonitor.getInstance().isForeground)
        // The process's first start is no return to the foreground; the start after a stop is.
        controller.restart()
        // Setup produced no "foreground" notice, so the list holds only the stop and the restart.
        assertEquals(listOf("background", "foreground"), notices)

        controller.stop().destroy()
        // Once its only activity is destroyed, the stack has no top activity.
        assertNull(ActivityStack.getInstance().topActivity)
        // The listener is removed because the singleton monitor would otherwise keep it after this
        // test.
        ForegroundMonitor.getInstance().unregister(listener)
    }

    @Test
    fun workPostedToTheHubRunsOnTheMainThread() {
        val ranOn = mutableListOf<Thread>()
        val worker = Thread { MessageObserverHub.runOnUiThread { ranOn += Thread.currentThread() } }
        worker.start()
        // join ensures the post has been made before the main looper is idled.
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Looper.getMainLooper().thread), ranOn)

        var delayedRan = false
        MessageObserverHub.postDelay(200) { delayedRan = true }
        // The clock is paused, so after 199 ms the 200 ms delay has not yet elapsed; one more
        // millisecond runs the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199))
        assertFalse(delayedRan)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(delayedRan)
    }
}
