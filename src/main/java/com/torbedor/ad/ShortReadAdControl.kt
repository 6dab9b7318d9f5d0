package com.torbedor.ad

import com.cy.common.base.bean.strategy.pos.ReaderCheckinGuideStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.init.CYAdSDK

/**
 * 短篇阅读器广告相关控制
 */
object ShortReadAdControl {

    /** 是否展示阅读器签到引导: the switch of the reader check-in guide strategy; off while there is none. */
    val isShowCheckInGuide: Boolean
        get() = CYAdSDK.getPosStrategy<ReaderCheckinGuideStrategyWrapper>(StrategyType.ReaderCheckinGuide.key)
            ?.strategy?.switch == true
}
