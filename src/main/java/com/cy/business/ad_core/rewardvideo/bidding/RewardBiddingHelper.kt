/*
 * Decides whether rewarded video bidding is on and turns bidding config into executable request
 * strategies. It reads the Bidding position strategy from CoreFactory's strategy manager; bidding
 * counts as enabled only when some adIds entry has a non-blank adId, the Reward type and, after
 * normalization, the MAX or AdMob platform. Bid ads live in a separate cache pool under
 * REWARD_BIDDING_CACHE_KEY and are read without validity filtering. A missing manager, pool or
 * config gives null, false, a no-op or a disabled diagnosis.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.bean.strategy.pos.BiddingAdConfig
import com.cy.common.base.bean.strategy.pos.BiddingStrategy
import com.cy.common.base.bean.strategy.pos.BiddingStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.bean.strategy.request.RequestStrategy
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.factory.CoreFactory

/**
 * 激励视频广告竞价工具类
 *
 * 封装竞价判断、缓存读取、RequestStrategy 构建等能力，适配 BiddingStrategy。
 */
object RewardBiddingHelper {

    /**
     * Fallback for platformLoadTimeoutMs when a config has no intervalTime; 15_000 ms is 15
     * seconds.
     */
    private const val DEFAULT_PLATFORM_INTERVAL_MS = 15_000L

    /**
     * 竞价缓存池 Key
     */
    const val REWARD_BIDDING_CACHE_KEY = "reward#bidding"

    /**
     * 默认竞价失败上限
     */
    const val DEFAULT_MAX_FAIL_LIMIT = 2

    /**
     * 默认竞价超时时间 (毫秒)
     */
    const val DEFAULT_BIDDING_TIMEOUT_MS = 3000L

    /**
     * 判断是否启用激励视频竞价
     *
     * 条件: StrategyType.Bidding 策略存在、adIds 非空、且包含 MAX 或 AdMob 的激励视频配置。
     */
    fun isRewardBiddingEnabled(): Boolean {
        // True exactly when getRewardBiddingStrategy returns non-null, so each call repeats the
        // full strategy lookup.
        return getRewardBiddingStrategy() != null
    }

    /**
     * 获取激励视频竞价策略
     */
    fun getRewardBiddingStrategy(): BiddingStrategy? {
        val strategyManager = CoreFactory.getStrategyManager()
        val wrapper = strategyManager?.getPosStrategy(
            StrategyType.Bidding.key,
            BiddingStrategyWrapper::class.java
        )
        val strategy = wrapper?.strategy
        // takeIf turns a strategy without any MAX or AdMob reward config into null, so callers
        // treat it the same as no strategy at all.
        return strategy?.takeIf { hasRewardBiddingConfig(it) }
    }

    /**
     * 获取缓存中的竞价广告
     *
     * @param platform 平台名称
     * @return 可用的激励视频广告，无则返回 null
     */
    fun getCachedRewardAd(platform: String): IRewardEntity? {
        // A missing cache manager and a missing pool for the bidding key both give null.
        val cachePool = CoreFactory.getAdCacheManager()
            ?.findAdCachePool(REWARD_BIDDING_CACHE_KEY)
            ?: return null
        // 竞价广告不做有效性过滤
        return cachePool.peekAdWithoutInvalidCheck(IRewardEntity::class.java, platform)
    }

    /**
     * 缓存竞价广告
     */
    fun putCachedRewardAd(ad: IRewardEntity) {
        // Wraps the single ad in a list under the bidding key; with no cache manager the call does
        // nothing.
        CoreFactory.getAdCacheManager()?.putAd(REWARD_BIDDING_CACHE_KEY, listOf(ad))
    }

    /**
     * 从竞价缓存中移除指定广告
     */
    fun removeCachedRewardAd(ad: IAdEntity): Boolean {
        // Returns false when there is no cache manager, otherwise whatever removeAd reports.
        return CoreFactory.getAdCacheManager()?.removeAd(REWARD_BIDDING_CACHE_KEY, ad) ?: false
    }

    /**
     * 构建竞价 RequestStrategy 列表
     *
     * 从 BiddingStrategy.adIds 中筛选激励视频配置，转换为可执行的 RequestStrategy。
     */
    fun buildBiddingRequestStrategies(strategy: BiddingStrategy): List<RequestStrategy> {
        // Unlike the enabled check, this keeps reward entries for every platform, not only MAX and
        // AdMob; for example, reward entries on MAX, AdMob and one other platform give three
        // strategies.
        return strategy.adIds
            .filter { it.adId.isNotBlank() && AdMainType.of(it.adType) == AdMainType.Reward }
            .map { bidConfig ->
                val platform = SDK.normalizePlatform(bidConfig.adPlatform)
                buildRewardRequestStrategy(platform, bidConfig)
            }
    }

