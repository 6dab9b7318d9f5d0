/*
 * Defines the SDK's error values, each a code with a message, and groups the fixed ones as shared
 * singleton objects under Init and Load, whose codes get a "cy" prefix. plusCode and plusMsg add
 * detail to a copy, so the shared singletons are never changed. create builds errors with any
 * code. In debug builds, loading the companion starts a background reflection pass that throws if
 * two nested error objects share a code.
 */
package com.cy.common.base.constant

import com.cy.common.base.context.SDKContext
import com.cy.common.base.util.IOThreadPool
import com.cy.library.logger.ADLog
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * The constructor is private, so instances come only from the nested objects, the copy constructor
 * or create.
 */
open class CYError private constructor(code: String = DEFAULT, message: String = DEFAULT) {


    /**
     * this() first gives "cydefault"; both fields are then copied as they are, so a copy never
     * gets a second "cy" prefix.
     */
    constructor(error: CYError) : this() {
        code = error.code
        message = error.message
    }

    /**
     * For example, "100001" becomes "cy100001", and Success's "0" becomes "cy0".
     */
    var code: String = "cy${code}"

    var message: String = message

    /**
     * The change goes on a copy, so the shared object keeps its code: NoFill.plusCode("x") gives
     * "cy200006:x", and chained calls build "cy200006:x:y".
     */
    fun plusCode(codePlus: String): CYError {
        return CYError(this).apply {
            this.code += ":${codePlus}"
        }
    }

    /**
     * This also changes a copy only: NoFill.plusMsg("t") gives the message "Flow请求没有填充->t".
     */
    fun plusMsg(msgPlus: String): CYError {
        return CYError(this).apply {
            this.message += "->${msgPlus}"
        }
    }

    /**
     * The keys are always "code" then "message", in that order.
     */
    fun toPairs(): List<Pair<String, String>> {
        return listOf("code" to code, "message" to message)
    }

    fun toShortString(): String {
        return "code:${code}, msg:${message}"
    }


    override fun toString(): String {
        return "Error(code='$code', message='$message')"
    }

    /**
     * Every object in Init and Load is one shared instance, and in debug builds all their codes
     * must differ.
     */
    class Init {
        internal object Fail : CYError("100001", "init fail")
        internal object HasInit : CYError("100002", "HasInit")
        internal object NotInit : CYError("100003", "NotInit")
        internal object SDKInitError : CYError("100004", "sdk初始化失败")
    }


    class Load {
        internal object Success : CYError("0", "加载成功")
        internal object LoadParamIsNull : CYError("200001", "loadParam 不能为空")
        internal object RequestStrategyIsNull : CYError("200003", "RequestStrategyIsNull 不能为空")
        internal object AdPosIsNull : CYError("200002", "AdPos 不能为空")
        internal object NoAdContainer : CYError("200016", "NoAdContainer")
        internal object LoadListenerInvalid : CYError("200017", "LoadListenerInvalid")
        internal object LoadModeError : CYError("200021", "非法请求模式")
        internal object ActivityInvalid : CYError("200008", "ActivityInvalid")
        //进入位为空
        internal object EnterPosIsNull : CYError("200055", "EnterPosIsNull")


        internal object NoFill : CYError("200006", "Flow请求没有填充")
        internal object NoFillAndCacheNull :
            CYError("200059", "Flow请求没有填充且没有缓存")

        internal object FillButCacheNull :
            CYError("200060", "Flow请求填充了但缓存取不出来")

        //超时无填充
        internal object TimeoutNoFill :
            CYError("200026", "广告位超时")
        internal object TimeoutNoFillAndCacheNull :
            CYError("200058", "广告位超时且没有缓存")

        //队列为空
        internal object TaskListIsEmpty : CYError("200056", "TaskListIsEmpty")

        //无网
        internal object NoNet : CYError("200007", "不能请求，无网络")

        internal object LoadToReturnModeNoFill : CYError("200037", "本次请求不需要取缓存且无填充")

        //LoadFromCacheOnly专用错误码
        internal object LoadFromCacheOnlyCacheNull : CYError("200062", "LoadFromCacheOnly没有缓存")

        internal object CheckSelfFail : CYError("200038", "CheckSelfFail")

        internal object LoadExcFail : CYError("200039", "LoadExcFail")

        //缓存池为null
        internal object CachePoolIsEmpty : CYError("200032", "缓存池为null")
        internal object NoFindCachePool : CYError("200031", "没有配置缓存池")
        internal object PoolEmptyAfterRemoveInvalid : CYError("200033", "缓存池为null--移除无效")
        internal object PoolEmptyAfterTypeFilter : CYError("200034", "缓存池为null--type filter")
        internal object PoolEmptyAfterTake : CYError("200035", "缓存池为null--after take")

