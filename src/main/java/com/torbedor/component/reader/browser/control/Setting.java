package com.torbedor.component.reader.browser.control;

import com.torbedor.component.reader.browser.BrowserPresenter;
import com.torbedor.component.reader.browser.control.bean.ThemeBean;
import com.torbedor.component.reader.browser.engine.logic.NightModeChangeListener;
import com.torbedor.component.reader.browser.ui.BookFragment;
import com.torbedor.component.reader.config.ConfigChanger;
import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.component.reader.core.TurnBookEffectMode;

/**
 * The reading settings of the open book: each change is stored through ConfigMgr's read config
 * and handed to the book's engine by the ConfigChanger.
 */
public class Setting {
    private final ConfigChanger mChanger;
    private final BookFragment<? extends BrowserPresenter> mBookFragment;
    private final NightModeChangeListener mNightModeChangeListener;

    public Setting(ConfigChanger changer, BookFragment<? extends BrowserPresenter> bookFragment,
                   NightModeChangeListener nightModeChangeListener) {
        mChanger = changer;
        mBookFragment = bookFragment;
        mNightModeChangeListener = nightModeChangeListener;
    }

    private Config_Read readConfig() {
        return ConfigMgr.getInstance().getReadConfig();
    }

    /**
     * The font size in pixels.
     */
    public int getCurrentFontSize() {
        return readConfig().buildRenderConfig().getFontSize();
    }

    public void setFontSizeTo(int fontSize) {
        mChanger.fontSizeTo(fontSize);
    }

    public float getLineSpaceRatio() {
        return readConfig().mRead_Style.mLineSpace;
    }

    public void setLineSpaceTo(float lineSpace) {
        mChanger.lineSpaceTo(lineSpace);
    }

    public float getSectSpaceRatio() {
        return readConfig().mRead_Style.mSectSpace;
    }

    public void setSectSpaceTo(float sectSpace) {
        mChanger.sectSpaceTo(sectSpace);
    }

    /**
     * @param type ConfigManager.FONT_TYPE_TEXT or ConfigManager.FONT_TYPE_EN
     */
    public String getCurrentFontFamily(int type) {
        return type == ConfigManager.FONT_TYPE_EN ? readConfig().mFontEnFamily : readConfig().mFontFamily;
    }

    public void setFontFamilyTo(String fontFamily, int type) {
        mChanger.fontFamilyTo(fontFamily, type);
    }

    /**
     * An effect value the modes don't know reads as the default, the page-flip simulation.
     */
    public TurnBookEffectMode getTurnBookEffect() {
        int value = readConfig().mBookEffectMode;
        for (TurnBookEffectMode mode : TurnBookEffectMode.values()) {
            if (mode.getBookEffectMode() == value) {
                return mode;
            }
        }
        return TurnBookEffectMode.PAGE_FLIP_SIMULATION;
    }

    public void setTurnBookEffect(TurnBookEffectMode mode) {
        mChanger.turnBookEffectTo(mode.getBookEffectMode());
    }

    /**
     * Day and night themes keep their own brightness.
     */
    public void changeBrightNess(float brightness) {
        if (getCurrentTheme().isNightMode()) {
            readConfig().changeNeightBrightnessTo(brightness);
        } else {
            readConfig().changeBrightnessTo(brightness);
        }
    }

    public ThemeBean getCurrentTheme() {
        return readConfig().mUseTheme;
    }

    public void themeTo(ThemeBean theme) {
        mChanger.themeTo(theme);
    }

    /**
     * Switches to the night or the day theme; a theme given for either side is stored as that
     * side's theme first. The presenters hear of a switch between day and night.
     */
    public void enableNightMode(boolean isNightMode, boolean isFree, ThemeBean nightTheme, ThemeBean dayTheme) {
        Config_Read config = readConfig();
        boolean wasNight = getCurrentTheme().isNightMode();
        if (nightTheme != null) {
            config.changeNightTheme(nightTheme);
        }
        if (dayTheme != null) {
            config.changeDayTheme(dayTheme);
        }
        mChanger.themeTo(isNightMode ? config.mReadNightTheme : config.mReadDayTheme);
        if (wasNight != isNightMode && mNightModeChangeListener != null) {
            mNightModeChangeListener.onNightModeChanged(isNightMode);
        }
    }

    /**
     * Traditional Chinese text.
     */
    public boolean isEnableFanLanguage() {
        return readConfig().mLanguage;
    }
}
