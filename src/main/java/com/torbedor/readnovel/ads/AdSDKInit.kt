/*
 * Wraps CYAdSDK setup and use for the app. initSdk builds the SDK configuration with a controller
 * that supplies build values, the account name and IMain's p3, and that starts
 * ReadRewardedAdManager from SDK callbacks. loadStrategy requests ad strategy, and one call tag
 * schedules a single delayed reload. The inline helpers read per-position strategy and cached ads,
 * but only once SDKContext reports the SDK as initialised. Two volatile flags are shared with SDK
 * callbacks. Rewarded ads start from onStrategyLoaded only after onMainActivityCreated has run.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.app.Application
import android.text.format.DateUtils
import androidx.annotation.WorkerThread
import app.runtime.MessageObserverHub
import com.apm.insight.Npth
import com.cy.common.base.app.APPProviderManager
import com.cy.common.base.bean.AdResult
import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.init.CYCustomController
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdSP
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.utils.LOG

/**
 * 广告SDK初始化类
 */
internal class AdSDKInit {

    /**
     * Everything lives in the companion, so the class keeps no instance state and all callers
     * share the flags below.
     */
    companion object {
        const val FROM_PUSH = "push"
        const val FROM_MAINACTIVITY_ONCREATE = "MainActivity_onCreate"
        private const val FROM_MAINACTIVITY_ONCREATE_DELAY = "MainActivity_onCreate_delay"
        val TAG = "AdSDKInit"

        /**
         * 当天是否第一次启动
         */
        @Volatile
        var isTodayFirstLaunch = false

        /**
         * Set to true only by onMainActivityCreated and never reset here. It is volatile because
         * onStrategyLoaded reads it from whatever thread the SDK calls back on.
         */
        @Volatile
        var hasMainActivityCreated = false

        /**
         * Runs once, when the companion is first accessed, so SplashAdManager.init happens before
         * any member of this object is used.
         */
        init {
            SplashAdManager.init()
        }

        /**
         * 初始化广告SDK
         */
        fun initSdk(application: Application, from: String?): Boolean {
            LOG.I(TAG, "ad initSdk now, from:${from}")
            // Only the build types "debug" and "releaseTest" enable SDK debug mode. Any other
            // build type passes false.
            val isDebug = (BuildConfigProvider.buildType == "debug") || (BuildConfigProvider.buildType == "releaseTest")
            val config = CYInitConfig.Builder().debug(isDebug).setCyCustomController(object : CYCustomController() {
                override fun getPlatformId(): String {
                    return BuildConfigProvider.platformId
                }

                override fun getPlatformAppId(): String {
                    return BuildConfigProvider.netAppPlatformId
                }

                override fun getCustomerId(): String {
                    return BuildConfigProvider.customerId
                }

                override fun getAppFlavor(): String {
                    return BuildConfigProvider.flavor
                }

                // Privacy agreement is always reported to the SDK as false.
                override fun isAgreePrivacy(): Boolean {
                    return false
                }

                override fun getUser(): String? {
                    return account().name
                }

                override fun getP3(): String? {
                    return IMain.insOrNull()?.p3
                }

                override fun APM(tag: String, msg: String?, level: Int) {
                }

                override fun addCrashTags(key: String?, value: String?) {
                }

                // ReadRewardedAdManager.init can be reached from here and from onAllSDKInitFinish,
                // so it may receive more than one call, each with a different source label.
                override fun onStrategyLoaded(from: String?) {
                    ILog.i(TAG, "ad onStrategyLoaded from:$from, hasMainActivityCreated:$hasMainActivityCreated")

                    if (hasMainActivityCreated) {
                        ReadRewardedAdManager.init("onStrategyLoaded")
                    }
                }

                override fun onAllSDKInitFinish() {
                    ReadRewardedAdManager.init("onAllSDKInitFinish")
                }

                override fun onAdMobInitializationComplete() {
                    // The SDK callback may arrive off the main thread, so enabling ANR info is
                    // posted to the UI thread.
                    MessageObserverHub.runOnUiThread {
                        Npth.enableAnrInfo(true)
                    }
                }
            }).build()
            // The app short name given to the ad provider is the build flavor, the same value
            // getAppFlavor reports.
            APPProviderManager.setAPPProvider(object : APPProviderManager.IAPPProvider {
                override fun getAPPShortName(): String = BuildConfigProvider.flavor
            })
            CYAdSDK.init(
                application,
                config,
                InitSdkListener()
            )

            // Returns true even if setup later fails. CYAdSDK.init reports its outcome only
            // through InitSdkListener.
            return true
        }

        /**
         * 加载广告策略
         */
        fun loadStrategy(from: String?, loadListener: IStrategyLoadListener? = null) {
            ILog.i(TAG, "ad loadStrategy from:$from")
            CYAdSDK.loadStrategy(from, loadListener)

            // A load tagged FROM_MAINACTIVITY_ONCREATE schedules one more load 65000 ms (65 s)
            // later with the delay tag. That reload does not reschedule itself, because its tag
            // differs.
            if (from == FROM_MAINACTIVITY_ONCREATE) {
                MessageObserverHub.postDelay(65000) {
                    loadStrategy(FROM_MAINACTIVITY_ONCREATE_DELAY)
                }
            }
            // Every load except the delayed one also calls setUserId. For example, "push" triggers
            // setUserId("push"), while the 65 s reload skips it.
            if (from != FROM_MAINACTIVITY_ONCREATE_DELAY) {
                setUserId(from)
            }
        }

        private fun setUserId(from: String?) {
            ILog.i(TAG, "setUserId from:${from}")
            // The source label is forwarded exactly as received.
            CYAdSDK.setUserId(from)
        }

        fun checkPrivacy(activity: Activity?) {
            CYAdSDK.checkPrivacy(activity)
        }

        fun onMainActivityCreated() {
            // The previous launch time must be read before it is overwritten. Otherwise isToday
            // would always see the current time and the flag would always be false. For example, a
            // stored time from yesterday gives true, and a second call on the same day gives
            // false.
            isTodayFirstLaunch = !DateUtils.isToday(AdSP.lastLaunchTime)
            AdSP.lastLaunchTime = System.currentTimeMillis()
            ILog.i(TAG, "ad onMainActivityCreated isTodayFirstLaunch:$isTodayFirstLaunch")

            // Set last, so onStrategyLoaded starts rewarded ads only after the launch bookkeeping
            // is done.
            hasMainActivityCreated = true
        }

        /**
         * These report calls pass their arguments straight to CYAdSDK, with no check of SDK
         * initialisation here.
         */
        fun reportVideoEntranceExpose(adPos: String?, extraParam: Map<String, Any>? = null) {
            CYAdSDK.reportVideoEntranceExpose(adPos, extraParam)
        }

        fun reportVideoEntranceClick(adPos: String?, extraParam: Map<String, Any>? = null) {
            CYAdSDK.reportVideoEntranceClick(adPos, extraParam)
        }

        fun reportUserVideoRewardSuccess(ad: IAdEntity?, extraParam: Map<String, *>? = null) {
            CYAdSDK.reportUserVideoRewardSuccess(ad, extraParam)
        }

        fun reportUserVideoRewardFail(ad: IAdEntity?, extraParam: Map<String, *>? = null) {
            CYAdSDK.reportUserVideoRewardFail(ad, extraParam)
        }

        /**
         * Neither property has a backing field. Reads and writes go straight to CYAdSDK, so the
         * value is whatever the SDK currently holds.
         */
        var adMobTestId: String?
            set(value) {
                CYAdSDK.setAdMobTestDeviceId(value)
            }
            get() = CYAdSDK.getAdMobTestDeviceId()

        var MAXTestDeviceId: String?
            set(value) {
                CYAdSDK.setMAXTestDeviceId(value)
            }
            get() = CYAdSDK.getMAXTestDeviceId()

        /**
         * 获取广告策略
         */
        inline fun <reified T> getPosStrategy(adPos: String?): T? {
            // Being inline with a reified type lets T::class.java be passed to the strategy
            // manager. The result is null if the SDK is not initialised, adPos is null or blank,
            // the manager is missing, or it has no strategy for that position.
            if (!SDKContext.isInit()) {
                ADLog.w("CYAdSDK", "getPosStrategy SDK\u672a\u521d\u59cb\u5316")
                return null
            }
            if (adPos.isNullOrBlank()) {
                ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
                return null
            }
            // The log line below records the result even when it is null.
            val strategyManager: IStrategyManager? = CoreFactory.getStrategyManager()
            val config = strategyManager?.getPosStrategy(adPos, T::class.java)
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$adPos, config: $config")
            return config
        }

        /**
         * 从缓存获取广告
         */
        @WorkerThread
        inline fun <reified T : IAdEntity> getAdFromCache(flowLoadParam: FlowLoadParam): AdResult<T>? {
            // The caller is expected to be on a worker thread, as annotated. The result is null if
            // the SDK is not initialised or no cache manager exists.
            if (!SDKContext.isInit()) {
                ADLog.w("CYAdSDK", "getAdFromCache SDK\u672a\u521d\u59cb\u5316")
                return null
            }
            val adCacheManager: IAdCacheManager? = CoreFactory.getAdCacheManager()
            // The FlowLoadParam fields are passed in the order the cache manager's getAd expects,
            // with T::class.java choosing the entity type to return.
            return adCacheManager?.getAd(
                flowLoadParam.requestPos,
                flowLoadParam.expectExposePos,
                flowLoadParam.loadCount,
                T::class.java,
                flowLoadParam.extraParam
            )
        }
    }
}
