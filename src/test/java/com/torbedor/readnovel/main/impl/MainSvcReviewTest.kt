package com.torbedor.readnovel.main.impl

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torbedor.app.net.api.AppServerRule
import com.torbedor.readnovel.main.api.IReviewProvider
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.router.api.Router
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The in-app review at its router path: allowed once the open settings bring its rule, shown over
 * the top activity with the review the settings give, then held back for the rule's interval. The
 * main module's router table waits for the main activity, so the provider is registered at its
 * path here as the table does.
 */
@RunWith(RobolectricTestRunner::class)
class MainSvcReviewTest {

    @get:Rule
    val serverRule = AppServerRule("MainSvcReviewTest")
    private val server get() = serverRule.server

    @Before
    fun setUp() {
        Router.getInstance().addProvider(IReviewProvider.PATH, ReviewProvider::class.java)
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun fetchOpenSettings() {
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            IOpenSettings.instOrNull()!!.getOpenSettingInfo()
            done = true
        }
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun reviewShowsOnceItsRuleAllowsAndThenWaitsForTheInterval() {
        val review = IReviewProvider.insOrNull()!!
        // No rule yet: nothing may show.
        assertFalse(review.canShowReviewDialog())

        fetchOpenSettings()
        assertTrue(review.canShowReviewDialog())
        assertEquals(600, review.readTimeLimit)

        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = review.showReviewDialogByTopActivity()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(dialog)
        assertTrue(dialog!!.dialog!!.isShowing)
        val content = dialog.requireView().findViewById<TextView>(ViewIds.reviewContent)
        assertEquals("A great place to read every night.", content!!.text.toString())

        // Shown once: the rule's seven days must pass before the next time.
        assertFalse(review.canShowReviewDialog())
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog.dialog?.takeIf { it.isShowing })
    }
}