        //SDK未初始化
        internal object SDKNoInit : CYError("200040", "SDK可能还未初始化")

        internal object RuleDataBanByTestTools : CYError("200042", "RuleData被禁用:测试工具")

        internal object LoadCancelAdmobRewardLoading : CYError("200148", "[AdMobRewardedAd]Loading")
        internal object LoadCancelMaxReward : CYError("200147", "[MaxRewardedAd] Can not load another ad while the ad has loaded or loading")

        /**
         * AsException is a class, so each instance has its own message but shares code "cy200064".
         * It is nested one level deeper than the two levels the debug check walks.
         */
        internal object SDKInitialization : CYError("200064", "SDKInitialization") {
            class AsException(msg: String) : CYError("200064", "SDKInitialization->$msg")
        }
        internal object LoadCancelNoMaxRewardAds : CYError("200149", "[MaxRewardedAd]NoMaxAds")
        internal object LoadCancelNoAdmobRewardAds : CYError("200150", "[AdMobRewardedAd]NoAdMobAds")
        internal object LoadCancelMaxRewardLoading : CYError("200048", "[MaxRewardedAd]Loading")
        internal object LoadCancelMaxRewardNotReady : CYError("200049", "[MaxRewardedAd]isNotReady")
        internal object LoadCancelMaxRewardReady : CYError("200047", "[MaxRewardedAd]isReady")
        internal object LoadCancelMaxNativeExpired : CYError("200050", "[MaxNativeAd]isExpired")
        internal object MixedAdRequestTypeListIsNull : CYError("200051", "MixedAdRequestTypeListIsNull")


        internal object RuleDataBanByServiceLayer : CYError("200052", "RuleData被禁用:业务层")
        internal object RuleDataAdTypeInvalid : CYError("200046", "RuleData不合法:AdTypeInvalid")


        //TapjoyIsNotConnected
        internal object TapjoyIsNotConnected : CYError("200061", "TapjoyIsNotConnected")

        //TapjoyAdInvalid
        internal object TapjoyAdIsInvalid : CYError("200063", "TapjoyAdIsInvalid")


    }


    companion object {
        private const val DEFAULT: String = "default"
        /**
         * The code is stored without the "cy" prefix because apply overwrites the constructor's
         * "cydefault". A null code or message falls back to "default".
         */
        fun create(code: String? = DEFAULT, message: String? = DEFAULT): CYError {
            return CYError().apply {
                this.code = code ?: DEFAULT
                this.message = message ?: DEFAULT
            }
        }

        // 访问伴生对象即触发类初始化（debug 下的错误码重复检查）
        fun init() {}

        const val TAG = "CYError"

        /**
         * This runs once, when the companion class is loaded, and does nothing outside debug
         * builds. The check is posted to IOThreadPool, so loading the class does not wait for it.
         */
        init {
            if (SDKContext.isDebug()) {
                IOThreadPool.post {
                    ADLog.i(TAG, "2222")
                    //获取CYError的kClass
                    val kClassErr = CYError::class
                    //获取code属性 反射获取ErrorCode对象返回值 字段名称相同的值
                    val messageFun =
                        kClassErr.memberProperties.find { it.name == "code" } as KProperty1<CYError, String>
                    // This set collects codes in visiting order, so the second object found with a
                    // given code is the one reported.
                    val errorCodes = mutableSetOf<String>()
                    // The outer loop visits the classes nested directly in CYError. The inner loop
                    // then reads each of their nested objects.
                    kClassErr.nestedClasses.forEach { kClassOut ->
                        ADLog.i(TAG, "out: ${kClassOut}")
                        kClassOut.nestedClasses.forEach { kClassIn ->
                            ADLog.i(
                                TAG,
                                "in: ${kClassIn}, objectInstance:${kClassIn.objectInstance}"
                            )
                            // The code is read through the reflected property from each object's
                            // singleton instance.
                            val code = messageFun.get(kClassIn.objectInstance as CYError)
                            // A duplicate throws IllegalArgumentException on the pool thread, not
                            // on the caller that loaded the class.
                            if (errorCodes.contains(code)) {
                                throw IllegalArgumentException("!!出现重复Error错误码: ${code}")
                            } else {
                                errorCodes.add(code)
                            }
                        }
                    }
                }
            }
        }
    }
}
