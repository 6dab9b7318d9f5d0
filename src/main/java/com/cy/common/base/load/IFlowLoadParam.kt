/*
 * Defines the view of one ad load flow's parameters that FlowLoadParam implements: request
 * position, ad types, load mode and count, container, context and sizes, extra params read through
 * typed getters, and a few var slots (strategy list, report type, fill timings, cache callback)
 * that the flow sets as it runs. Context comes in three forms: the passed Activity, an original
 * activity that may fall back to another screen, and a non-null request context.
 */
package com.cy.common.base.load

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cy.common.base.bean.strategy.request.RequestStrategy
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity

interface IFlowLoadParam {
    /**
     * 页面入参
     */
    val requestPos: String;
    /**
     * 请求的广告主类型
     */
    val mainTypes: List<AdMainType>?
    /**
     * 设置 流程 匹配的 策略 list
     */
    var requestStrategyFlow: List<RequestStrategy>?

    /**
     * 期望曝光位ID
     */
    val expectExposePos: String?

    var reportType: String

    /**
     * 配置返回的广告数量
     */
    val loadCount: Int

    /**
     * 加载机制
     */
    val loadMode: LoadMode

    /**
     * 是否预加载，预加载则不进行曝光
     */
    val isPreLoad: Boolean

    /**
     * flow的唯一ID
     */
    val flowUniqueId: String

    /**
     * 广告的展示容器
     */
    val adContainer: ViewGroup?

    /**
     * 直接传入上下文的方式: Activity
     */
    val context: Activity?

    var fillStartTime: Long // 填充开始时间

    /**
     * Like fillStartTime, a plain var that nothing here computes; the flow code decides how the
     * two relate.
     */
    var fillDuration: Long // 填充阶段耗时

    /**
     * 请求上下文 跟 传入的context有关
     */
    val contextForRequest: Context

    /**
     * 接口预留的activity的实现, 不一定是当前真实的activity
     */
    val originalActivity: Activity?

    /**
     * activity 布局整体高度
     */
    val activityContentHeight: Int?

    /**
     * 获取兼容代码，获取页面入参值
     */
    fun getRequestExtraParamString(param: String): String?
    /**
     * 获取当前请求扩展的参数值: 整型
     */
    fun getRequestExtraParamInt(param: String): Int
    /**
     * 获取当前请求扩展的参数值: 长整型
     */
    fun getRequestExtraParamLong(param: String): Long
    /**
     * 获取当前请求扩展的参数值: 小数
     */
    fun getRequestExtraParamFloat(param: String): Float
    /**
     * 获取当前请求扩展的参数值: 布尔
     */
    fun getRequestExtraParamBoolean(param: String) : Boolean

    /**
     * The only write path this interface exposes, since extraParam is typed as a read-only Map
     * here.
     */
    fun setRequestExtraParamString(param: String, value: String)

    /**
     * 请求扩展参数
     */
    val extraParam: Map<String, Any>
    /**
     * 扩展view参数的获取
     */
    fun getExtraView(param: String): View?

    /**
     * 指定曝光位ID
     */
    val enterPos: String?
    /**
     * 广告容器View的宽度, 单位px
     */
    val containerViewWidth: Float?
    /**
     * 广告容器View的高度, 单位px
     */
    val containerViewHeight: Float?
    /**
     * 请求时是否忽略Activity
     */
    val isRequestIgnoredActivity: Boolean

    /**
     * Nullable, so callers must check it before invoking; it receives this param and the ads to
     * cache, and returns a Boolean.
     */
    var putAdToCacheFun: ((param: IFlowLoadParam, adList: List<IAdEntity>) -> Boolean)?
}
