package com.cy.common.base.strategy.manager

import android.app.Application
import com.cy.common.base.bean.strategy.pos.BiddingStrategyWrapper
import com.cy.common.base.bean.strategy.pos.SplashStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.init.CYAdSDK
import com.cy.testing.AdsTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The strategy fetched from /welfare/open/ad/strategy, read per slot, and kept for the next start.
 */
@RunWith(RobolectricTestRunner::class)
// A plain application: these tests start the ad SDK by themselves, not the app's start.
@Config(application = Application::class)
class AdsStrategyTest {

    @After
    fun tearDown() = AdsTestEnv.tearDown()

    @Test
    fun strategyIsFetchedReadPerSlotAndKept() {
        AdsTestEnv.setUp()

        val readInsert = CYAdSDK.getReadInsertAdStrategy()!!
        assertTrue(readInsert.switch)
        assertEquals(30, readInsert.dailyReadDuration)
        assertEquals(3, readInsert.frequencyCount)

        val request = CYAdSDK.getRequestStrategy("splash")!!
        assertEquals("admob", request.adPlatform)
        assertEquals("admob-splash-1", request.adId)
        assertNull(CYAdSDK.getRequestStrategy("no_such_slot"))

        val splash = CYAdSDK.getPosStrategy<SplashStrategyWrapper>(StrategyType.Splash.key)!!
        assertTrue(splash.isValid())
        assertEquals(5, splash.strategy!!.userStrategy!!.hotStartAdCount)

        // A new manager (the next start) reads the kept strategy without asking the server.
        val bidding = StrategyManager().getPosStrategy(StrategyType.Bidding.key, BiddingStrategyWrapper::class.java)
        assertEquals(2, bidding!!.strategy!!.adIds.size)
    }
}
