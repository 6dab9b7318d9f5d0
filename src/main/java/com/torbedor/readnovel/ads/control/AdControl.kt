package com.torbedor.readnovel.ads.control

import com.torbedor.ad.AdFreeManager
import com.torbedor.app.log.api.ILog

/**
 * 阅读器广告的通用判断
 */
object AdControl {

    /**
     * 免费章节: the chapter asset types that read free ("chapter_begin", "free", "free_limit");
     * "vip", "asset" and unknown types are paid.
     */
    fun isFreeChapter(chapterAssetType: String?): Boolean {
        return chapterAssetType == "chapter_begin" || chapterAssetType == "free" || chapterAssetType == "free_limit"
    }

    /**
     * 通用条件: the chapter assets and the book's asset are loaded, the chapter has a type, and the
     * user is not in an ad-free period.
     */
    fun isShowAdByCommon(
        tag: String,
        hasLoadChapterAssets: Boolean,
        hasBookAssert: Boolean,
        chapterAssertType: String?
    ): Boolean {
        if (!hasLoadChapterAssets || !hasBookAssert || chapterAssertType.isNullOrBlank()) {
            ILog.w(
                tag,
                "isShowAdByCommon false, hasLoadChapterAssets:$hasLoadChapterAssets, hasBookAssert:$hasBookAssert, chapterAssertType:$chapterAssertType"
            )
            return false
        }
        if (AdFreeManager.isAdFree()) {
            ILog.w(tag, "isShowAdByCommon false, isAdFree")
            return false
        }
        return true
    }
}
