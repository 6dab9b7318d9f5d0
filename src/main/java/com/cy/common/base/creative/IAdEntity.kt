/*
 * Defines the contract every ad creative implements, joining the cache, price and load-parameter
 * interfaces. The companion hands out process-unique ids and builds a multi-line debug dump of an
 * entity. Defaults supply neutral answers: no sub-type, no media info, not invalid, ready. The
 * event and lifecycle hooks are marked @CallSuper, so overrides should call super to keep their
 * logging.
 */
package com.cy.common.base.creative

import android.content.Context
import androidx.annotation.CallSuper
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

interface IAdEntity :ICache, IPrice, IFetcherLoadParam {

    companion object {
        const val VIEW_TAG = "view_tag"
        /**
         * Shared by all implementations in the process; the first id issued is 1, then 2, and so
         * on.
         */
        private val idCounter = AtomicLong(1)
        /**
         * 5 * 60 * 1000 = 300000 ms, which is five minutes.
         */
        private const val sWaitForAdReadyTime = 5 * 60 * 1000L

        /**
         * The raw string is not trimmed, so its leading indentation appears in the output.
         */
        fun IAdEntity.adLogger(): String {
            return """
                uniqueId: $uniqueId
                class: ${this.javaClass.simpleName}
                hash: ${CYUtil.hashCodeHexFormat(this)}
                sid: $scheduleId
                pid: $codeId
                codeId: $codeId
                adSource: $adPlatform
                priority: $priority
                AdType: $adMainType
                price: $price
                enterPoolTime: $enterPoolTimeStamp
                sdkRequestId: $sdkRequestId
                flowUniqueId: $flowUniqueId
                adSourceId: $adSourceId
                adSourceName: $adSourceName
            """
        }

        /**
         * The extension and this function would compile to the same JVM signature, so this one is
         * renamed to adLoggerOf.
         */
        @JvmName("adLoggerOf")
        fun adLogger(ad: IAdEntity): String = ad.adLogger()

        /**
         * The atomic getAndIncrement gives each caller a distinct value even across threads.
         */
        fun nextUniqueId(): Long {
            return idCounter.getAndIncrement()
        }
    }

    //如果原SDK有二级分类，则填入原SDK的计算结果，无则返回0
    fun getSubAdType(): Int {
        return 0
    }

    fun updateReportExtraParam(extraParam: Map<String, Any>?)

    val reportExtraParam: Map<String, Any>

    /**
     * 唯一ID，填入的所有广告创意中该ID实现唯一，可通过 nextUniqueId() 生成唯一值
     */
    val uniqueId: Long

    val createTime: Long

    var bidType: String

    var adSourceId : String?

    var adSourceName: String?

    /**
     * 获取媒体特殊信息
     */
    fun getMediaExtraInfo(adapterKey: String): String? {
        return null
    }

    val extraInfo: Map<String, Any?>?


    var exposePos: String?

    /*============================拓展参数==========================*/

    val TAG: String


    /**
     * 判断广告是否仍然有效
     */
    fun isInvalidBySelf(): CacheCheckResult {
        // By default the entity reports a result built with false; implementations override this
        // to apply their own validity rules.
        return CacheCheckResult(false)
    }


    /**
     * 自我判断广告是否加载完成
     */
    fun isAdReady(): Boolean {
        // Defaults to true, so implementations without their own readiness check always count as
        // ready.
        return true
    }

    var exposeTime: Long



    /**
     * Holding the context weakly keeps the entity from keeping it in memory.
     */
    var exposeActivityWR: WeakReference<Context>?

    /*==============================数据上报===============================*/

    @CallSuper
    fun clickEvent() {
        // Each report hook only logs here; an implementation adds its reporting and then calls
        // super.
        ADLog.i(TAG,"clickEvent")
    }

    @CallSuper
    fun exposeSuccessEvent() {
        ADLog.i(TAG,"exposeSuccessEvent")
    }


    @CallSuper
    fun exposePriceEvent() {
        ADLog.i(TAG,"exposePriceEvent")
    }

    @CallSuper
    fun exposeEvent() {
        ADLog.i(TAG,"exposeEvent")
    }


    @CallSuper
    fun exposeFailEvent(err: CYError) {
        ADLog.i(TAG,"exposeFailEvent:$err")
    }

    /*============================生命周期==========================*/

    @CallSuper
    fun onResume() {

    }

    /**
     * onResume and onPause do nothing by default; onDestroy only logs.
     */
    @CallSuper
    fun onPause() {

    }

    @CallSuper
    fun onDestroy() {
        ADLog.i(TAG,"onDestroy")
    }
}
