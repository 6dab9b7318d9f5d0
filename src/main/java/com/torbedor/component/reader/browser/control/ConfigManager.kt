package com.torbedor.component.reader.browser.control

import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.Config_Read
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.TurnBookEffectMode

/**
 * The reading settings while no book is open: each one is stored through ConfigMgr's read
 * config and taken by the next book that opens.
 */
object ConfigManager {
    /** Font type of setFontFamilyTo: the font of the text. */
    const val FONT_TYPE_TEXT = 0
    /** Font type of setFontFamilyTo: the font of Latin text. */
    const val FONT_TYPE_EN = 1

    private val readConfig: Config_Read
        get() = ConfigMgr.getInstance().readConfig

    fun setFontSizeTo(fontSize: Int) {
        readConfig.changeFontSizeTo(fontSize, readConfig.buildRenderConfig())
    }

    fun setLineSpaceTo(lineSpace: Float) {
        val config = readConfig
        config.changeLineSpace(lineSpace)
        config.changeStyleTo(config.mUseStyle, config.buildRenderConfig())
    }

    fun setSectSpaceTo(sectSpace: Float) {
        val config = readConfig
        config.changeSectSpace(sectSpace)
        config.changeStyleTo(config.mUseStyle, config.buildRenderConfig())
    }

    fun setTurnBookEffect(mode: TurnBookEffectMode) {
        readConfig.changeTurnBookEffectTo(mode.bookEffectMode)
    }

    fun setFontFamilyTo(fontFamily: String, type: Int) {
        val config = readConfig
        if (type == FONT_TYPE_EN) {
            config.changeFontEnFamilyTo(fontFamily, config.buildRenderConfig())
        } else {
            config.changeFontFamilyTo(fontFamily, config.buildRenderConfig())
        }
    }

    fun setNightTheme(theme: ThemeBean) {
        readConfig.changeNightTheme(theme)
    }

    fun setDayTheme(theme: ThemeBean) {
        readConfig.changeDayTheme(theme)
    }

    /**
     * The theme in use now.
     */
    fun setDefaultTheme(theme: ThemeBean) {
        readConfig.changeThemeTo(theme, readConfig.buildRenderConfig())
    }

    /**
     * Puts the stored night theme (true) or day theme (false) in use.
     */
    fun enableNightTheme(enable: Boolean) {
        val config = readConfig
        config.changeThemeTo(if (enable) config.mReadNightTheme else config.mReadDayTheme, config.buildRenderConfig())
    }

    fun enableShowBottomInfoBar(show: Boolean) {
        readConfig.enableShowBottomInfoBar(show)
    }

    fun getReadTheme(): ThemeBean = readConfig.mUseTheme

    fun isNightMode(): Boolean = readConfig.mUseTheme.isNightMode
}
