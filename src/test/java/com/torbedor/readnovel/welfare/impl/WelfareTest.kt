package com.torbedor.readnovel.welfare.impl

import android.os.Looper
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.welfare.api.IWelfare
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The welfare module as the router hands it out. */
@RunWith(RobolectricTestRunner::class)
class WelfareTest : AppTest() {

    @Test
    fun availableRewardIsTheNextStepOfEachDailyTaskAndMovesOnAfterARewardedAd() {
        val welfare = IWelfare.insOrNull()
        assertTrue(welfare is WelfareProvider)
        val values = LinkedBlockingQueue<Int>()
        // Observers update views: they are told on the main thread.
        val onMain = mutableListOf<Boolean>()
        val observer: (Int) -> Unit = { onMain += Looper.myLooper() == Looper.getMainLooper(); values.put(it) }
        welfare!!.addRewardObserver(observer)

        // First steps of the two daily reward tasks: 10 + 5.
        welfare.requestAvailableReward()
        idleUntil { values.isNotEmpty() }
        assertEquals(15, values.poll())
        assertEquals(15, welfare.getAvailableRewardValue())

        // A rewarded ad of task 101 completes its first step; its next step gives 20.
        val reported = LinkedBlockingQueue<Result<Boolean>>()
        ReadRewardedAdManager.getAdReward("reward", "101", "reward", "req-1", "welfare") { reported.put(it) }
        var result: Result<Boolean>? = null
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            result = reported.poll(100, TimeUnit.MILLISECONDS)
            if (result != null) break
        }
        assertTrue(result!!.isSuccess)
        welfare.requestAvailableReward()
        idleUntil { values.isNotEmpty() }
        assertEquals(25, values.poll())
        assertEquals(listOf(true, true), onMain)
        welfare.removeRewardObserver(observer)
    }
}
