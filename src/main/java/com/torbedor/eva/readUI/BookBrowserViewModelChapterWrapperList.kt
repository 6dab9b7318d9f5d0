/*
 * Builds the catalog window's chapter list. Each input item is copied with three flags: whether it
 * is the chapter being read (matched by id), whether its content is stored locally, and whether
 * the chapter asset unlocks it (checked by index). The result is then published to
 * windowCatalogData, sorted by chapter id.
 */
package com.torbedor.eva.readUI

import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.sdk.ext.fastUpdateValue

internal fun BookBrowserViewModel.chapterWrapperList(
    list: List<UIChapItem>, sort: Boolean,
    readingChapId: Int, chapAsset: ChapAsset
) {
    val chapters = ArrayList<UIChapItem>()
    for (item in list) {
        val isCurrent = readingChapId == item.chapterItem.id
        chapters.add(
            item.copy(
                isReading = isCurrent,
                isDownloaded = browserData?.mBook?.let {
                    // The download check counts as false when no book is loaded; a missing path
                    // falls back to an empty string and a missing id to 0.
                    core.hasCatalogChap(
                        browserData?.mPath ?: "",
                        browserBook?.bookItem?.mBookID ?: 0,
                        item.chapterItem.id
                    )
                } ?: false,
                isUnlocked = chapAsset.chapterCanRead(item.chapterItem.index)
            )
        )
    }
    // With sort true, ids 3,1,2 become 1,2,3; with false they become 3,2,1.
    windowCatalogData.fastUpdateValue(
        if (sort) {
            chapters.sortedBy { it.chapterItem.id }
        } else {
            chapters.sortedByDescending { it.chapterItem.id }
        }
    )
}
