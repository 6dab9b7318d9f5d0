/*
 * Defines a reward ad's forced flag, eCPM values, bid count, readiness checks and display entry
 * point.
 */
package com.cy.common.base.creative.reward

import android.app.Activity
import androidx.annotation.CallSuper
import com.cy.common.base.creative.IAdEntity

interface IRewardEntity : IAdEntity {
    // 是否强制
    var isForced: Boolean

    var finalEcpm: Double
    var bidEcpm: Double

    // 被竞价的次数
    var bidTimes: Int

    /**
     * Defaults: ready, no eCPM known before exposure (null), and not yet shown.
     */
    fun isReady(): Boolean = true

    fun getRealEcpmBeforeExpose(): Double? = null

    fun hasShown(): Boolean {
        return false
    }

    @CallSuper
    fun showAd(activity: Activity, rewardVideoListener: IRewardVideoListener?)
}
