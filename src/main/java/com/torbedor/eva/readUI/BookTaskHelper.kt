package com.torbedor.eva.readUI

import com.torbedor.component.reader.browser.control.bean.ThemeBean

/**
 * The reader's welfare-task entries: they follow the reading theme the reader last set.
 */
class BookTaskHelper {

    /** The id of the reading theme set last; -1 before any. */
    var themeId = -1
        private set

    fun setThemeId(bean: ThemeBean) {
        themeId = bean.themeId
    }
}
