/*
 * Holds fixed integer item IDs, running from 1001 to 1008, that name reader placements such as the
 * detail-page feed, the pay dialog, unlocks, recommendations, native ads and chapter-end entries.
 */
package com.torbedor.eva.read

class ADConst {

    /**
     * Each ID is a compile-time constant reachable without an instance, and no two placements
     * share a value.
     */
    companion object {

        /**
         * 详情页信息流
         */
        const val JNI_AD_ITEM_ID_BOOK_DETAIL = 1001

        /**
         * 付费弹窗
         */
        const val JNI_AD_ITEM_ID_FEE_ORDER = 1002

        /**
         * 阅读页解锁
         */
        const val JNI_AD_ITEM_ID_BOOK_UNLOCK = 1003

        /**
         * 阅读页内容推荐
         */
        const val JNI_AD_ITEM_ID_BOOK_RECOMMEND = 1004

        /**
         * 阅读页内容推荐 – 上报提示语
         */
        const val JNI_AD_ITEM_ID_BOOK_RECOMMEND_TIP = 1005

        /**
         * 阅读页短内容解锁 – 短篇介绍
         */
        const val JNI_AD_ITEM_ID_SHORT_BOOK_INTRODUCE = 1006

        /**
         * 阅读原生广告
         */
        const val JNI_AD_ITEM_ID_BOOK_NATIVE_AD = 1007

        /**
         * 章节末原生广告
         */
        const val JNI_AD_ITEM_ID_CHAPTER_END_ENTRY = 1008
    }

}
