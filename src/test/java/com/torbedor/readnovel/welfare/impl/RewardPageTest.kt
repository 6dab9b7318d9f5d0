package com.torbedor.readnovel.welfare.impl

import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.welfare.impl.act.RewardActivity
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The reward page as a screen of its own. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RewardPageTest : AppTest() {

    /** The check-in float's link of the server's operate events opens the reward page: the welfare page, not as the home tab's. */
    @Test
    fun theCheckInLinkOpensTheRewardPage() {
        startApp()
        val link = server.data("main_services.json").asJsonObject["operate_events"].asJsonArray.map { it.asJsonObject }
            .single { it["id"].asString == "float_checkin" }["route_path"].asString
        assertTrue(RouteDispatcher.dispatch(link))
        val activity = started(RewardActivity::class.java)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<RewardFragment>().single()
        val web = all(page.requireView()).filterIsInstance<DWebView>().single()
        idleUntil { shadowOf(web).lastLoadedUrl?.endsWith("&level_type=2") == true }
    }
}
