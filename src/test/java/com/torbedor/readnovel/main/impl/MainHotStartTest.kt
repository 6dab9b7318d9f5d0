/*
 * Sets the audit switch to not-in-audit, starts the app, waits for a SignInDialog, and reads the
 * `init_app` start types from the analytics bodies the stub server collected. The activity
 * controller is then stopped and restarted in place, as a return from the background. The test
 * checks that a new dialog replaced the first and that the types read cold, then hot. The audit
 * switch is reset after the test so the value set here does not outlast it.
 */
package com.torbedor.readnovel.main.impl

import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.impl.dialog.SignInDialog
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A return from the background: a hot start (the cold start is none), whose pop-up chain leaves one check-in dialog up. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainHotStartTest : AppTest() {

    /**
     * Each idleUntil turn moves the looper clock 20 ms, so delayed posts become due; with zero,
     * only what is already due would run.
     */
    override val clockStep: Duration = Duration.ofMillis(20)

    @After
    fun resetAudit() {
        GlobalSwitch.audit = null
    }

    /** The start types the app reported (`init_app`), once [count] have reached the analytics intake. */
    private fun startTypes(count: Int): List<String> {
        lateinit var types: List<String>
        idleUntil {
            // Pushes out the events the tracker holds, so they can reach the server before the
            // next read.
            SensorEventTracker.flush()
            // The list is read under its own lock and copied, so parsing works on a snapshot. For
            // example, a body [{"event":"init_app","properties":{"start_type":"cold"}}] yields
            // ["cold"].
            types = synchronized(server.analytics) { server.analytics.toList() }
                .flatMap { b -> JSONArray(b).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
                .filter { it.getString("event") == "init_app" }.map { it.getJSONObject("properties").getString("start_type") }
            // Waits for at least [count] entries; any extra would still surface in the caller's
            // assertEquals.
            types.size >= count
        }
        return types
    }

    @Test
    fun aReturnFromTheBackgroundIsOneHotStartWithOneCheckInDialog() {
        GlobalSwitch.audit = GlobalSwitch.APP_NOT_IN_AUDIT
        val main = startApp()
        val dialogs = { main.supportFragmentManager.fragments.filterIsInstance<SignInDialog>() }
        idleUntil { dialogs().isNotEmpty() }
        val first = dialogs().single()
        assertEquals(listOf("cold"), startTypes(1))

        // Pause and stop, then restart and resume, keep the same activity and fragment manager
        // instead of recreating them.
        controller.pause().stop()
        controller.restart().resume()
        // Identity (!==) tells the hot start's dialog apart from the first, which may still be
        // attached.
        idleUntil { dialogs().any { it !== first } }
        assertEquals(1, dialogs().size)
        assertEquals(listOf("cold", "hot"), startTypes(2))
    }
}
