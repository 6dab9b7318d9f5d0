/*
 * Builds the ad-strategy and eCPM endpoint URLs lazily from the http host path, so each value is
 * fixed when it is first read.
 */
package com.cy.common.base.util

import com.torbedor.app.net.api.http

internal object URL {
    /**
     * 广告策略接口
     */
    val adStrategyUrl: String by lazy {
        "${http().getHostPath()}/welfare/open/ad/strategy"
    }

    /**
     * ecpm获取接口地址
     */
    val ecpmGetUrl: String by lazy {
        "${http().getHostPath()}/welfare/open/ecpm/get"
    }
}
