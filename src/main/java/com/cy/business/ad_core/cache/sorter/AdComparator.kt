package com.cy.business.ad_core.cache.sorter

import com.cy.common.base.creative.IAdEntity

/**
 * Order of a cache pool: the higher price first, then the ad that entered the pool first; two
 * different ads never compare as equal.
 */
class AdComparator : Comparator<IAdEntity> {
    override fun compare(o1: IAdEntity, o2: IAdEntity): Int {
        if (o1 === o2) return 0
        return compareByDescending<IAdEntity> { it.price }
            .thenBy { it.enterPoolTimeStamp }
            .thenBy { it.uniqueId }
            .compare(o1, o2)
    }
}
