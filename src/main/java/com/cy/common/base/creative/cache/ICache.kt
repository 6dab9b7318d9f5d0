package com.cy.common.base.creative.cache

/**
 * What a cache pool keeps on an ad.
 */
interface ICache {
    /** When the ad entered its pool (elapsed realtime). */
    var enterPoolTimeStamp: Long
}
