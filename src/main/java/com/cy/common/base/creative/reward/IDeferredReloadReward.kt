package com.cy.common.base.creative.reward

/**
 * 适用于奖励视频激励类广告
 */
interface IDeferredReloadReward {

    /**
     * 延迟重新加载请求
     */
    fun deferReload(action: () -> Unit)
}
