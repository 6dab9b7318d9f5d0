/*
 * Suspends the caller while the MAX and AdMob loads tracked in the shared BiddingState are still
 * running, polling their loading and failure flags.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

/**
     * 等待 MAX 与 AdMob 的加载结束
     */
    internal suspend fun getDisplayWinnerWait(state: RewardBiddingManager.BiddingState) {
        // Lets other coroutines run before the flags are first read.
        yield()
        // 任一方仍在加载时每 50ms 检查一次；一方加载失败或两方都不再加载时停止等待
        if (state.maxLoading || state.admobLoading) {
            delay(50)
            // Example: MAX finished successfully (maxLoading false, maxLoadFailed false) and AdMob
            // still loading makes all three conditions true, so the loop waits again.
            while (
                (state.maxLoading || !state.maxLoadFailed)
                && (state.admobLoading || !state.admobLoadFailed) &&
                (state.maxLoading || state.admobLoading)
            ) {
                delay(50)
            }
        }
    }
