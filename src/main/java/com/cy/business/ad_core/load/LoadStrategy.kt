/*
 * Lists the two ad load strategies, waterfall and bidding, that loaders set before loading.
 */
package com.cy.business.ad_core.load

enum class LoadStrategy {
    /**
     * 瀑布流
     */
    Waterfall,

    /**
     * 竞价
     */
    Bidding
}
