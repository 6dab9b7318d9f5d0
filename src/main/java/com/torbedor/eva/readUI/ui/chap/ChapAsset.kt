/*
 * Answers per-chapter access questions from a Gson-mapped list of assets, each an inclusive
 * start..end chapter range with a type. Lookups filter assetList by range. Most of them take the
 * first matching type, so the earlier entry wins when ranges overlap. When nothing matches, they
 * return a fixed default.
 */
package com.torbedor.eva.readUI.ui.chap

import com.google.gson.annotations.SerializedName
import com.torbedor.app.log.api.ILog

data class ChapAsset(
    @SerializedName("asset_list")
    val assetList: List<Asset> = emptyList(),
    @SerializedName("is_asset")
    val isAsset: Boolean = false,
    // The chapter ids of the selected range, both inclusive; -1 when nothing is selected.
    @SerializedName("sel_start_chap_id")
    val selStartChapID: Int = -1,
    @SerializedName("sel_end_chap_id")
    val selEndChapID: Int = -1,
) {
    /**
     * One chapter range sharing a type; start and end are both inclusive in every lookup.
     */
    data class Asset(
        @SerializedName("end")
        val end: Int,
        @SerializedName("start")
        val start: Int,
        @SerializedName("type")
        val type: String?
    )

    /**
     * 获取章节是否可以阅读
     */
    fun chapterCanRead(chapId: Int): Boolean {
        return try {
            // Matches chapId + 1 rather than chapId, so chapId 4 looks for a range covering 5; a
            // match whose type is null or blank still counts as unreadable.
            val type = assetList.firstOrNull { chapId + 1 in it.start..it.end }?.type ?: ""
            !type.isBlank()
        } catch (e: Exception) {
            ILog.d("ChapAsset","${e.message}")
            false
        }
    }

    /**
     * 获取章节type
     */
    fun getChapterAssetType(chapterIndex: Int): String {
        return try {
            val types = assetList.filter {
                chapterIndex in it.start..it.end
            }.mapNotNull { it.type }
            // Null types are dropped before picking, so a later typed range can still supply the
            // answer.
            types.firstOrNull() ?: ""
        } catch (e: Exception) {
            ILog.d("ChapAsset","${e.message}")
            ""
        }
    }

    /**
     * 获取章节解锁类型
     */
    fun getChapterUnlockType(chapterIndex: Int): String {
        try {
            val assets = assetList.filter { chapterIndex in it.start..it.end }.mapNotNull { it.type }
            if (assets.isNotEmpty()) {
                // chapter_begin, free and free_limit give free labels; unknown types give an empty
                // string.
                return when (assets.first()) {
                    "chapter_begin" ->"免费章"
                    "free" ->"免费"
                    "vip" ->"VIP"
                    "asset" -> "消费解锁"
                    "free_limit" -> "免费"
                    else -> ""
                }
            }
        }catch (e:Exception){
            ILog.d("ChapAsset","${e.message}")
        }

        return ""
    }

    /**
     * 获取章节解锁类型
     */
    fun getChapterShortUnlockType(chapterIndex: Int): String {
        try {
            val assets = assetList.filter { chapterIndex in it.start..it.end }.mapNotNull { it.type }
            if (assets.isNotEmpty()) {
                // Unlike getChapterUnlockType, vip and asset both read as unlocked, and a chapter
                // with no typed range falls through to the not-unlocked label.
                return when (assets.first()) {
                    "chapter_begin" ->"免费章"
                    "free" ->"免费"
                    "vip" ->"已解锁"
                    "asset" -> "已解锁"
                    "free_limit" -> "免费"
                    else -> ""
                }
            }
        }catch (e:Exception){
            ILog.d("ChapAsset","${e.message}")
        }

        return "未解锁"
    }

    /**
     * 获取章节状态
     */
    fun getChapterStatus(chapterIndex: Int): List<String> {
        return try {
            val types = assetList.filter {
                chapterIndex in it.start..it.end
            }.mapNotNull { it.type }
            // Overlapping ranges report every type, e.g. ranges typed free and vip that both cover
            // chapter 3 give both.
            if (types.isEmpty()) {
                return listOf("not_purchase")
            }
            types
        } catch (e: Exception) {
            ILog.d("ChapAsset","${e.message}")
            listOf("not_purchase")
        }
    }

    /**
     * 获取解锁集
     */
    fun getLastAssetsChapter(): Int{
        // Ranges 1..5 and 3..9 give 9; an empty list gives 1.
        if (assetList.isNotEmpty()){
            var max = assetList[0].end
            assetList.forEach {
                if (max < it.end){
                    max = it.end
                }
            }
            return max
        }
        return 1
    }
    /**
     * 获取解锁集
     */
    fun getLastFreeChapter(): Int{
       // Uses list order, not type, e.g. [1..3, 4..10] gives 3.
       return if (assetList.isNotEmpty()){
            assetList[0].end
        }else{
            1
        }
    }

    /**
     * 获取解锁集
     */
    fun getLockingChapter(): Int{
        return try {
            // The first range typed chapter_begin supplies its end, or 1 when there is none.
            val chap = assetList.firstOrNull { it.type == "chapter_begin" }
            chap?.end ?: 1
        }catch (e:Exception){
            ILog.d("ChapAsset","${e.message}")
            1
        }
    }
}
