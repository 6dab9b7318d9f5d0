/*
 * Keeps MainFragment's float-button flag in step with the manager's visibility flow, storing each
 * value before re-rendering the floating entries.
 */
package com.torbedor.readnovel.main.impl.fragment

import com.torbedor.readnovel.main.impl.manager.ReaderOutsideAdGuidePopupManager
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MainFragment.collectReaderOutsideAdGuideFloatButton() {
    ReaderOutsideAdGuidePopupManager.floatButtonVisible.collectLatest { visible ->
        shouldShowReaderOutsideAdGuideFloatButton = visible
        renderFloatingEntries()
    }
}
