package com.torbedor.mmkvstore

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.torbedor.share.impl.config.ShareConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * A config kept in the key-value store: written through its editor, read back by the config and,
 * after the store is opened again, from its file in the app's data folder.
 */
@RunWith(RobolectricTestRunner::class)
class RuntimeStoreTest {

    @Test
    fun storeKeepsAValueAcrossAReopen() {
        val app: Application = RuntimeEnvironment.getApplication()

        ShareConfig.setShareBookTotalCountPerWeek(7)
        assertEquals(7, ShareConfig.getShareBookTotalCountPerWeek())

        assertTrue(File(app.filesDir, "mmkv/share_config").isFile)
        val reopened = d.obtainSP("share_config")
        assertEquals(7, reopened.getInt("KEY_SHARE_BOOK_TOTAL_COUNT_PER_WEEK", 0))
    }
}
