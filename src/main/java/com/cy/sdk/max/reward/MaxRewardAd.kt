/*
 * Wraps one MaxRewardedAd as a reward entity the framework can cache, check and show. MAX
 * callbacks become the base class's tracking events and are forwarded to interactionListener.
 * Revenue callbacks record the price and, once per day, the first reward price. isInvalidBySelf
 * decides whether a cached ad may still be used. A reload queued through deferReload runs at most
 * once, after the video closes or fails to display.
 */
package com.cy.sdk.max.reward

import android.app.Activity
import android.os.SystemClock

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxRewardedAd
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.reward.BaseRewardEntity
import com.cy.common.base.creative.reward.IDeferredReloadReward
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.strategy.loader.StrategyLoaderDailySP
import com.cy.library.logger.ADLog
import com.cy.sdk.max.util.MaxAdUtil

import java.util.concurrent.atomic.AtomicReference

class MaxRewardAd(private val maxAd: MaxRewardedAd, fetcherLoadParam: FetcherLoadParam) : BaseRewardEntity(fetcherLoadParam), IDeferredReloadReward {
    /**
     * Holds at most one pending reload; getAndSet in consumeDeferredReloadAction hands it to a
     * single caller even if close and display failure both fire.
     */
    private val deferredReloadActionRef = AtomicReference<(() -> Unit)?>(null)
    fun onVideoClose() {
        ADLog.i(TAG, "onVideoClose")
        videoCloseEvent()
        interactionListener?.onVideoClose()
        // Runs after the close is reported, so a queued reload starts only once the listener has
        // seen the video end.
        consumeDeferredReloadAction()?.invoke()
    }

    fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        ADLog.i(TAG, "用户获得奖励-> label:${reward.label}, amount:${reward.amount}, interactionListener:${interactionListener}")
        videoRewardEvent()
        interactionListener?.onRewardVerify()
    }

    fun onAdImpression(ad: MaxAd) {
        MaxAdUtil.setAdSource(this, ad, "onAdImpression")
        exposeSuccessEvent()
        interactionListener?.onAdShow()
    }

    fun onAdRevenuePaid(ad: MaxAd, from: String) {
        ADLog.i(TAG, "onPaidEvent-> from:$from, price:${ad.revenue}, precisionType:${ad.revenuePrecision}")
        // Overwritten on every revenue callback, so the latest reported revenue wins.
        biddingPrice = PriceInfo(ad.revenue, ad.revenuePrecision)
        finalEcpm = ad.revenue
        setTodayFirstPrice(ad.revenue)
        MaxAdUtil.setAdSource(this, ad, from)
    }

    fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
        ADLog.e(TAG, "onAdDisplayFailed ad:$ad, error:$error")
        videoPlayFailEvent(CYError.create("${error?.code}", error?.message))
        interactionListener?.onVideoError(error?.code, error?.message)
        // A display failure also releases the queued reload, so it is not left waiting for a
        // close.
        consumeDeferredReloadAction()?.invoke()
    }

    fun onAdClicked() {
        clickEvent()
        interactionListener?.onAdClick()
    }

    override fun isReady(): Boolean {
        return maxAd.isReady
    }

    override fun showAd(activity: Activity, rewardVideoListener: IRewardVideoListener?) {
        super.showAd(activity, rewardVideoListener)
        maxAd.showAd(activity)
    }

    override fun deferReload(action: () -> Unit) {
        deferredReloadActionRef.set(action)
    }

    override fun isInvalidBySelf(): CacheCheckResult {
        // takeIf keeps the result only when it is invalid, so null here means the ad has not
        // expired.
        val isExpired = isExpired().takeIf { it.isInvalid }

        if (isExpired != null) {
            MaxRewardManager.getMaxRewardedWrapper(codeId)?.let {
                // Clearing isLoaded lets MaxRewardFetcher's pre-load check destroy this ad on the
                // next load instead of cancelling with LoadCancelMaxRewardReady.
                it.isLoaded = false
            }

            return isExpired
        }

        // An ad MAX no longer reports ready and with no interactionListener is dropped and its MAX
        // listeners detached. One already being shown falls through to the base check.
        if (!maxAd.isReady && interactionListener == null) {
            destroy()
            return CacheCheckResult(true, CYError.Load.LoadCancelMaxRewardNotReady)
        }

        return super.isInvalidBySelf()
    }

    private fun consumeDeferredReloadAction(): (() -> Unit)? {
        return deferredReloadActionRef.getAndSet(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy()
    }

    private fun destroy() {
        maxAd.setListener(null)
        maxAd.setRevenueListener(null)
    }

    private fun isExpired(): CacheCheckResult {
        // Debug builds allow 3 minutes, others 55: 55 * 60 * 1000 = 3,300,000 ms, so an ad created
        // 3,400,000 ms ago is expired.
        val eps = (if (SDKContext.isDebug()) 3 else 55) * 60 * 1000L
        val cachedDuration = SystemClock.elapsedRealtime() - createTime
        ADLog.i(TAG, "isInvalidBySelf Cached duration:$cachedDuration, exptime= $eps")
        if (cachedDuration > eps) {
            ADLog.i(TAG, "ad expired ！！")
            return CacheCheckResult(
                true, CYError.create(
                    "max_1", "max广告超时>${eps}"
                )
            )
        }

        return CacheCheckResult(false)
    }

    private fun setTodayFirstPrice(price: Double) {
        // String literals are interned, so every caller locks the same monitor and only one thread
        // can see the unset marker and store the price.
        synchronized("key_today_max_reward_first_price") {
            // -9977 means no first price has been stored for today yet
            if (StrategyLoaderDailySP.todayMAXRewardFirstPrice == -9977F) {
                StrategyLoaderDailySP.todayMAXRewardFirstPrice = price.toFloat()
                // Reloads the strategy once the first price is stored, passing this key's name.
                CYAdSDK.loadStrategy("todayMAXRewardFirstPrice")
            }
        }
    }
}
