package com.torbedor.eva.readUI

import com.torbedor.component.reader.core.LayoutCore

/**
 * Reader events that the page's sub-presenters share besides the browser lifecycle: the reading
 * settings were created, and the page scrolled vertically within a chapter.
 */
interface BookCommonHandler {
    fun afterSettingCreate() {}

    fun onBookPageScrollV(core: LayoutCore, chapterIndex: Int, chapterCount: Int) {}
}
