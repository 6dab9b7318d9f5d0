/*
 * Minimal ICache whose pool timestamp stays 0 until it is set.
 */
package com.cy.common.base.creative.cache

class BaseCache : ICache {
    override var enterPoolTimeStamp: Long = 0L
}
