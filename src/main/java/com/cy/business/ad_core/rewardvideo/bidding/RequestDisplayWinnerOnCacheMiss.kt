/*
 * Polls for a display winner after a cache miss and hands results back to the caller through Ref
 * holders: winner receives the entity, and finishedWithoutTimeout is set when the loop ends by
 * itself. Each round asks RewardBiddingManager.getDisplayWinner, and while any realtime load is
 * flagged it waits 50 ms and asks again.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.library.logger.ADLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 缓存未命中时的实时请求补偿：每轮先 getDisplayWinner 再 delay(50)，
 * 直到拿到赢家或实时加载结束
 */
suspend fun requestDisplayWinnerOnCacheMiss(
    winner: Ref.ObjectRef<IRewardEntity?>,
    flowLoadParam: FlowLoadParam,
    scope: CoroutineScope,
    finishedWithoutTimeout: Ref.BooleanRef,
    requestPos: String,
    hasTriggeredRealtimeLoad: Ref.BooleanRef,
    state: RewardBiddingManager.BiddingState,
) {
    // Returns without setting finishedWithoutTimeout, as does the return during the wait when
    // another path fills winner.
    if (winner.element != null) return
    winner.element = RewardBiddingManager.getDisplayWinner(
        flowLoadParam, scope, false
    )
    while (true) {
        if (winner.element != null) {
            finishedWithoutTimeout.element = true
            ADLog.i(
                "RewardBiddingManager",
                "requestDisplayWinnerOnCacheMiss: 实时请求命中赢家, requestPos=$requestPos, platform=${winner.element?.adPlatform}"
            )
            break
        }
        // Any of the three flags keeps polling; the loop gives up only once all are false and
        // there is still no winner.
        val loadingNow = hasTriggeredRealtimeLoad.element || state.maxLoading || state.admobLoading
        if (loadingNow) {
            // Cleared so the trigger flag buys one extra 50 ms round; after that, rounds continue
            // only while maxLoading or admobLoading stay true.
            hasTriggeredRealtimeLoad.element = false
            delay(50)
            // 等待期间已由其他路径拿到赢家，直接结束
            if (winner.element != null) return
            winner.element = RewardBiddingManager.getDisplayWinner(
                flowLoadParam, scope, false
            )
            continue
        }
        finishedWithoutTimeout.element = true
        ADLog.w(
            "RewardBiddingManager",
            "requestDisplayWinnerOnCacheMiss: 实时请求结束但仍无缓存, requestPos=$requestPos"
        )
        break
    }
}
