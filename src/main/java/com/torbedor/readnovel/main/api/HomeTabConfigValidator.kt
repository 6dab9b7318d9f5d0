package com.torbedor.readnovel.main.api

import com.torbedor.readnovel.opensettings.model.HomeTabInfo

/**
 * 首页 Tab 配置预检查。
 */
internal object HomeTabConfigValidator {

    /**
     * 判断 [homeTabConfig] 是否有效。
     *
     * 必须同时满足：
     *   1. [homeTabConfig] 非空；
     *   2. ≥ 1 个 tab 属于已知 tab_type（reward / vip / mine / ranking / bookshelf / bookstore）；
     *   3. 所有带 type 的 tab 都有 nav_key。
     *
     * 上述任一不满足返回 false。
     */
    fun isValid(homeTabConfig: List<HomeTabInfo>?): Boolean {
        // A null or empty list counts as invalid.
        if (homeTabConfig.isNullOrEmpty()) return false

        var validCount = 0
        for (tab in homeTabConfig) {
            // No else branch: a null or unknown type matches nothing and is not counted.
            when (tab.type) {
                IMain.TAB_REWARD, IMain.TAB_VIP, IMain.TAB_MINE,
                IMain.TAB_RANK, IMain.TAB_BOOK_SHELF, IMain.TAB_BOOK_STORE -> validCount++
                // 其他 type 跳过，不计入有效 tab
            }
        }
        // A list holding only unknown types is rejected here.
        if (validCount == 0) return false

        for (tab in homeTabConfig) {
            // Tabs with a blank type are skipped. Unknown non-blank types still need a nav_key.
            if (!tab.type.isNullOrBlank() && tab.navKey.isNullOrBlank()) return false
        }

        return true
    }
}
