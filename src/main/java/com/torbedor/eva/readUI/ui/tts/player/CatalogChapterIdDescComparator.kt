/*
 * Orders catalog chapters by chapterId from largest to smallest.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.readnovel.reader.api.IReaderTtsEngine

/**
 * 按章节 ID 降序比较目录章节。
 */
internal class CatalogChapterIdDescComparator : Comparator<IReaderTtsEngine.TtsCatalogChapter> {

    override fun compare(o1: IReaderTtsEngine.TtsCatalogChapter, o2: IReaderTtsEngine.TtsCatalogChapter): Int {
        // The arguments are swapped, so ids 3 and 7 give a positive result and 7 sorts first.
        return compareValues(o2.chapterId, o1.chapterId)
    }
}
