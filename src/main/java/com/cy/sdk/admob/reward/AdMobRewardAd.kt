/*
 * Wraps one loaded RewardedAd as a reward entity for the shared bidding and display flow.
 * Construction attaches a paid-event listener that turns the reported micros into price fields and
 * records the ad source. getRealEcpmBeforeExpose probes the ad for an eCPM before display at most
 * once per instance and caches the outcome, including a null outcome. showAd attaches the
 * full-screen callback, shows the ad, reports the reward, then passes the ad reference on for
 * delayed release.
 */
package com.cy.sdk.admob.reward

import android.app.Activity
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.creative.DelayReleaseRunnable
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.reward.BaseRewardEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.util.RewardBiddingLog
import com.cy.library.logger.ADLog
import com.cy.sdk.admob.util.AdMobEcpmProbe
import com.cy.sdk.admob.util.AdMobUtil
import com.google.android.gms.ads.rewarded.RewardedAd

class AdMobRewardAd(
    private val ad: RewardedAd,
    fetcherLoadParam: FetcherLoadParam
) : BaseRewardEntity(fetcherLoadParam) {

    override fun isInvalidBySelf(): CacheCheckResult {
        // Validity depends only on age, judged by AdMobUtil.isExpired from the inherited
        // createTime.
        return AdMobUtil.isExpired(TAG, createTime)
    }

    /**
     * Null means either not yet probed or the probe failed, and the flag below tells the two
     * apart. Both fields are volatile so the unlocked check sees values written inside the lock.
     */
    @Volatile
    private var realEcpmBeforeExpose: Double? = null

    @Volatile
    private var hasProbedRealEcpmBeforeExpose = false

    init {
        ad.setOnPaidEventListener { adValue ->
            ADLog.i(TAG, "onPaidEvent-> price:${adValue.valueMicros}, precisionType:${adValue.precisionType}, currencyCode:${adValue.currencyCode}")
            // Micros become currency units: a valueMicros of 1,500,000 gives a price and finalEcpm
            // of 1.5, with the precision type kept as text.
            biddingPrice = PriceInfo(adValue.valueMicros * 1.0 / 1000000, adValue.precisionType.toString(), adValue.currencyCode)
            finalEcpm = adValue.valueMicros * 1.0 / 1000000
            AdMobUtil.setAdSource(TAG, this, ad.responseInfo, "onPaidEvent")
            exposePriceEvent()
        }

        // The ad source is recorded here at construction and again on each paid event, with the
        // label naming which moment wrote it.
        AdMobUtil.setAdSource(TAG, this, ad.responseInfo, "onAdLoaded")
        AdMobUtil.logDetailedResponseInfo(ad.responseInfo, TAG)
    }

    override fun getRealEcpmBeforeExpose(): Double? {
        // Unlocked fast path; the second check inside the lock stops two threads from probing the
        // same ad.
        if (hasProbedRealEcpmBeforeExpose) {
            RewardBiddingLog.i(TAG, "getRealEcpmBeforeExpose: reuse cached result, realEcpmBeforeExpose=$realEcpmBeforeExpose")
            return realEcpmBeforeExpose
        }

        synchronized(this) {
            if (hasProbedRealEcpmBeforeExpose) {
                RewardBiddingLog.i(TAG, "getRealEcpmBeforeExpose: reuse cached result in synchronized block, realEcpmBeforeExpose=$realEcpmBeforeExpose")
                return realEcpmBeforeExpose
            }

            try {
                RewardBiddingLog.i(TAG, "getRealEcpmBeforeExpose: start probe")

                val attempt = AdMobEcpmProbe.probeDetailed(ad)
                val result = attempt.result
                realEcpmBeforeExpose = result?.toEcpm()

                if (result != null) {
                    RewardBiddingLog.i(
                        TAG,
                        "getRealEcpmBeforeExpose probe success -> " +
                                "ecpm=$realEcpmBeforeExpose, " +
                                "valueMicros=${result.valueMicros}, " +
                                "precisionType=${result.precisionType}, " +
                                "currencyCode=${result.currencyCode}, " +
                                "source=${result.sourceClassName}, " +
                                "path=${result.sourcePath}"
                    )
                } else {
                    RewardBiddingLog.w(
                        TAG,
                        "getRealEcpmBeforeExpose probe fail -> fallback to estimate ecpm, reason=${attempt.failureReason ?: "unknown"}"
                    )
                }

            } catch (e: Throwable) {
                realEcpmBeforeExpose = null
                RewardBiddingLog.e(
                    TAG,
                    "getRealEcpmBeforeExpose probe exception -> fallback to estimate ecpm, ex=${e.stackTraceToString()}"
                )
            } finally {
                // Set in finally so a thrown probe also counts as done, which means a failure is
                // never retried and later callers keep getting null.
                hasProbedRealEcpmBeforeExpose = true
                RewardBiddingLog.i(TAG, "getRealEcpmBeforeExpose: finish, realEcpmBeforeExpose=$realEcpmBeforeExpose")
            }

            return realEcpmBeforeExpose
        }
    }

    /**
     * 展示广告
     *
     * @param activity              Activity 上下文
     * @param rewardVideoListener  回调监听
     */
    override fun showAd(activity: Activity, rewardVideoListener: IRewardVideoListener?) {
        super.showAd(activity, rewardVideoListener)
        // Set before show so the ad's full-screen events reach this entity's callback.
        ad.fullScreenContentCallback = AdMobRewardAdCallback(this)
        ad.show(activity) { reward ->
            ADLog.i(TAG, "用户获得奖励-> type:${reward.type}, amount:${reward.amount}")
            videoRewardEvent()
            // When interactionListener is null the reward notification is skipped, but
            // videoRewardEvent has already run.
            interactionListener?.onRewardVerify()
        }
        // Runs right after show is called rather than from a dismiss callback; the ad and the
        // value 120 go to DelayReleaseRunnable.postReference.
        DelayReleaseRunnable.postReference(ad, 120)
    }
}
