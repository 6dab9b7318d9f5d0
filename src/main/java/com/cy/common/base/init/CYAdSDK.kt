/*
 * Exposes the aggregated ad SDK to the app as static calls on a companion object. Apart from init,
 * each method first checks SDKContext.isInit(), either itself or through getPosStrategy or
 * getRequestStrategy. If the SDK is not initialized, the method logs a warning and returns null,
 * false, 0 or nothing. Otherwise it forwards to managers from CoreFactory (strategy, cache, ad,
 * reporter, business init) or to SDKProviderManager. init must complete successfully before any
 * other call does real work, and it reports its outcome through CYInitCallback.
 */
package com.cy.common.base.init

import android.app.Activity
import android.content.Context

import androidx.annotation.WorkerThread

import com.cy.common.base.bean.AdResult
import com.cy.common.base.bean.strategy.pos.ReadInsertAdStrategy
import com.cy.common.base.bean.strategy.pos.ReadInsertAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.RewardInsertAdStrategy
import com.cy.common.base.bean.strategy.pos.RewardInsertAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.bean.strategy.request.RequestStrategy
import com.cy.common.base.constant.SDK
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.cy.library.logger.ADLog

/**
 * 聚合sdk提供给上层的使用类
 */
class CYAdSDK {
    companion object {
        /**
         * Public const because the inline reified functions below are expanded into callers' code,
         * where they can only reference public members such as this tag.
         */
        const val TAG = "CYAdSDK"

        /**
         * 校验用户隐私信息, 需要用到activity 页面来校验隐私
         */
        @JvmStatic
        fun checkPrivacy(activity: Activity?) {
            // Before init the activity is dropped rather than queued, so privacy checking must be
            // requested again once init succeeds.
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "checkPrivacy SDK未初始化")
                return
            }
            SDKProviderManager.checkPrivacy(activity)
        }

        /**
         * 根据广告位ID, 获取广告位配置的策略
         */
        @JvmStatic
        inline fun <reified T> getPosStrategy(adPos: String?): T? {
            // Inline with reified T so that T::class.java can be passed to the strategy manager at
            // runtime. The result stays null when the SDK is not initialized, when adPos is null
            // or blank (for example " "), or when getStrategyManager() returns null.
            var config: T? = null
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getPosStrategy SDK未初始化")
            } else if (adPos.isNullOrBlank()) {
                ADLog.w(TAG, "getPosStrategy adPos.isNullOrBlank()")
            } else {
                // The class token picks the type the stored config is returned as; a missing
                // strategy manager short-circuits to null through the safe call.
                config = CoreFactory.getStrategyManager()?.getPosStrategy(adPos, T::class.java)
                ADLog.i(TAG, "getPosStrategy adPos:${adPos}, config: ${config}")
            }
            return config
        }

        /**
         * 获取聚合业务相关的崩溃时埋点内容
         */
        fun getCrashCustomData(): Map<String, String>? {
            // Null means either the SDK is not initialized or no business-init object is
            // available; callers cannot tell these cases apart.
            var customData: Map<String, String>? = null
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getCrashCustomData    SDK未初始化")
            } else {
                customData = CoreFactory.getBusinessInit()?.getCrashCustomData()
            }
            return customData
        }

        /**
         * 上报视频入口曝光
         */
        @JvmStatic
        fun reportVideoEntranceExpose(adPos: String?, extraParam: Map<String, Any>?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "reportVideoEntranceExpose SDK未初始化")
            }else{
                // The reporter is dereferenced with !!, so after init it must be non-null or this
                // throws; adPos and extras are passed on as given, nulls included.
                CoreFactory.reporter!!.reportVideoEntranceExpose(adPos, extraParam)
            }
        }


        /**
         * Follows the same init gate and the same non-null reporter precondition as the exposure
         * report above.
         */
        @JvmStatic
        fun reportVideoEntranceClick(adPos: String?, extraParam: Map<String, Any>?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "reportVideoEntranceClick SDK未初始化")
            }else{
                CoreFactory.reporter!!.reportVideoEntranceClick(adPos, extraParam)
            }
        }

        /**
         * The ad entity and extras are forwarded unchanged, even when null; the reporter must be
         * non-null once the SDK is initialized.
         */
        @JvmStatic
        fun reportUserVideoRewardFail(ad: IAdEntity?, extraParam:Map<String, *>?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "reportUserVideoRewardFail SDK未初始化")
            }else{
                CoreFactory.reporter!!.reportUserVideoRewardFail(ad, extraParam)
            }
        }

        /**
         * Counterpart of the failure report, with the same gate and the same reporter
         * precondition.
         */
        @JvmStatic
        fun reportUserVideoRewardSuccess(ad: IAdEntity?, extraParam:Map<String, *>?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "reportUserVideoRewardSuccess SDK未初始化")
            }else{
                CoreFactory.reporter!!.reportUserVideoRewardSuccess(ad, extraParam)
            }
        }


        /**
         * 设置广告amdmob的测试机id
         */
        @JvmStatic
        fun setAdMobTestDeviceId(id: String?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "setAdMobTestDeviceId SDK未初始化")
            } else {
                // The provider is looked up by the AdMob platform key; if that provider is not
                // registered, the safe call skips the setting without any log.
                SDKProviderManager.getProvider(SDK.AdMob.platform)?.setAdMobTestDeviceId(id)
            }
        }

        /**
         * 获取广告admob的测试机id
         */
        @JvmStatic
        fun getAdMobTestDeviceId(): String? {
            // Returns null before init or when no AdMob provider is registered, as well as when
            // the provider itself has no id.
            var testId: String? = null
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getAdMobTestDeviceId SDK未初始化")
            } else {
                testId = SDKProviderManager.getProvider(SDK.AdMob.platform)?.getAdMobTestDeviceId()
            }
            return testId
        }

        /**
         * 设置广告MAX的测试机id
         */
        @JvmStatic
        fun setMAXTestDeviceId(id: String?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "setMAXTestDeviceId SDK未初始化")
            } else {
                // Same lookup pattern as the AdMob setter, keyed by the MAX platform.
                SDKProviderManager.getProvider(SDK.MAX.platform)?.setMAXTestDeviceId(id)
            }
        }

        /**
         * 获取广告MAX的测试机id
         */
        @JvmStatic
        fun getMAXTestDeviceId(): String? {
            // Null covers three cases: not initialized, no MAX provider, or no id set.
            var testId: String? = null
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getMAXTestDeviceId SDK未初始化")
            } else {
                testId = SDKProviderManager.getProvider(SDK.MAX.platform)?.getMAXTestDeviceId()
            }
            return testId
        }

        /**
         * 设置广告静音
         */
        @JvmStatic
        fun setADMuted(muted: Boolean) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "setADMuted SDK未初始化")
            } else {
                // The mute flag goes to SDKProviderManager rather than to a single platform
                // provider.
                SDKProviderManager.setADMuted(muted)
            }
        }

        /**
         * 设置用户id
         */
        @JvmStatic
        fun setUserId(from: String?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "setUserId SDK未初始化")
            } else {
                // The id is silently ignored when getBusinessInit() returns null.
                CoreFactory.getBusinessInit()?.setUserId(from)
            }
        }

        /**
         * 初始化聚合sdk
         */
        @JvmStatic
        fun init(appContext: Context, initConfig: CYInitConfig, initCallback: CYInitCallback? = null) {
            // Convenience overload that passes the same appContext as both the application context
            // and the context argument.
            init(appContext, appContext, initConfig, initCallback)
        }

        /**
         * 初始化聚合sdk
         */
        @JvmStatic
        fun init(appContext: Context?, context: Context?=null, initConfig: CYInitConfig?, initCallback: CYInitCallback? = null) {
            // init does not check isInit first, so a second call goes straight to SDKContext.init,
            // which decides how repeated initialization behaves.
            ADLog.i(TAG, "初始化开始")
            // SDKContext.init signals failure by returning a non-null value rather than throwing.
            // A non-null value is passed to fail, and null leads to success. The callback is
            // optional, so with a null callback the outcome is only logged.
            val e = SDKContext.init(appContext, context, initConfig)
            if (e != null) {
                ADLog.w(TAG, "初始化失败:${e}")
                initCallback?.fail(e)
            } else {
                ADLog.w(TAG, "初始化成功")
                initCallback?.success()
            }
        }

        /**
         * 加载策略数据
         */
        @JvmStatic
        fun loadStrategy(from: String?, loadListener: IStrategyLoadListener?=null) {
            // Before init the listener is never invoked, so a caller waiting on it gets no
            // callback at all.
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "loadStrategy SDK未初始化")
            } else {
                CoreFactory.getStrategyLoader()?.loadStrategy(from, loadListener)
            }
        }

        /**
         * 获取开屏加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getSplashLoad(): IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>>? {
            // Null only when not initialized; after init getAdManager() must be non-null because
            // of the !!.
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getSplashLoad SDK未初始化")
                return null
            }
            return CoreFactory.getAdManager()!!.createSplashLoad()
        }

        /**
         * 获取激励视频广告加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getRewardLoad(): IAdLoad<List<IRewardEntity>, IAdLoadListener<List<IRewardEntity>>>? {
            // Same gate and same non-null ad manager precondition as getSplashLoad, producing a
            // reward-video loader.
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getRewardLoad SDK未初始化")
                return null
            }
            return CoreFactory.getAdManager()!!.createRewardLoad()
        }

        /**
         * 获取全屏视频(插屏)广告加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getInterstitialLoad(): IAdLoad<List<IInterstitialEntity>, IAdLoadListener<List<IInterstitialEntity>>>? {
            // Interstitial (full-screen video) loader, with the same null-before-init contract.
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, " getInterstitial SDK未初始化")
                return null
            }
            return CoreFactory.getAdManager()!!.createInterstitialLoad()
        }

        /**
         * 获取普通插屏广告加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getNormalInterstitialLoad(): IAdLoad<List<INormalInterstitialEntity>, IAdLoadListener<List<INormalInterstitialEntity>>>? {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, " getNormalInterstitialLoad SDK未初始化")
                return null
            }
            // Normal interstitial loader; the type parameter differs from the full-screen
            // interstitial loader above.
            return CoreFactory.getAdManager()!!.createNormalInterstitialLoad()
        }

        /**
         * 获取激励墙广告加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getIncentiveWallLoad(): IAdLoad<List<IIncentiveWallEntity>, IAdLoadListener<List<IIncentiveWallEntity>>>? {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, " getIncentiveWallLoad SDK未初始化")
                return null
            }
            // Incentive-wall loader with the same init gate and !! precondition.
            return CoreFactory.getAdManager()!!.createIncentiveWallLoad()
        }

        /**
         * 获取自渲染广告加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getNativeLoad(): IAdLoad<List<INativeEntity>, IAdLoadListener<List<INativeEntity>>>? {
            if (!SDKContext.isInit()) {
                // The warning text names getSelfRenderLoad, so log searches for this method must
                // use that string.
                ADLog.w(TAG, "getSelfRenderLoad SDK未初始化")
                return null
            }
            return CoreFactory.getAdManager()!!.createNativeLoad()
        }

        /**
         * 获取旗帜广告加载实体类, 可便捷的调用该方法来加载/展示/上报/释放等操作
         */
        @JvmStatic
        fun getBannerLoad(): IAdLoad<List<IBannerEntity>, IAdLoadListener<List<IBannerEntity>>>? {
            if (!SDKContext.isInit()) {
                // The warning text names getTemplateRenderLoad, although the method returns banner
                // loads.
                ADLog.w(TAG, "getTemplateRenderLoad SDK未初始化")
                return null
            }
            return CoreFactory.getAdManager()!!.createBannerLoad()
        }

        @JvmStatic
        fun hasAdInCache(adPos: String?, platform: String?): Boolean {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "hasAdInCache SDK未初始化")
                return false
            }
            // The platform-specific check is delegated entirely to the cache manager. A missing
            // manager yields false through the elvis operator.
            return CoreFactory.getAdCacheManager()?.hasAdInCache(adPos, platform) ?: false
        }

        /**
         * 判断指定广告位是否存在广告数据池中
         * [adPos] 广告位pos
         */
        @JvmStatic
        fun hasAdInCache(adPos: String?): Boolean {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "hasAdInCache SDK未初始化")
                return false
            }
            // This overload counts entries in the position's pool instead. It returns true only
            // when a pool exists and its count is above 0, so a pool with count 0 gives false.
            val cachePool = CoreFactory.getAdCacheManager()?.findAdCachePool(adPos)
            if(cachePool != null && cachePool.getAdCacheCount()>0){
                return true
            }
            return false
        }

        /**
         * 获取缓存中指定广告位现有数量
         * [adPos] 广告位pos
         */
        @JvmStatic
        fun getAdCountInCache(adPos: String?):Int {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getAdCountInPool SDK未初始化")
                return 0
            }
            // A result of 0 can mean not initialized, no cache manager, no pool for adPos, or an
            // empty pool.
            val cachePool = CoreFactory.getAdCacheManager()?.findAdCachePool(adPos)
            if(cachePool != null ){
                return cachePool.getAdCacheCount()
            }
            return 0
        }

        /**
         * 清除缓存
         * [adPos] 广告位pos
         */
        @JvmStatic
        fun cleanAdCache(adPos: String?) {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "cleanAdCache SDK未初始化")
                return
            }
            // No-op when there is no cache manager or no pool for adPos.
            CoreFactory.getAdCacheManager()?.findAdCachePool(adPos)?.cleanCache()
        }

        @JvmStatic
        @WorkerThread
        inline fun <reified T : IAdEntity> getAdFromCache(flowLoadParam: FlowLoadParam): AdResult<T>? {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getAdFromCache SDK未初始化")
                return null
            }
            // Request position, expected exposure position, count and extras are unpacked from
            // flowLoadParam; a missing cache manager yields null.
            return CoreFactory.getAdCacheManager()?.getAd(flowLoadParam.requestPos,
                    flowLoadParam.expectExposePos,
                    flowLoadParam.loadCount,
                    T::class.java,
                    flowLoadParam.extraParam)
        }


        /**
         * 判断指定广告位存在请求策略
         * [adPos] 广告位pos
         */
        @JvmStatic
        fun hasRequestStrategy(adPos: String?): Boolean {
            // The init and blank checks repeat those in getRequestStrategy so that they return
            // false instead of null. The result is true exactly when getRequestStrategy finds a
            // rule with priority >= 0.
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "hasRequestStrategy SDK未初始化")
                return false
            }
            if (adPos.isNullOrBlank()) {
                ADLog.w(TAG, "hasRequestStrategy adPos.isNullOrBlank()")
                return false
            }
            val requestStrategy = getRequestStrategy(adPos)
            ADLog.i(TAG, "hasRequestStrategy adPos:${adPos}, canRequest: ${requestStrategy!=null}")
            return requestStrategy!=null
        }


        /**
         * 获取激励插入广告策略
         */
        @JvmStatic
        fun getRewardInsertAdStrategy(): RewardInsertAdStrategy? {
            // Uses StrategyType.RewardInsert.key as the position id and unwraps .strategy. A null
            // wrapper, or null from the init gate inside getPosStrategy, gives null.
            val strategy =
                getPosStrategy<RewardInsertAdStrategyWrapper?>(StrategyType.RewardInsert.key)?.strategy
            ADLog.i(TAG, "getRewardInsertAdStrategy strategy:${strategy}")
            return strategy
        }

        @JvmStatic
        fun getReadInsertAdStrategy():  ReadInsertAdStrategy?  {
            // Mirrors the reward-insert lookup, keyed by StrategyType.ReadInsert.key.
            val strategy =
                getPosStrategy<ReadInsertAdStrategyWrapper?>(StrategyType.ReadInsert.key)?.strategy
            ADLog.i(TAG, "getReadInsertAdStrategy strategy:${strategy}")
            return strategy
        }

        /**
         * 获取请求规则
         * [adPos] 广告位pos
         */
        @JvmStatic
        fun getRequestStrategy(adPos: String?): RequestStrategy? {
            if (!SDKContext.isInit()) {
                ADLog.w(TAG, "getRequestStrategy SDK未初始化")
                return null
            }
            if (adPos.isNullOrBlank()) {
                ADLog.w(TAG, "getRequestStrategy adPos.isNullOrBlank()")
                return null
            }
            // A null strategy manager or a null list leaves ruleData null.
            val ruleList = CoreFactory.getStrategyManager()?.getRequestStrategy(adPos)
            var ruleData: RequestStrategy? = null
            // The loop keeps the last rule in list order whose priority is >= 0, not the highest
            // priority. For priorities [2, -1, 0], the rule with priority 0 is returned. If the
            // list is empty or all priorities are negative, the result is null.
            ruleList?.forEach {
                if (it.priority >= 0) {
                    ruleData = it
                }
            }
            // The log label says hasRequestStrategy even though it is written from
            // getRequestStrategy.
            ADLog.i(TAG, "hasRequestStrategy adPos:${adPos}, ruleData: ${ruleData}")
            return ruleData
        }
    }
}
