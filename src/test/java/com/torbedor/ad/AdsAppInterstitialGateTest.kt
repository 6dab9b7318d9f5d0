package com.torbedor.ad

import com.torbedor.readnovel.ads.AdsAppTest
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The read-insert interstitial's gate on the strategy the app loads from the server stand-in
 * (read_insert_ad_conf): today's read time, the ad-free period, the interval and the daily cap.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppInterstitialGateTest : AdsAppTest() {

    @Before
    fun registerVisitor() {
        // The reader's settings are kept per account: the visitor account is registered first.
        idleUntil { !account().name.isNullOrEmpty() }
    }

    @Test
    fun readInsertInterstitialWaitsForReadTimeAdFreeIntervalAndDailyCap() {
        // Open settings as the server gives them to a user who may see ads.
        GlobalSwitch.audit = GlobalSwitch.APP_NOT_IN_AUDIT
        GlobalSwitch.showPutUserStyle.value = true
        // Strategy read_insert_ad_conf: 30 s read today, 3 a day, 300 ms apart.
        DailyReadTimeManager.recordReadTime(20_000)
        assertFalse(ReadInsertInterstitialControl.canShow(20_000))
        DailyReadTimeManager.recordReadTime(15_000)
        assertTrue(ReadInsertInterstitialControl.canShow(35_000))

        AdFreeManager.save(true, 60)
        assertFalse(ReadInsertInterstitialControl.canShow(35_000))
        AdFreeManager.save(false, 0)

        ReadInsertInterstitialControl.recordAdShow()
        assertFalse(ReadInsertInterstitialControl.canShow(35_000))
        Thread.sleep(350)
        assertTrue(ReadInsertInterstitialControl.canShow(35_000))

        ReadInsertInterstitialControl.recordAdShow()
        ReadInsertInterstitialControl.recordAdShow()
        Thread.sleep(350)
        assertFalse(ReadInsertInterstitialControl.canShow(35_000))
    }
}
