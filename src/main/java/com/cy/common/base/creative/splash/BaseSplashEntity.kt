/*
 * Base for splash ads that hands caching, pricing and load-parameter lookups to the objects passed
 * to the constructor, and tracks whether the ad was shown, clicked or closed. Each exposure and
 * click event goes to CoreFactory.reporter and to TechEventManager under exposePos; clicks and
 * successful exposures also notify ADLifecycleManager. A force-close timer can be started once the
 * ad is up. When it fires on the main looper, onForceCloseAd finishes the current activity only if
 * it is a known ad page. cancelForceCloseTimer should be called when the ad ends normally.
 */
package com.cy.common.base.creative.splash

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.annotation.CallSuper
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.bean.strategy.pos.SplashStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.lifecycle.ADLifecycleManager
import com.cy.common.base.creative.price.BasePrice
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.lifecycle.CYActivityLifecycleCallbacks
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.common.base.tech.TechEventManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.library.util.UIHandler
import java.lang.ref.WeakReference

/**
 * Description:开屏广告Entity基础实现
 *
 */
abstract class BaseSplashEntity(
    private val loadParam: FetcherLoadParam,
    private val basePrice: IPrice = BasePrice(loadParam),
    private val baseCache: ICache = BaseCache()
) : ISplashEntity, ICache by baseCache,
  IPrice by basePrice,
  IFetcherLoadParam by loadParam {

  /**
   * Built on first use from the class name, a hex hash, scheduleId and the ad main type key, so
   * two entities of one class still log under different tags.
   */
  override val TAG: String by lazy { "${this::class.java.simpleName}@${CYUtil.hashCodeHexFormat(this)}#${this.scheduleId}&${loadParam.adMainType.key}" }

  override var adSourceId: String? = null
  override var adSourceName: String? = null

  //创建对象标识
  override val uniqueId: Long = IAdEntity.nextUniqueId()
  /**
   * updateReportExtraParam replaces this map instead of changing it, so a reference taken from
   * reportExtraParam earlier keeps the old contents.
   */
  private var reportExtraParamMap: MutableMap<String, Any> = mutableMapOf()
  override val reportExtraParam: MutableMap<String, Any>
    get() = reportExtraParamMap
  /**
   * Weak so that holding the entity does not keep the showing Activity alive.
   */
  override var exposeActivityWR: WeakReference<Context>? = null
  override var extraInfo: MutableMap<String, Any>? = null
  //开屏广告强制关闭实现
  private val closeAdHandler = Handler(Looper.getMainLooper())
  /**
   * startForceCloseTimer sets this to the pending runnable and cancelForceCloseTimer sets it back
   * to null; removeCallbacks needs the same instance.
   */
  private var closeAdRunnable: Runnable? = null
  override var bidType: String = "base"
  //相关事件上报到中台
  override var exposePos: String? = null
  /**
   * Set by showAd and cleared in onDestroy, so callbacks after destroy find null.
   */
  var interactionListener: ISplashListener? = null
    protected set
  override var exposeTime: Long = 0L
  /**
   * elapsedRealtime is monotonic, so createTime and exposeTime can be subtracted even if the wall
   * clock changes.
   */
  override val createTime: Long = SystemClock.elapsedRealtime()
  //是否已曝光展示
  private var hasShown: Boolean = false
  //是否已点击
  private var hasClick: Boolean = false
  //是否已播放关闭事件，播放关闭事件仅能调用一次
  private var hasVideoClose: Boolean = false

  override fun adTypeString(): String {
    return loadParam.adTypeString()
  }

  /**
   * Uses the ISplashEntity default rather than anything the delegates supply.
   */
  override fun isAdReady(): Boolean {
    return super<ISplashEntity>.isAdReady()
  }

  override fun isInvalidBySelf(): CacheCheckResult {
    return super<ISplashEntity>.isInvalidBySelf()
  }

  /**
   * exposeEvent has no guard, so each call reports another expose; only clicks and video close are
   * counted once.
   */
  override fun showAd(activity: Activity, splashListener: ISplashListener?) {
    ADLog.i(TAG, "showAd activity:$activity, rewardVideoListener:$splashListener")
    interactionListener = splashListener
    this.hasShown = true
    exposeEvent()
  }

  override fun onDestroy() {
    super<ISplashEntity>.onDestroy()
    interactionListener = null
  }

  @CallSuper
  override fun onResume() {
    super<ISplashEntity>.onResume()
  }

  @CallSuper
  override fun onPause() {
    super<ISplashEntity>.onPause()
  }

  /**
   * super.clickEvent runs on every click, but hasClick limits reporting and lifecycle notification
   * to the first one.
   */
  override fun clickEvent() {
    super.clickEvent()
    if (hasClick) return
    hasClick = true
    //上报自身数据
    CoreFactory.reporter?.reportClick(this)
    //上报中台数据
    TechEventManager.reportByPos(exposePos, "click", EventMsg(
        "TAG" to TAG,
        "ad" to this.toString()
    ).toString())
    //通知生命周期
    ADLifecycleManager.onAdClick(this)
  }

  override fun exposeEvent() {
    super.exposeEvent()
    //上报自身数据
    CoreFactory.reporter?.reportAdExpose(this)
    //上报中台数据
    TechEventManager.reportByPos(exposePos, "expose", EventMsg(
        "TAG" to TAG,
        "ad" to this.toString(),
        "isUIThread" to "${CYUtil.isUIThread()}"
    ).toString())
  }

  override fun exposeFailEvent(err: CYError) {
    super.exposeFailEvent(err)
    //上报自身数据
    CoreFactory.reporter?.reportAdExposeFail(this, err)
    //上报中台数据
    TechEventManager.reportByPos(exposePos, "expose_fail", EventMsg(
        "TAG" to TAG,
        "ad" to this.toString(),
    ).toString())
  }

  override fun exposePriceEvent() {
    super.exposePriceEvent()
    //上报自身数据
    CoreFactory.reporter?.reportAdExposePrice(this)
    //上报中台数据
    TechEventManager.reportByPos(exposePos, "expose_price", EventMsg(
        "TAG" to TAG,
        "ad" to this.toString(),
    ).toString())
  }

  override fun exposeSuccessEvent() {
    super.exposeSuccessEvent()
    // Set before reporting so the reporter and ADLifecycleManager can read the show time.
    exposeTime = SystemClock.elapsedRealtime()
    //上报自身数据
    CoreFactory.reporter?.reportAdExposeSuccess(this)
    //上报中台数据
    TechEventManager.reportByPos(exposePos, "expose_success", EventMsg(
        "TAG" to TAG,
        "ad" to this.toString(),
    ).toString())
    //通知生命周期
    ADLifecycleManager.onAdShow(this)
  }

  /**
   * Example: if strategy closeAdTime is null, or the SDK is not initialised, or closeAdTime is 0,
   * the delay is 8000 ms; if it is 5000 the delay is 5000 ms.
   */
  fun startForceCloseTimer() {
    // 1. 获取策略配置的 closeAdTime，若为空或0则默认8000毫秒
    val adPos = StrategyType.Splash.key
    val config: SplashStrategyWrapper? = if (!SDKContext.isInit()) {
      ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
      null
    } else if (!adPos.isNullOrBlank()) {
      val strategyConfig: SplashStrategyWrapper? =
        CoreFactory.getStrategyManager()?.getPosStrategy(adPos, SplashStrategyWrapper::class.java)
      ADLog.i("CYAdSDK", "getPosStrategy adPos:$adPos, config: $strategyConfig")
      strategyConfig
    } else {
      ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
      null
    }
    val closeAdTime = config?.strategy?.closeAdTime

    // 2. 若未配置或配置为0，赋予默认值
    val forceCloseTime =
      if (closeAdTime == null || closeAdTime == 0L) DEFAULT_CLOSE_AD_TIME else closeAdTime

    ADLog.d(
        TAG, if (closeAdTime == null || closeAdTime == 0L) "startForceCloseTimer 未配置强制关闭时间：默认${forceCloseTime}ms"
    else "startForceCloseTimer 配置强制关闭时间: closeAdTime=${forceCloseTime}ms"
    )

    // The runnable runs through closeAdHandler, which is bound to the main looper, so
    // onForceCloseAd is entered on the UI thread.
    closeAdRunnable = Runnable {
      ADLog.d(TAG, "closeAdRunnable 强制关闭开屏广告，超过配置时间: ${forceCloseTime}ms")
      this.onForceCloseAd()
    }


    // 3. 使用 postDelayed 申请定时器，
    closeAdHandler.postDelayed(closeAdRunnable!!, forceCloseTime)
    ADLog.d(TAG, "startForceCloseTimer 已启动强制关闭定时器: ${forceCloseTime}ms")
  }

  /**
   * If no timer is pending, the only effect is to leave closeAdRunnable null.
   */
  fun cancelForceCloseTimer() {
    // 取消定时器
    closeAdRunnable?.let {
      closeAdHandler.removeCallbacks(it)
      ADLog.d(TAG, "cancelForceCloseTimer 已取消强制关闭定时器")
    }
    closeAdRunnable = null
  }

  protected open fun onForceCloseAd() {
    // 1. 尝试活动页面强制关闭
    ADLog.d(TAG, "onForceCloseAd 尝试强制关闭开屏广告")
    // Only this AdMob activity counts as an ad page; any other foreground activity, the app's own
    // included, is never finished here.
    val adPages = listOf(
        // AdMob 广告页面
        "com.google.android.gms.ads.AdActivity",
    )
    // 获取当前 Activity
    val currentActivity = CYActivityLifecycleCallbacks.currentActivity
    // 取当前 Activity 类名
    val activityClassName = currentActivity?.componentName?.className

    ADLog.i(TAG, "onForceCloseAd currentActivity: $currentActivity, className: $activityClassName")

    // 判断是否为广告页面，尝试实现强制关闭
    if (currentActivity != null && adPages.contains(activityClassName)) {
      // isFinishing is checked when the posted block runs, not when it is posted, so an activity
      // that closed in between is not finished twice. The unnormal-close report goes out before
      // finish.
      UIHandler.post {
        // 1. 避免重复执行 finish
        if (!currentActivity.isFinishing) {
          // 2.强制关闭广告Activity
          ADLog.d(TAG, "onForceCloseAd 强制关闭广告页面: $activityClassName")
          //播放异常关闭事件
          videoUnnormalCloseEvent()
          currentActivity.finish()
        }
      }
    } else {
      // 3.非广告页面，什么都不做，避免主动关闭页面
      ADLog.w(TAG, "onForceCloseAd 当前不是广告页面")
    }
  }

  /**
   * Null or empty input leaves the map as it is. Otherwise the map is copied and new values win on
   * equal keys. Example: {a=1} updated with {a=2, b=3} gives {a=2, b=3}.
   */
  override fun updateReportExtraParam(params: Map<String, Any>?) {
    if (params.isNullOrEmpty()) return
    reportExtraParamMap = reportExtraParam.toMutableMap().apply {
      putAll(params)
    }
  }

  /**
   * 播放不正常关闭事件，主要用于强制关闭广告场景
   */
  private fun videoUnnormalCloseEvent() {
    ADLog.i(TAG, "videoUnnormalCloseEvent")
    CoreFactory.reporter?.reportVideoUnnormalClose(this)
  }

  /**
   * 播放关闭事件，仅上报一次
   */
  fun videoCloseEvent() {
    ADLog.i(TAG, "videoCloseEvent")
    if (!hasVideoClose) {
      hasVideoClose = true
      CoreFactory.reporter?.reportVideoClose(this)
    }
  }

  /**
   * 播放失败事件
   */
  fun videoPlayFailEvent(err: CYError) {
    ADLog.i(TAG, "videoPlayFailEvent:$err")
    CoreFactory.reporter?.reportVideoPlayFail(this, err)
  }

  /**
   * These forward to loadParam, the same object the IFetcherLoadParam delegation uses.
   */
  override fun getExtraView(param: String): View? {
    return loadParam.getExtraView(param)
  }

  override fun getRequestExtraParamString(param: String): String? {
    return loadParam.getRequestExtraParamString(param)
  }

  override fun getRequestExtraParamInt(param: String): Int {
    return loadParam.getRequestExtraParamInt(param)
  }

  override fun getRequestExtraParamFloat(param: String): Float {
    return loadParam.getRequestExtraParamFloat(param)
  }

  override fun getRequestExtraParamLong(param: String): Long {
    return loadParam.getRequestExtraParamLong(param)
  }

  override fun getRequestExtraParamBoolean(param: String): Boolean {
    return loadParam.getRequestExtraParamBoolean(param)
  }

  companion object {
    /**
     * Force-close delay in milliseconds, used when the splash strategy gives no closeAdTime or
     * gives 0.
     */
    const val DEFAULT_CLOSE_AD_TIME = 8000L
  }
}
