package com.torbedor.readnovel.welfare.impl

import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The Rewards tab: the welfare page, its tasks' rewards, a claim and the page's check-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RewardsTabTest : AppTest() {

    /** The page calls the app through its JS bridge. */
    private fun DWebView.callFromPage(method: String) {
        val bridge = shadowOf(this).getJavascriptInterface("_dsbridge")!!
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, JSONObject().put("data", JSONObject()).toString())
    }

    /**
     * The tab loads the welfare page as the home tab's; the tasks of welfare.json give the reward to
     * claim (the first steps of watch_ad, 10, and read_minutes, 5); claiming the ad task's step draws
     * its 10 and, told by the page, the app asks again (the ad task's next step, 20, and 5); the
     * page's check-in marks the day signed.
     */
    @Test
    fun theRewardsTabShowsTheWelfarePageItsTasksRewardAClaimAndTheCheckIn() {
        val main = startApp()
        main.tap("Rewards")
        lateinit var page: RewardFragment
        idleUntil { fragments(main.supportFragmentManager).filterIsInstance<RewardFragment>().firstOrNull { it.isResumed }?.also { page = it } != null }
        val web = all(page.requireView()).filterIsInstance<DWebView>().single()
        idleUntil { shadowOf(web).lastLoadedUrl != null }
        val url = shadowOf(web).lastLoadedUrl!!
        assertTrue(url, url.startsWith("${server.baseUrl}/abroad-mobile/readnovel/welfare.html?packagetype=") && url.endsWith("&level_type=1"))
        val welfare = IWelfare.insOrNull()!!
        idleUntil { welfare.getAvailableRewardValue() == 15 }

        var drawn: Long? = null
        welfare.reportAndReceiveTask("reward", "finish", "101", "c1", null, "r1", "welfare") { drawn = it.gift?.bonusAmount }
        idleUntil { drawn != null }
        assertEquals(10L, drawn)
        web.callFromPage("onRewardClaimSuccess")
        idleUntil { welfare.getAvailableRewardValue() == 25 }

        assertTrue(!welfare.hasSignedToday())
        web.callFromPage("signin")
        assertTrue(welfare.hasSignedToday())
    }
}
