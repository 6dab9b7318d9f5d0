package com.cy.common.base.load

/**
 * How a load uses the cache pool and whether it answers its listener.
 */
enum class LoadMode(
    /** Loaded ads go into the cache pool. */
    val isPutCache: Boolean,
    /** After loading, an ad is taken from the cache and returned. */
    private val returnAtLast: Boolean
) {
    /** Load into the cache only (preload). */
    LoadToCache(true, false),

    /** Load into the cache, then return from it. */
    LoadToCacheToReturn(true, true),

    /** Return a cached ad at once if there is one, and load into the cache anyway. */
    GetCacheAndLoadToCacheTryReturn(true, true),

    /** Return a cached ad if there is one, otherwise load into the cache and return from it. */
    GetCacheOrLoadToCacheTryReturn(true, true),

    /** Return a cached ad or fail; never requests. */
    LoadFromCacheOnly(false, false);

    /**
     * True when the flow still has to answer after its requests ended: the mode returns at last,
     * nothing was returned yet, and the flow's [CheckReturnAtLast] allows it.
     */
    fun isNeedReturnAtLast(flowLoadParam: FlowLoadParam): Boolean {
        return returnAtLast && !flowLoadParam.hasReturnAd &&
                flowLoadParam.checkReturnAtLast?.isCanReturn() == null
    }
}
