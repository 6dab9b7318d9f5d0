/*
 * Orders catalog chapters by chapterId from smallest to largest.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.readnovel.reader.api.IReaderTtsEngine

/**
 * 按章节 ID 升序比较目录章节。
 */
internal class CatalogChapterIdAscComparator : Comparator<IReaderTtsEngine.TtsCatalogChapter> {

    override fun compare(o1: IReaderTtsEngine.TtsCatalogChapter, o2: IReaderTtsEngine.TtsCatalogChapter): Int {
        // For ids 3 and 7 the result is negative, so 3 sorts first.
        return compareValues(o1.chapterId, o2.chapterId)
    }
}
