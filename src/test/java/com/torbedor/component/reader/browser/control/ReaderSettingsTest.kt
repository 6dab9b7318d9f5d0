/*
 * Stores font size, section spacing, the day and night themes and the night-mode switch through
 * ConfigManager. The test then reloads ConfigMgr and reads them back, first with night mode on and
 * then with it off. Both themes stay stored, and which one getReadTheme returns follows the night
 * flag.
 */
package com.torbedor.component.reader.browser.control

import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.config.Config_Read
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.font.FontSize
import com.torbedor.eva.readUI.font.SectSpace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Reading settings chosen while no book is open are stored through ConfigMgr's read config and
 * come back when the config is loaded again, as the next opened book loads it.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {

    @Test
    fun settingsStoredThroughConfigMgrComeBackOnLoad() {
        // One level above FontSize.DEF_LEVEL, so the stored size differs from the default and a
        // write that had no effect would fail the check below.
        val size = FontSize.fontSizeCore[FontSize.DEF_LEVEL + 1]
        ConfigManager.setFontSizeTo(size)
        ConfigManager.setSectSpaceTo(SectSpace.sectSpaceCore[2])
        ConfigManager.setNightTheme(ReadTheme.BLACK.theme)
        ConfigManager.setDayTheme(ReadTheme.BLUE.theme)
        ConfigManager.enableNightTheme(true)

        ConfigMgr.getInstance().load()
        val config = ConfigMgr.getInstance().readConfig
        assertEquals(size, config.buildRenderConfig().fontSize)
        assertEquals(SectSpace.sectSpaceCore[2], config.mRead_Style.mSectSpace)
        assertTrue(ConfigManager.isNightMode())
        assertEquals(ReadTheme.BLACK.themeId, ConfigManager.getReadTheme().themeId)
        // Masking enableFlag with FLAG_ENABLE_NIGHTMODE isolates that bit. The result equals the
        // flag while night mode is on and is 0 after the second load turns it off.
        assertEquals(Config_Read.FLAG_ENABLE_NIGHTMODE, config.enableFlag and Config_Read.FLAG_ENABLE_NIGHTMODE)

        ConfigManager.enableNightTheme(false)
        ConfigMgr.getInstance().load()
        assertFalse(ConfigManager.isNightMode())
        assertEquals(ReadTheme.BLUE.themeId, ConfigManager.getReadTheme().themeId)
        assertEquals(0, ConfigMgr.getInstance().readConfig.enableFlag and Config_Read.FLAG_ENABLE_NIGHTMODE)
    }
}
