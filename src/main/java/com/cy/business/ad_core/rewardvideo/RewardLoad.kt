/*
 * Loads rewarded video ads through the CacheAdLoad flow and picks a load strategy on every loadAd
 * call. Before delegating, it logs a bidding diagnosis and sets loadStrategy to Bidding when
 * RewardBiddingHelper finds a usable MAX or AdMob reward config, otherwise Waterfall. Fetchers for
 * each ad source come from SDKProviderManager.
 */
package com.cy.business.ad_core.rewardvideo

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.business.ad_core.load.LoadStrategy
import com.cy.business.ad_core.rewardvideo.bidding.RewardBiddingHelper
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog

/**
 * 激励视频广告加载器
 *
 * 加载前根据竞价配置选择竞价或瀑布流加载策略。
 */
class RewardLoad :
    CacheAdLoad<IRewardEntity, IAdLoadListener<List<IRewardEntity>>>() {

    companion object {
        private const val TAG = "RewardLoad"
    }

    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IRewardEntity>>? {
        return SDKProviderManager.getRewardLoader(adSource, loadParam)
    }

    override fun loadAd(flowLoadParam: FlowLoadParam?, loadListener: IAdLoadListener<List<IRewardEntity>>?) {
        // The diagnosis is built only for the log line; the strategy choice below is made by a
        // separate lookup.
        val diagnosis = RewardBiddingHelper.diagnoseRewardBiddingStatus()
        ADLog.i(
            TAG,
            "loadAd: requestPos=${flowLoadParam?.requestPos}, $diagnosis"
        )
        // 复用竞价判断能力
        loadStrategy = if (RewardBiddingHelper.isRewardBiddingEnabled()) {
            LoadStrategy.Bidding
        } else {
            LoadStrategy.Waterfall
        }
        // loadStrategy is assigned before delegating so the base-class load for this request runs
        // with the strategy just chosen.
        super.loadAd(flowLoadParam, loadListener)
    }
}
