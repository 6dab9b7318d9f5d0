/*
 * Each method first writes one setting to the read config. When a core was given, it then copies
 * the setting into the core's config and calls applyConfigChange once at the end. With the default
 * null core, only the stored config changes.
 */
package com.torbedor.component.reader.config

import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.core.LayoutCore

/**
 * Changes one reading setting: stores it through ConfigMgr's read config and hands it to the
 * open book's engine, if it has one (none before a book opens), which lays the pages out again.
 */
class ConfigChanger(private val mCore: LayoutCore? = null) {

    /**
     * Fetched from ConfigMgr on each access, so methods that use it several times read it once
     * into config.
     */
    private val readConfig: Config_Read
        get() = ConfigMgr.getInstance().readConfig

    fun fontSizeTo(fontSize: Int) {
        readConfig.changeFontSizeTo(fontSize, readConfig.buildRenderConfig())
        mCore?.setConfigFontSize(fontSize)
        // applyConfigChange runs last, after the new value has been set in the core; the other
        // methods keep the same order.
        mCore?.applyConfigChange()
    }

    fun lineSpaceTo(lineSpace: Float) {
        val config = readConfig
        config.changeLineSpace(lineSpace)
        config.changeStyleTo(config.mUseStyle, config.buildRenderConfig())
        // The inner line space is half the ratio: a ratio of 0.2 sets 0.1 inner and 0.2 outer.
        mCore?.setConfigLineSpaceInnerPer(lineSpace * 0.5f)
        mCore?.setConfigLineSpacePer(lineSpace)
        mCore?.applyConfigChange()
    }

    fun sectSpaceTo(sectSpace: Float) {
        val config = readConfig
        config.changeSectSpace(sectSpace)
        config.changeStyleTo(config.mUseStyle, config.buildRenderConfig())
        // Unlike line space, paragraph space sets the inner and outer values to the same ratio.
        mCore?.setConfigSectSpaceInnerPer(sectSpace)
        mCore?.setConfigSectSpacePer(sectSpace)
        mCore?.applyConfigChange()
    }

    fun fontFamilyTo(fontFamily: String, type: Int) {
        val config = readConfig
        // FONT_TYPE_EN changes only the Latin font. Any other type, including unknown ones,
        // changes the text font.
        if (type == com.torbedor.component.reader.browser.control.ConfigManager.FONT_TYPE_EN) {
            config.changeFontEnFamilyTo(fontFamily, config.buildRenderConfig())
            mCore?.setConfigFontEnFamily(fontFamily)
        } else {
            config.changeFontFamilyTo(fontFamily, config.buildRenderConfig())
            mCore?.setConfigFontFamily(fontFamily)
        }
        mCore?.applyConfigChange()
    }

    fun themeTo(theme: ThemeBean) {
        val config = readConfig
        // The render config is built before changeThemeTo, and that same object is then read for
        // the background, font colour and image handed to the core.
        val render = config.buildRenderConfig()
        config.changeThemeTo(theme, render)
        mCore?.setConfigBg(render.bgColor, render.bgImgPath, render.isUseBgImgPath)
        mCore?.setConfigFontColor(render.fontColor)
        // enableFlag is read from the config after the theme has changed.
        mCore?.setConfigEnableFlag(config.enableFlag)
        mCore?.applyConfigChange()
    }

    fun turnBookEffectTo(effectMode: Int) {
        readConfig.changeTurnBookEffectTo(effectMode)
        mCore?.setConfigEffectMode(effectMode)
        mCore?.applyConfigChange()
    }
}