    /**
     * 构建激励视频 RequestStrategy
     *
     * @param platform 平台名称
     * @param config 竞价配置
     */
    fun buildRewardRequestStrategy(
        platform: String,
        config: BiddingAdConfig
    ): RequestStrategy {
        // adId fills both adPos and platformId, and builtInTimeoutMs is 0; a config with
        // intervalTime null gives platformLoadTimeoutMs 15000.
        return RequestStrategy(
            adPos = config.adId,
            adPlatform = platform,
            platformId = config.adId,
            builtInTimeoutMs = 0,
            adType = AdMainType.Reward.key,
            platformLoadTimeoutMs = config.intervalTime ?: DEFAULT_PLATFORM_INTERVAL_MS
        )
    }

    /**
     * 平台加载间隔，未配置时使用默认值
     */
    fun resolvePlatformLoadTimeout(config: BiddingAdConfig): Long {
        // Uses the same fallback as buildRewardRequestStrategy: null gives 15000, and 5000 stays
        // 5000.
        return config.intervalTime ?: DEFAULT_PLATFORM_INTERVAL_MS
    }

    /**
     * 诊断当前竞价状态
     */
    fun diagnoseRewardBiddingStatus(): String {
        // Checks the wrapper, the strategy, the reward configs and the platforms in turn,
        // returning a reason at the first one that fails, so the log shows why bidding is off.
        val strategyManager = CoreFactory.getStrategyManager()
        val wrapper = strategyManager?.getPosStrategy(
            StrategyType.Bidding.key,
            BiddingStrategyWrapper::class.java
        ) ?: return "enabled=false, reason=bidding_strategy_wrapper_null"
        val strategy = wrapper.strategy ?: return "enabled=false, reason=bidding_conf_null"
        val rewardConfigs = strategy.adIds.filter {
            it.adId.isNotBlank() && AdMainType.of(it.adType) == AdMainType.Reward
        }
        if (rewardConfigs.isEmpty()) {
            return "enabled=false, reason=reward_ad_ids_empty, adIdsSize=${strategy.adIds.size}"
        }
        // These compare the normalized name with ==, which is case-sensitive, while
        // isRewardConfigFor compares ignoring case.
        val hasMax = rewardConfigs.any { SDK.normalizePlatform(it.adPlatform) == SDK.MAX.platform }
        val hasAdMob = rewardConfigs.any { SDK.normalizePlatform(it.adPlatform) == SDK.AdMob.platform }
        if (!hasMax && !hasAdMob) {
            return "enabled=false, reason=reward_platform_invalid, rewardConfigs=$rewardConfigs"
        }
        // The estimated_ecpm fallback only affects this message text; the strategy's admobEcpmType
        // stays as it is.
        return "enabled=true, hasMax=$hasMax, hasAdmob=$hasAdMob, rewardConfigCount=${rewardConfigs.size}, admobEcpmType=${strategy.admobEcpmType ?: "estimated_ecpm"}"
    }

    /**
     * 检查策略中是否包含激励视频竞价配置
     */
    private fun hasRewardBiddingConfig(strategy: BiddingStrategy): Boolean {
        val adIds = strategy.adIds
        if (adIds.isEmpty()) return false
        // True if at least one entry is a reward config for MAX or AdMob; entries for other
        // platforms alone leave bidding off.
        return adIds.any { config ->
            (isRewardConfigFor(config, SDK.MAX.platform) || isRewardConfigFor(config, SDK.AdMob.platform))
        }
    }

    /**
     * 查找指定平台的激励视频配置
     */
    fun findRewardAdConfig(strategy: BiddingStrategy, platform: String): BiddingAdConfig? {
        // Returns the first match in adIds order, so several entries for one platform resolve to
        // the earliest; null when none match.
        return strategy.adIds.find { isRewardConfigFor(it, platform) }
    }

    /**
     * 判断配置是否可用作激励视频竞价源
     */
    private fun isRewardConfigFor(config: BiddingAdConfig, platform: String): Boolean {
        // All three must hold: the normalized platform equals the given one ignoring case, the
        // adId is non-blank, and the type maps to Reward.
        return SDK.normalizePlatform(config.adPlatform).equals(platform, ignoreCase = true)
                && config.adId.isNotBlank()
                && AdMainType.of(config.adType) == AdMainType.Reward
    }
}
