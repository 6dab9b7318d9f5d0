/*
 * Limits the reward tab guide bubble by a show count kept in MainConfig: canShowGuide compares the
 * count with the cap, and recordGuideShow adds one.
 */
package com.torbedor.readnovel.main.impl.control

import com.torbedor.readnovel.main.impl.config.MainConfig

/**
 * 奖励Tab引导气泡展示控制: shown at most once a day.
 */
object RewardTabGuideControl {

    private const val MAX_SHOW_COUNT_PER_DAY = 1

    fun canShowGuide(): Boolean = MainConfig.rewardTabGuideShowCount < MAX_SHOW_COUNT_PER_DAY

    fun recordGuideShow() {
        MainConfig.rewardTabGuideShowCount += 1
    }
}
