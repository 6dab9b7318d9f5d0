/*
 * Pairs each strategy JSON key with its Gson-annotated wrapper class, so a key string can be
 * resolved to an entry and its Type. Lookups go through of(), which builds a key-to-entry map on
 * first use and logs every call.
 */
package com.cy.common.base.bean.strategy.pos.base

import com.cy.common.base.bean.strategy.pos.BannerStrategyWrapper
import com.cy.common.base.bean.strategy.pos.BiddingStrategyWrapper
import com.cy.common.base.bean.strategy.pos.BookshelfNativeStrategyWrapper
import com.cy.common.base.bean.strategy.pos.HomePopNativeStrategyWrapper
import com.cy.common.base.bean.strategy.pos.LiveActivityGuideStrategyWrapper
import com.cy.common.base.bean.strategy.pos.NativeStrategyWrapper
import com.cy.common.base.bean.strategy.pos.ReadInsertAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.ReaderBarTitleWelfareEnterStrategyWrapper
import com.cy.common.base.bean.strategy.pos.ReaderCheckinGuideStrategyWrapper
import com.cy.common.base.bean.strategy.pos.ReaderFloatWelfareEnterStrategyWrapper
import com.cy.common.base.bean.strategy.pos.RewardInsertAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.SplashStrategyWrapper
import com.cy.common.base.bean.strategy.pos.UnlockAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.WelfIconStrategyWrapper
import com.cy.common.base.bean.strategy.pos.WelfareRetentionStrategyWrapper
import com.cy.common.base.bean.strategy.pos.WelfareRewardAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.WelfareTabGuideStrategyWrapper
import com.cy.library.logger.ADLog
import java.lang.reflect.Type

/**
 * type holds the wrapper class as a reflect Type, and key must be unique because of() keeps only
 * one entry per key.
 */
enum class StrategyType(val key: String, val type: Type) {

    /**
     * UNKNOWN carries Any as its type; of() returns it only for the literal key "unknown", while
     * unmatched keys give null.
     */
    UNKNOWN("unknown", Any::class.java),
    /** 开屏策略 */
    Splash("splash_ad_strategy", SplashStrategyWrapper::class.java),

    /** 信息流广告策略 */
    Native("native_ad_strategy", NativeStrategyWrapper::class.java),

    /** banner广告策略 */
    Banner("banner_ad_strategy", BannerStrategyWrapper::class.java),

    /** 章末解锁「阅读-看广告解锁」弹窗相关策略 */
    UnlockReward("chapter_ad_unlock_strategy", UnlockAdStrategyWrapper::class.java),

    /** 阅读器签到引导相关策略 */
    ReaderCheckinGuide("reader_checkin_guide_strategy", ReaderCheckinGuideStrategyWrapper::class.java),

    /** 福利页引导签到相关策略 */
    WelfareTabGuide("welfare_tab_guide_strategy", WelfareTabGuideStrategyWrapper::class.java),

    /** 福利页激励视频广告策略 */
    WelfareReward("welfare_reward_ad_strategy", WelfareRewardAdStrategyWrapper::class.java),

    /** 激励插屏广告策略 */
    RewardInsert("reward_insert_ad_strategy", RewardInsertAdStrategyWrapper::class.java),

    /** 阅读插屏广告策略 */
    ReadInsert("read_insert_ad_strategy", ReadInsertAdStrategyWrapper::class.java),

    /** 直播活动引导策略  */
    LiveActivityGuide("live_activity_guide_strategy", LiveActivityGuideStrategyWrapper::class.java),

    /** 首页弹窗信息流广告策略*/
    HomePopNative("popup_ad_strategy", HomePopNativeStrategyWrapper::class.java),

    /** 书架广告策略*/
    BookshelfNative("bookshelf_native_ad_strategy", BookshelfNativeStrategyWrapper::class.java),

    /** 福利图标引导签到相关策略 */
    WelfIconGuide("welfare_icon_guide_strategy", WelfIconStrategyWrapper::class.java),

    /** 阅读器顶部「福利礼金」入口引导策略 */
    ReaderBarTitleWelfareEnter("reader_welfare_gold_guide_strategy", ReaderBarTitleWelfareEnterStrategyWrapper::class.java),

    /** 福利浮标引导入口策略 */
    ReaderFloatWelfareEnter("welfare_float_guide_entry_strategy", ReaderFloatWelfareEnterStrategyWrapper::class.java),

    /** 福利首页挽留弹窗策略 */
    WelfareRetention("welfare_retention_strategy", WelfareRetentionStrategyWrapper::class.java),

    /** 竞价相关策略 */
    Bidding("bidding_strategy", BiddingStrategyWrapper::class.java)
    /**
     * The semicolon ends the constant list and is required before the enum can declare members.
     */
    ;

    /**
     * Prints key under the label name, so logs show the JSON key instead of the constant name,
     * e.g. (name='splash_ad_strategy', type:class ...SplashStrategyWrapper).
     */
    override fun toString(): String {
        return "(name='$key', type:$type)"
    }

    companion object {
        private const val TAG = "ConfigType"
        /**
         * Both values() and the map below are built lazily on the first of() call, then reused for
         * every later lookup.
         */
        private val all by lazy { values().also { ADLog.i(TAG, "values:$it") } }
        /**
         * associateBy keeps the last entry when keys repeat, so a duplicate key would shadow the
         * earlier constant.
         */
        private val typeMap by lazy { all.associateBy { it.key } }
        /**
         * Returns the entry whose key equals type, or null when type is null or unmatched; for
         * example of("banner_ad_strategy") gives Banner and of("foo") gives null.
         */
        fun of(type: String?) =
            typeMap.get(type).also { ADLog.i(TAG, "of($type)->$it") }
    }
}
