/*
 * Holds the reader's user settings in memory and persists each one through SPUtil: load builds an
 * instance from stored values, with defaults chosen by screen size, and each change or enable
 * method updates one field and writes it back at once. Theme, style and layout are kept twice, as
 * beans serialized to JSON (mUseTheme, mUseStyle, mUseLayout) and as parsed Config_Read_Theme,
 * Config_Read_Style and Config_Read_Layout objects. buildRenderConfig and the methods taking a
 * RenderConfig turn those parsed objects into pixel values on a RenderConfig. getEnableFlag packs
 * boolean options into a bit mask, and isNightMode judges night rendering from theme colors while
 * setting the draw provider's color light percent as a side effect. The constructor is private, so
 * load is the only way to obtain an instance.
 */
package com.torbedor.component.reader.config;

import androidx.annotation.RestrictTo;

import com.torbedor.component.reader.api.ICoreDrawProvider;
import com.torbedor.component.reader.browser.control.bean.LayoutBean;
import com.torbedor.component.reader.browser.control.bean.StyleBean;
import com.torbedor.component.reader.browser.control.bean.ThemeBean;
import com.torbedor.component.reader.core.TurnBookEffectMode;
import com.torbedor.component.reader.engine.book.BookUtil;
import com.torbedor.component.reader.util.DiffScreenUtils;
import com.torbedor.component.reader.util.ReadUtil;
import com.torbedor.component.reader.util.SPUtil;
import com.torbedor.read.api.util.Device;
import com.torbedor.utils.Util;

import app.AppContextHolder;
import common.JsonUtil;

/**
 * Callers read the public fields directly; each setter below also writes to SPUtil immediately, so
 * the field and the stored value stay equal as long as fields change only through these methods.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Config_Read {


    /**
     * Keys for the stored day and night theme beans, written as JSON by changeDayTheme and
     * changeNightTheme and parsed back in load.
     */
    private static final String KEY_READ_DAY_PATH = "KEY_READ_DAY_PATH";
    /**
     * 夜间主题key值
     */
    private static final String KEY_READ_NIGHT_PATH = "KEY_READ_NIGHT_PATH";
    /**
     * Public so other code can address the same stored boolean that changeLanguage writes and load
     * reads with false as default.
     */
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    /**
     * Stores mIsVLayout; load reads it back with false as default.
     */
    private static final String KEY_HVLAYOUT = "KEY_HVLAYOUT";


    /**
     * Keys under which SPUtil keeps each setting; load reads them back with the default given
     * there, so changing a key string makes the next load see only the default.
     */
    private static final String FONT_SIZE = "FontSize";
    private static final String READ_MODE = "ReadMode";
    private static final String BRIGHTNESS = "Brightness";
    private static final String NEIGHT_BRIGHTNESS = "NeightBrightness";
    private static final String AUTO_BRIGHTNESS = "AutoBrightness";
    private static final String NEIGHT_AUTO_BRIGHTNESS = "NeightAutoBrightness";
    private static final String USE_THEME_FILE = "UseThemeFile";
    private static final String USE_STYLE_FILE = "UseStyleFile";
    private static final String USE_LAYOUT_FILE = "UseLayoutFile";
    private static final String Enable_TwoPage = "EnableTwoPage";
    private static final String Enable_ShowSysBar = "EnableShowSysBar";
    private static final String Enable_ShowImmersive = "EnableShowImmersive";
    private static final String Enable_VolumeKey = "VolumeKey";
    private static final String Enable_RealBook = "EnableRealBook";
    private static final String Enable_AutoScroll = "EnableAutoScroll";
    private static final String Enable_Show_Top_InfoBar = "EnableShowTopInfoBar";
    private static final String Enable_Show_Bottom_InfoBar = "EnableShowBottomInfoBar";
    private static final String Enable_Show_Battery_Number = "EnableShowBatteryNumber";
    private static final String Enable_Full_Screen_Next_Page = "EnableFullScreenNextPage";
    private static final String Enable_Show_Position_Page = "EnableShowPositionByPage";
    private static final String CUSTOM_LIGHTUP_TIME = "CustomLightUpTime";
    private static final String CUSTOM_READPROGSTYLE = "CustomReadProgStyle";
    private static final String CUSTOM_READPROGRESSMODE = "CustomReadProgressMode";
    private static final String CUSTOM_BOOKEFFECTMODE = "BookEffectMode";
    private static final String CUSTOM_AUTOSCROLLMODE = "AutoScrollMode";
    private static final String CUSTOM_AUTOSCROLLSPEED = "AutoScrollSpeed";
    private static final String CUSTOM_TTS_MODE = "TTSMode";
    private static final String CUSTOM_TTS_SPEED = "TTSSpeed";
    private static final String CUSTOM_TTS_VOICE_L = "TTSVoiceL";
    private static final String CUSTOM_TTS_VOICE_O = "TTSVoiceO";
    private static final String CUSTOM_TTS_NAME_L = "TTSVoiceNameL";
    private static final String CUSTOM_TTS_NAME_O = "TTSVoiceNameO";
    private static final String CUSTOM_TTS_TIME_REST = "TTSRestMindTime";
    private static final String CUSTOM_TTS_TIME_EXIT = "TTSExitTimeout";
    private static final String Config_ScreenDirection = "ScreenDirection";
    private static final String Config_Ebk3CacheChapLen = "Ebk3CacheChapLen";
    private static final String Config_DayFontFamily = "DayFontFamily";
    private static final String Config_DayFontEnFamily = "DayFontEnFamily";


    /**
     * Single-bit masks combined by getEnableFlag; each uses a distinct bit so callers can test one
     * option with a bitwise AND.
     */
    public static final int FLAG_ENABLE_OPENGL = 0x0001;
    public static final int FLAG_ENABLE_REALBOOK = 0x0002;
    public static final int FLAG_ENABLE_TWO_PAGE = 0x0004;
    public static final int FLAG_ENABLE_SHOW_SYSBAR = 0x0008;
    public static final int FLAG_ENABLE_SHOW_TOPINFOBAR = 0x0010;
    public static final int FLAG_ENABLE_SHOW_BOTTOMINFOBAR = 0x0020;
    public static final int FLAG_ENABLE_TURN_PAGE_VOLUMEKEY = 0x0040;
    public static final int FLAG_ENABLE_TURN_PAGE_FULLSCREEN = 0x0080;
    public static final int FLAG_ENABLE_INDENT = 0x0100;
    public static final int FLAG_ENABLE_NIGHTMODE = 0x0200;
    public static final int FLAG_ENABLE_IMMERSIVE = 0x0400;

    public static final int FANJIAN_MODE_DEFAULT = 0;
    public static final int FANJIAN_MODE_FAN = 1;
    public static final int FANJIAN_MODE_JIAN = 2;

    public static final String THEME_NIGHT = "theme_bg_yejian7";
    /**
     * 默认用户自定义主题名称
     */
    public static final String DEFAULT_USER_FILE_THEME = "theme_user";
    /**
     * 用户上次保存的自定义主题名称
     */
    public static final String USER_LAST_SAVE = "theme_user_last";


    /**
     * Static values rewritten by every constructor call, so all instances share the names chosen
     * for the current screen size.
     */
    public static String mDefaultStyleFile = "";
    public static String mDefaultLayoutFile = "";
    public static String mDefaultThemeFile = "";
    public static int mSystemWindowInsetRight = 0;
    public static int mSystemWindowInsetLeft = 0;
    public static int mSystemWindowInsetBottom = 0;
    /**
     * Font sizes here are in inches, not pixels: the defaults reach the render config only through
     * BookUtil.inToPixel. The ridge widths are ints copied into mMiddleRidgeWidth by the
     * constructor.
     */
    public static final float FONTSIZE_MIN_PHONE_35 = (float) 0.08;
    public static final float FONTSIZE_MAX_PHONE_35 = (float) 0.42;
    public static final float FONTSIZE_DEF_PHONE_35 = (float) 0.12; //默认字体，基准
    public static final int RIDGE_WIDTH_PHONE_35 = 20;

    public static final float FONTSIZE_MIN_PHONE_50 = (float) 0.1;
    public static final float FONTSIZE_MAX_PHONE_50 = (float) 0.5;
    public static final float FONTSIZE_DEF_PHONE_50 = (float) 0.145;
    public static final int RIDGE_WIDTH_PHONE_50 = 25;

    public static final float FONTSIZE_MIN_PAD_70 = (float) 0.08;
    public static final float FONTSIZE_MAX_PAD_70 = (float) 0.6;
    public static final float FONTSIZE_DEF_PAD_70 = (float) 0.17; //默认字体
    public static final int RIDGE_WIDTH_PAD_70 = 25;

    public static final float FONTSIZE_MIN_PAD_10 = (float) 0.08;
    public static final float FONTSIZE_MAX_PAD_10 = (float) 0.8;
    public static final float FONTSIZE_DEF_PAD_100 = (float) 0.2; //默认字体
    public static final int RIDGE_WIDTH_PAD_100 = 40;


    public static final float FONTSIZE_DRAWABLE_TEXT = (float) 0.07; //图片内文字字号

    /**
     * Converted with inToPixel in buildRenderConfig to give the info bar font size.
     */
    public static final float FONTSIZE_INFORBAR_TEXT = (float) 0.08; //底部信息栏文字字号
    /**
     * 默认日间主题文件
     */
    private static final String DAY_THEME = "theme_bg2";
    /**
     * 护眼颜色 ，默认颜色
     */
    public static final int DEFAULT_PROTECT_EYES_COLOR = 1500;

    public static final int DEFAULT_PROTECT_EYES_DIM = 5;

    public static final int DEFAULT_PROTECT_EYES_INTENSITY = 25;
    /**
     * 全局默认夜间模式亮度
     */
    public static final float NIGHT_PERCENT_DIM = (float) 0.6;

    /**
     * 阅读模式
     */
    public enum ReadMode {
        /**
         * Constants are stored by name under READ_MODE, so renaming one changes the stored string
         * that load hands back.
         */
        Read,
        Scroll,
        Select,
        Edit,
        AutoScroll
    }


    /**
     * 用于支持用户更改页面亮度
     *
     * @param brightness
     */
    public void changeBrightnessTo(float brightness) {
        // No clamping is applied; the value is stored as given, and load uses 0.5 only when
        // nothing is stored.
        this.mBrightness = brightness;
        SPUtil.Companion.setFloat(BRIGHTNESS, this.mBrightness);
    }

    /**
     * 切换主题同步改变背景颜色\背景图片\字体颜色
     *
     * @param themeBean
     * @param config
     */
    public void changeThemeTo(ThemeBean themeBean, RenderConfig config) {
        // Both mRead_Theme and mUseTheme are replaced here, so color or image edits made earlier
        // through changeFontColor and the like survive only if themeBean carries them.
        mRead_Theme = Config_Read_Theme.load(themeBean);
        // Colors and background image go to the given config immediately, so the caller need not
        // rebuild it.
        config.setFontColor(mRead_Theme.fontColor);
        config.setBgColor(mRead_Theme.bgColor);
        config.setBgImgPath(mRead_Theme.bgImgPath);
        // When the theme has no font family the config keeps whatever family it already had; the
        // English family is not set here, unlike in buildRenderConfig.
        if (mRead_Theme.fontFamily != null)
            config.setFontFamily(mRead_Theme.fontFamily);
        config.isUseBgImgPath(mRead_Theme.usBgImg);
        this.mUseTheme = themeBean;
        SPUtil.Companion.setString(USE_THEME_FILE, JsonUtil.toJSONString(themeBean));
    }

    public void changeFontColor(int fontColor) {
        // Updates the parsed theme and the bean together so the next buildRenderConfig and the
        // next load agree; no RenderConfig is touched, so a live renderer needs its own update.
        // Relies on mUseTheme being non-null, which load ensures.
        mRead_Theme.fontColor = fontColor;
        mUseTheme.setFontColor(fontColor);
        SPUtil.Companion.setString(USE_THEME_FILE, JsonUtil.toJSONString(mUseTheme));
    }

    public void changeBgColor(int bgColor) {
        mRead_Theme.bgColor = bgColor;
        // Clearing usBgImg lets the plain color take over from any background image, both in
        // memory and in the stored bean.
        mRead_Theme.usBgImg = false;
        mUseTheme.setBgColor(bgColor);
        mUseTheme.setUsBgImg(mRead_Theme.usBgImg);
        SPUtil.Companion.setString(USE_THEME_FILE, JsonUtil.toJSONString(mUseTheme));
    }

    public void changeBgImage(String filePath) {
        mRead_Theme.bgImgPath = filePath;
        // A null path turns the image off; any non-null path turns it on, whatever its content.
        mRead_Theme.usBgImg = (filePath != null);
        mUseTheme.setBgImgPath(filePath);
        mUseTheme.setUsBgImg(mRead_Theme.usBgImg);
        SPUtil.Companion.setString(USE_THEME_FILE, JsonUtil.toJSONString(mUseTheme));
    }

    public void changeStyleTo(StyleBean styleBean, RenderConfig renderConfig) {
        // Only line and section spacing go to the render config here; the bean is stored as JSON
        // so load can rebuild mRead_Style from it.
        mRead_Style = Config_Read_Style.load(styleBean);
        renderConfig.setLineSpace(mRead_Style.mLineSpace);
        renderConfig.setSectSapce(mRead_Style.mSectSpace);
        this.mUseStyle = styleBean;
        SPUtil.Companion.setString(USE_STYLE_FILE, JsonUtil.toJSONString(styleBean));
    }

    public void changeLayoutTo(LayoutBean layoutBean, RenderConfig renderConfig) {
        mRead_Layout = Config_Read_Layout.load(layoutBean);
        // Each inch value from the layout becomes pixels via inToPixel before reaching the config;
        // buildRenderConfig repeats the same eight conversions, so a new layout field needs adding
        // in both places.
        renderConfig.setPaddingLeft(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Left));
        renderConfig.setPaddingRight(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Right));
        renderConfig.setPaddingTop(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Top));
        renderConfig.setPaddingBottom(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Bottom));
        renderConfig.setMarginLeft(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Left));
        renderConfig.setMarginRight(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Right));
        renderConfig.setMarginTop(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Top));
        renderConfig.setMarginBottom(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Bottom));
        //布局和用户设置都开启时才使用实体书模式
        renderConfig.IsRealBookMode(mRead_Layout.enableRealBook & mEnableRealBook);
        // mEnableRealBook is read at call time above, so a later enableRealBook call does not
        // reach this RenderConfig until a layout is applied again or a new config is built.
        this.mUseLayout = layoutBean;
        SPUtil.Companion.setString(USE_LAYOUT_FILE, JsonUtil.toJSONString(layoutBean));
    }

    /**
     * 切换行间距
     *
     * @param lineSpace
     */
    public void changeLineSpace(float lineSpace) {
        // Only the bean and its JSON change; mRead_Style and any RenderConfig keep the old
        // spacing, unlike changeStyleTo.
        mUseStyle.setLineSpace(lineSpace);
        SPUtil.Companion.setString(USE_STYLE_FILE, JsonUtil.toJSONString(mUseStyle));
    }

    /**
     * 段间距
     *
     * @param sectSapce
     */
    public void changeSectSpace(float sectSapce) {
        // Same as changeLineSpace: bean and stored JSON only.
        mUseStyle.setSectSpace(sectSapce);
        SPUtil.Companion.setString(USE_STYLE_FILE, JsonUtil.toJSONString(mUseStyle));
    }

    public void chagePaddingTopTo(int top) {
        // Layout edits in this group touch only mUseLayout and its JSON, not mRead_Layout, so
        // buildRenderConfig still reads the old padding.
        mUseLayout.setPaddingTop(top);
        SPUtil.Companion.setString(USE_LAYOUT_FILE, JsonUtil.toJSONString(mUseLayout));
    }

    public void changePaddingBottomTo(int bottom) {
        mUseLayout.setPaddingBottom(bottom);
        SPUtil.Companion.setString(USE_LAYOUT_FILE, JsonUtil.toJSONString(mUseLayout));
    }

    /**
     * 同时修改paddingleft paddingright
     *
     * @param lr
     */

    public void changePaddingLRTo(int lr) {
        // Both sides get the same value, e.g. lr = 20 sets left and right to 20 in the bean; top
        // and bottom stay as they were.
        mUseLayout.setPaddingLeft(lr);
        mUseLayout.setPaddingRight(lr);
        SPUtil.Companion.setString(USE_LAYOUT_FILE, JsonUtil.toJSONString(mUseLayout));
    }

    public void changeReadModeTo(ReadMode mode) {
        // Stored as the constant's name, e.g. ReadMode.Scroll becomes "Scroll"; load falls back to
        // "Read".
        this.mReadMode = mode.name();
        SPUtil.Companion.setString(READ_MODE, this.mReadMode);
    }

    public void changeAutoScrollEffectTo(int scrollMode) {
        this.mAutoScrollMode = scrollMode;
        SPUtil.Companion.setInt(CUSTOM_AUTOSCROLLMODE, this.mAutoScrollMode);
    }

    public void changeAutoScrollSpeedTo(int scrollSpeed) {
        this.mAutoScrollSpeed = scrollSpeed;
        SPUtil.Companion.setInt(CUSTOM_AUTOSCROLLSPEED, this.mAutoScrollSpeed);
    }

    public void changeTTSModeTo(int mode) {
        this.mTTSMode = mode;
        SPUtil.Companion.setInt(CUSTOM_TTS_MODE, this.mTTSMode);
    }

    public void changeTTSSpeedTo(int speed) {
        this.mTTSSpeed = speed;
        SPUtil.Companion.setInt(CUSTOM_TTS_SPEED, this.mTTSSpeed);
    }

    public void changeTTSVoiceLocalTo(String voice) {
        this.mTTSVoiceL = voice;
        SPUtil.Companion.setString(CUSTOM_TTS_VOICE_L, this.mTTSVoiceL);
    }

    public void changeTTSVoiceOnlineTo(String voice) {
        this.mTTSVoiceO = voice;
        SPUtil.Companion.setString(CUSTOM_TTS_VOICE_O, this.mTTSVoiceO);
    }

    public void changeTTSVoiceNameLocalTo(String name) {
        this.mTTSNameL = name;
        SPUtil.Companion.setString(CUSTOM_TTS_NAME_L, this.mTTSNameL);
    }

    public void changeTTSVoiceNameOnlineTo(String name) {
        this.mTTSNameO = name;
        SPUtil.Companion.setString(CUSTOM_TTS_NAME_O, this.mTTSNameO);
    }

    public void changeTurnBookEffectTo(int effectMode) {
        this.mBookEffectMode = effectMode;
        SPUtil.Companion.setInt(CUSTOM_BOOKEFFECTMODE, this.mBookEffectMode);
    }

    /**
     * 改变字号
     *
     * @param fontSize
     * @param config
     */
    public void changeFontSizeTo(int fontSize, RenderConfig config) {
        // fontSize arrives in pixels and goes to the config unchanged, while the field keeps
        // inches so buildRenderConfig can convert it back with inToPixel.
        this.mFontSize = BookUtil.pixelToIn(AppContextHolder.getAppContext(), fontSize); //像素换算成英寸存储
        config.setFontSize(fontSize);
        SPUtil.Companion.setFloat(FONT_SIZE, this.mFontSize);
    }

    public void changeHVLayout(boolean isVLayout) {
        this.mIsVLayout = isVLayout;
        SPUtil.Companion.setBoolean(KEY_HVLAYOUT, this.mIsVLayout);
    }

    public void changeLanguage(boolean language) {
        this.mLanguage = language;
        SPUtil.Companion.setBoolean(KEY_LANGUAGE, this.mLanguage);
    }

    public void changeScreenDirctionTo(int mode) {
        this.mScreenDirection = mode;
        SPUtil.Companion.setInt(Config_ScreenDirection, this.mScreenDirection);
    }

    public void changeReadProgStyleTo(int mode) {
        this.mCustomReadProgStyle = mode;
        // Style 1 turns position-by-page on and any other value turns it off, overriding an
        // earlier enableShowPositionByPage call; both keys are then written.
        this.mEnableShowPositionByPage = mode == 1;
        SPUtil.Companion.setInt(CUSTOM_READPROGSTYLE, this.mCustomReadProgStyle);
        //顺便修改掉已有的配置项
        SPUtil.Companion.setBoolean(Enable_Show_Position_Page, this.mEnableShowPositionByPage);
    }

    public void changeReadProgressModeTo(int mode) {
        this.mCustomReadProgressMode = mode;
        SPUtil.Companion.setInt(CUSTOM_READPROGRESSMODE, this.mCustomReadProgressMode);
    }

    public void changeFontFamilyTo(String fontFamily, RenderConfig renderConfig) {
        // buildRenderConfig uses this family only when the current theme has no fontFamily;
        // otherwise the theme's family wins.
        this.mFontFamily = fontFamily;
        renderConfig.setFontFamily(fontFamily);
        SPUtil.Companion.setString(Config_DayFontFamily, this.mFontFamily);
    }

    public void changeFontEnFamilyTo(String fontFamily, RenderConfig renderConfig) {
        this.mFontEnFamily = fontFamily;
        renderConfig.setFontEnFamily(fontFamily);
        SPUtil.Companion.setString(Config_DayFontEnFamily, this.mFontEnFamily);
    }

    /**
     * 自定义自动息屏倒计时
     *
     * @param lightUpTime
     */
    public void changeCustomLightUpTimeTo(int lightUpTime) {
        // Stored as given; load falls back to 5.
        this.mCustomLightUpTime = lightUpTime;
        SPUtil.Companion.setInt(CUSTOM_LIGHTUP_TIME, this.mCustomLightUpTime);
    }

    public void changeEbk3CacheChapLen(int length) {
        this.mEbk3CacheChapLen = length;
        SPUtil.Companion.setInt(Config_Ebk3CacheChapLen, this.mEbk3CacheChapLen);
    }

    public void changeNightTheme(ThemeBean themeBean) {
        // Kept apart from mUseTheme; this method only stores and persists the bean and does not
        // change rendering.
        this.mReadNightTheme = themeBean;
        SPUtil.Companion.setString(KEY_READ_NIGHT_PATH, JsonUtil.toJSONString(this.mReadNightTheme));
    }

    public void changeDayTheme(ThemeBean themeBean) {
        this.mReadDayTheme = themeBean;
        SPUtil.Companion.setString(KEY_READ_DAY_PATH, JsonUtil.toJSONString(this.mReadDayTheme));
    }

    public void changeNeightBrightnessTo(float brightness) {
        // No clamping; load falls back to 0.2.
        mBrightnessForNight = brightness;
        SPUtil.Companion.setFloat(NEIGHT_BRIGHTNESS, mBrightnessForNight);
    }

    /**
     * 多窗口模式不支持设置沉浸式全屏
     *
     * @return boolean true:可进行沉浸式适配
     */
    public boolean isImmersive() {
        //多窗口模式不支持设置沉浸式全屏
        return !ReadUtil.Companion.isInMultiWindowMode()
                && Device.isCanImmersive(AppContextHolder.getAppContext()) && mEnableShowImmersive;
    }

    public void enableShowImmersive(boolean bShow) {
        // Only the stored preference; isImmersive also requires that the app is not in
        // multi-window mode and that the device allows it, so true here does not by itself make
        // the page immersive.
        this.mEnableShowImmersive = bShow;
        SPUtil.Companion.setBoolean(Enable_ShowImmersive, this.mEnableShowImmersive);
    }

    public void enableShowSysBar(boolean bShow) {
        this.mEnableShowSysBar = bShow;
        SPUtil.Companion.setBoolean(Enable_ShowSysBar, this.mEnableShowSysBar);
    }

    public void enableShowTopInfoBar(boolean bShow) {
        this.mEnableShowTopInfobar = bShow;
        SPUtil.Companion.setBoolean(Enable_Show_Top_InfoBar, this.mEnableShowTopInfobar);
    }

    public void enableShowBottomInfoBar(boolean bShow) {
        this.mEnableShowBottomInfobar = bShow;
        SPUtil.Companion.setBoolean(Enable_Show_Bottom_InfoBar, this.mEnableShowBottomInfobar);
    }

    public void enableShowBatteryNumber(boolean bShow) {
        this.mEnableShowBatteryNumber = bShow;
        SPUtil.Companion.setBoolean(Enable_Show_Battery_Number, this.mEnableShowBatteryNumber);
    }

    public void enableVolumeKey(boolean enable) {
        this.mEnableVolumeKey = enable;
        SPUtil.Companion.setBoolean(Enable_VolumeKey, this.mEnableVolumeKey);
    }

    public void enableFullScreenNextPage(boolean enable) {
        this.mEnableFullScreenNextPage = enable;
        SPUtil.Companion.setBoolean(Enable_Full_Screen_Next_Page, this.mEnableFullScreenNextPage);
    }

    public void enableShowPositionByPage(boolean bShow) {
        this.mEnableShowPositionByPage = bShow;
        SPUtil.Companion.setBoolean(Enable_Show_Position_Page, this.mEnableShowPositionByPage);
    }

    public void enableTwoPage(boolean enable) {
        this.mEnableTwoPage = enable;
        SPUtil.Companion.setBoolean(Enable_TwoPage, this.mEnableTwoPage);
    }

    public void enableRealBook(boolean enable) {
        // Reaches rendering only through changeLayoutTo or buildRenderConfig, where it is ANDed
        // with the layout's own real-book flag.
        this.mEnableRealBook = enable;
        SPUtil.Companion.setBoolean(Enable_RealBook, this.mEnableRealBook);
    }

    public void enableAutoBrightness(boolean bAuto) {
        // Day and night auto brightness are separate flags, both read with true as default in
        // load.
        this.mEnableAutoBrightness = bAuto;
        SPUtil.Companion.setBoolean(AUTO_BRIGHTNESS, this.mEnableAutoBrightness);
    }

    public void enableNightAutoBrightness(boolean bAuto) {
        this.mEnableAutoBrightnessForNight = bAuto;
        SPUtil.Companion.setBoolean(NEIGHT_AUTO_BRIGHTNESS, this.mEnableAutoBrightnessForNight);
    }

    /**
     * 获取功能配置
     *
     * @return
     */
    public int getEnableFlag() {
        // OPENGL and INDENT are always set. Example: real book on, two page off, sys bar and
        // immersive off, both info bars on, volume key on, full-screen paging off, light day
        // theme: 0x2 | 0x1 | 0x10 | 0x20 | 0x40 | 0x100 = 0x173.
        int flag = 0;
        flag = mEnableRealBook ? FLAG_ENABLE_REALBOOK : 0; //实体书模式
        flag |= FLAG_ENABLE_OPENGL;

        flag |= mEnableTwoPage ? FLAG_ENABLE_TWO_PAGE : 0; // 双栏
        flag = mEnableShowSysBar ? (flag | FLAG_ENABLE_SHOW_SYSBAR) : flag; //系统状态栏
        flag = mEnableShowImmersive ? (flag | FLAG_ENABLE_SHOW_SYSBAR) : flag; //系统状态栏
        flag = mEnableShowTopInfobar ? (flag | FLAG_ENABLE_SHOW_TOPINFOBAR) : flag; // top头部信息栏
        flag = mEnableShowBottomInfobar ? (flag | FLAG_ENABLE_SHOW_BOTTOMINFOBAR) : flag; // bottom 底部信息栏
        flag = mEnableVolumeKey ? (flag | FLAG_ENABLE_TURN_PAGE_VOLUMEKEY) : flag; // 音量键翻页
        flag = mEnableFullScreenNextPage ? (flag | FLAG_ENABLE_TURN_PAGE_FULLSCREEN) : flag; // 全屏翻页
        flag = flag | FLAG_ENABLE_INDENT; //首行缩进系统默认开启
        // isNightMode also sets the draw provider's color light percent, so computing the flags
        // has that side effect.
        flag = isNightMode() ? (flag | FLAG_ENABLE_NIGHTMODE) : flag; //夜间模式
        flag = isImmersive() ? (flag | FLAG_ENABLE_IMMERSIVE) : flag; //沉浸式
        return flag;
    }

    /**
     * 主要是Render使用
     *
     * @return RenderConfig
     */
    public RenderConfig buildRenderConfig() {
        // Builds a fresh config from the current fields; mRead_Theme, mRead_Style and mRead_Layout
        // must be non-null, which load ensures.
        RenderConfig config = new RenderConfig();
        //底部信息条字体大小
        config.setInfobarFontSize(BookUtil.inToPixel(AppContextHolder.getAppContext(), FONTSIZE_INFORBAR_TEXT));
        //字号
        config.setFontSize(BookUtil.inToPixel(AppContextHolder.getAppContext(), mFontSize));
        // The screen-size default from the constructor, converted the same way as the current
        // size.
        config.setDefFontSize(BookUtil.inToPixel(AppContextHolder.getAppContext(), mDefaultFontSize));
        //字体颜色 
        config.setFontColor(mRead_Theme.fontColor);
        //背景颜色 
        config.setBgColor(mRead_Theme.bgColor);
        //背景图片 
        config.setBgImgPath(mRead_Theme.bgImgPath);
        config.isUseBgImgPath(mRead_Theme.usBgImg);
        //如果主题里面没有配置字体则读取本地配置的字体
        if (mRead_Theme.fontFamily != null) {
            // The theme's single family is used for both the Chinese and the English family of
            // this config.
            config.setFontFamily(mRead_Theme.fontFamily);
            config.setFontEnFamily(mRead_Theme.fontFamily);
        } else {
            // Falls back to the user's stored families, which load defaults to
            // DEFAULE_FONT_NAME_CN and DEFAULE_FONT_NAME_EN.
            config.setFontFamily(mFontFamily);
            config.setFontEnFamily(mFontEnFamily);
        }
        //行间距
        config.setLineSpace(mRead_Style.mLineSpace);
        config.setSectSapce(mRead_Style.mSectSpace);
        //高度单位转换成像素
        config.setEnableShowTopInfoBar(mEnableShowTopInfobar);
        config.setEnableShowBottomInfoBar(mEnableShowBottomInfobar);
        // Bottom bar height is the layout's inch height in pixels plus the fourth entry of
        // DiffScreenUtils' padding array; the top bar adds the engine top padding instead, so the
        // two heights can differ on one screen.
        config.setInfoBarHeight(
                BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.infobar_Height) + DiffScreenUtils.INSTANCE.getPaddingArray()[3]);
        config.setInfoBarTopHeight
                (BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.infobar_Height) + DiffScreenUtils.INSTANCE.getTopPaddingForEngine());
        //====padding left====
        config.setPaddingLeft(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Left));
        config.setPaddingRight(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Right));
        config.setPaddingTop(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Top));
        config.setPaddingBottom(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.padding_Bottom));
        // Margins are converted exactly like padding; changeLayoutTo performs the same steps on an
        // existing config.
        config.setMarginLeft(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Left));
        config.setMarginRight(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Right));
        config.setMarginTop(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Top));
        config.setMarginBottom(BookUtil.inToPixel(AppContextHolder.getAppContext(), mRead_Layout.margin_Bottom));
        //布局和用户设置都开启时才使用实体书模式
        config.IsRealBookMode(mRead_Layout.enableRealBook & mEnableRealBook);
        return config;
    }

    /**
     * Serves as the lower bound for the dark-background light percent in isNightMode: results
     * below 0.1 are raised to 0.1.
     */
    private static final float NIGHT_THEME_MAX_BRIGHTNESS = 0.1f;

    /**
     * 判断当前主题是否按夜间效果处理，并同步设置引擎的颜色亮度比例
     *
     * @return
     */
    public boolean isNightMode() {
        // A theme marked nightMode returns true; its light percent is half the font color's HSL
        // lightness, floored at 0.1, e.g. lightness 0.6 gives 0.3, while 0.1 gives 0.05, which is
        // raised to 0.1.
        if (mRead_Theme.nightMode) {
            float[] hsl = new float[3];
            Util.rgb2hsl(mRead_Theme.fontColor, hsl);
            float light = hsl[2] / 2.f;
            if (light < 0.1f) {
                light = 0.1f;
            }
            ICoreDrawProvider.Companion.setColorLightPercent(light);
            return true;
        } else if (!mRead_Theme.usBgImg) {
            // Without a background image the background color decides: HSL lightness 0.4 or above
            // counts as a light page, clears the percent and returns false.
            float[] hsl = new float[3];
            Util.rgb2hsl(mRead_Theme.bgColor, hsl);
            float light = hsl[2];
            if (light >= 0.4f) {
                ICoreDrawProvider.Companion.setColorLightPercent(0);
                return false;
            }
            //深色背景时取字体与背景中较亮者的一半，最低0.1
            Util.rgb2hsl(mRead_Theme.fontColor, hsl);
            // The brighter of font and background is halved, e.g. background 0.2 and font 0.7 give
            // 0.35; background 0.15 and font 0.1 give 0.075, which is raised to 0.1.
            float fontLight=hsl[2];
            if (fontLight>light){
                light=fontLight;
            }
            light/=2.f;
            if (light<NIGHT_THEME_MAX_BRIGHTNESS){
                light= NIGHT_THEME_MAX_BRIGHTNESS;
            }
            ICoreDrawProvider.Companion.setColorLightPercent(light);
        } else {
            // With a background image no colors are analysed: the percent is cleared and false
            // returned.
            ICoreDrawProvider.Companion.setColorLightPercent(0);
            return false;
        }
        return false;
    }


    /**
     * Default font families used by load when none is stored.
     */
    public static final String DEFAULE_FONT_NAME_CN = "方正悠黑";
    public static final String DEFAULE_FONT_NAME_EN = "Noto Serif";

    /**
     * The constructor overwrites this with the screen-size default; the initializer matches
     * FONTSIZE_DEF_PHONE_35.
     */
    private float mDefaultFontSize = (float) 0.12;
    public String mFontFamily;
    public String mFontEnFamily;
    public int mEbk3CacheChapLen;
    public int mScreenDirection;
    public int mTTSMode;
    public int mTTSSpeed;
    public int mTTSRestMindTime;
    public int mTTSExitTimeout;
    public String mTTSVoiceL; // 本地引擎Voice
    public String mTTSVoiceO; // 云引擎Voice
    public String mTTSNameL; // 展示Name
    public String mTTSNameO; // 展示Name


    public int mAutoScrollSpeed;
    public int mAutoScrollMode;


    /**
     * Filled from the RIDGE_WIDTH constants by the constructor.
     */
    public int mMiddleRidgeWidth; //非持久配置项
    public int mCustomReadProgStyle;//自定义阅读进度样式
    public int mCustomReadProgressMode;//自定义阅读进度显示模式
    public int mCustomLightUpTime; //自定义自动息屏倒计时
    public float mBrightness;
    /**
     * In inches, not pixels; see changeFontSizeTo and buildRenderConfig.
     */
    public float mFontSize;
    public float mBrightnessForNight;
    /**
     * Holds a ReadMode constant name as a string.
     */
    public String mReadMode;
    public boolean mEnableAutoBrightness;
    public boolean mEnableAutoBrightnessForNight;
    public boolean mEnableTwoPage;
    public boolean mEnableShowSysBar;
    public boolean mEnableShowImmersive;
    public boolean mEnableRealBook;
    public boolean mEnableAutoScroll;
    public boolean mEnableShowTopInfobar;
    public boolean mEnableShowBottomInfobar;
    public boolean mEnableShowBatteryNumber;
    public boolean mEnableShowPositionByPage;
    public boolean mEnableFullScreenNextPage;
    public boolean mEnableVolumeKey;
    public boolean mLanguage;
    /**
     * Parsed forms of mUseTheme, mUseStyle and mUseLayout; load builds them once the beans are
     * non-null, and changeThemeTo, changeStyleTo and changeLayoutTo replace each one together with
     * its bean.
     */
    public Config_Read_Theme mRead_Theme;
    public Config_Read_Style mRead_Style; //间距
    public Config_Read_Layout mRead_Layout; //页面布局
    /**
     * Static, set by the constructor and read in load as the stored default, so it has to be
     * assigned before load reads Enable_TwoPage.
     */
    public static boolean mDefaultEnableTwoPage = false;

    /**
     * Beans kept as JSON in SPUtil; the parsed objects above are rebuilt from them in load.
     */
    public ThemeBean mUseTheme;
    public StyleBean mUseStyle;
    public LayoutBean mUseLayout;
    public ThemeBean mReadNightTheme;
    public ThemeBean mReadDayTheme;
    public boolean mIsVLayout;
    public int mBookEffectMode;

    /**
     * Picks screen-size defaults. Both cases use the same style and layout names and differ only
     * in default font size and ridge width, e.g. a SIX screen gets 0.145 and 25 while any other
     * gets 0.12 and 20.
     */
    private Config_Read() {
        mDefaultThemeFile = DAY_THEME;
        switch (Device.getScreenInch()) {//默认值
            case FIVE:
            case SIX://手机5－6寸
                mDefaultStyleFile = "theme_layout_phone35_chuban";
                mDefaultLayoutFile = "theme_layout_phone35_chuban";
                mDefaultFontSize = FONTSIZE_DEF_PHONE_50;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_50;
                mDefaultEnableTwoPage = false;
                break;
            default: //3.5寸
                mDefaultStyleFile = "theme_layout_phone35_chuban";
                mDefaultLayoutFile = "theme_layout_phone35_chuban";
                mDefaultFontSize = FONTSIZE_DEF_PHONE_35;
                mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_35;
                mDefaultEnableTwoPage = false;
                break;
        }
    }


    /**
     * Creates an instance and fills every persisted field from SPUtil, using the default given
     * beside each key when nothing is stored.
     */
    public static final Config_Read load() {
        Config_Read sbook = new Config_Read();
        sbook.mReadMode = SPUtil.Companion.getString(READ_MODE, ReadMode.Read.name());
        // sbook.mDefaultFontSize already holds the screen-size default because the constructor ran
        // first.
        sbook.mFontSize = SPUtil.Companion.getFloat(FONT_SIZE, sbook.mDefaultFontSize);
        sbook.mBrightness = SPUtil.Companion.getFloat(BRIGHTNESS, 0.5f);
        sbook.mEnableAutoBrightness = SPUtil.Companion.getBoolean(AUTO_BRIGHTNESS, true);
        sbook.mBrightnessForNight = SPUtil.Companion.getFloat(NEIGHT_BRIGHTNESS, 0.2f);
        sbook.mEnableAutoBrightnessForNight = SPUtil.Companion.getBoolean(NEIGHT_AUTO_BRIGHTNESS, true);
        // Each JSON bean falls back to a fresh instance whenever parsing returns null, so the
        // methods that dereference mUseTheme, mUseStyle and mUseLayout can rely on them.
        sbook.mUseTheme = JsonUtil.parseObject(SPUtil.Companion.getString(USE_THEME_FILE, ""), ThemeBean.class);
        if (sbook.mUseTheme == null) {
            sbook.mUseTheme = new ThemeBean();
        }
        sbook.mUseStyle = JsonUtil.parseObject(SPUtil.Companion.getString(USE_STYLE_FILE, ""), StyleBean.class);
        if (sbook.mUseStyle == null) {
            sbook.mUseStyle = new StyleBean();
        }
        sbook.mUseLayout = JsonUtil.parseObject(SPUtil.Companion.getString(USE_LAYOUT_FILE, ""), LayoutBean.class);
        if (sbook.mUseLayout == null) {
            sbook.mUseLayout = new LayoutBean();
        }

        // mDefaultEnableTwoPage was just set by the constructor above.
        sbook.mEnableTwoPage = SPUtil.Companion.getBoolean(Enable_TwoPage, mDefaultEnableTwoPage);
        sbook.mEnableShowSysBar = SPUtil.Companion.getBoolean(Enable_ShowSysBar, false);
        sbook.mEnableShowImmersive = SPUtil.Companion.getBoolean(Enable_ShowImmersive, true);
        sbook.mEnableVolumeKey = SPUtil.Companion.getBoolean(Enable_VolumeKey, true);
        sbook.mEnableRealBook = SPUtil.Companion.getBoolean(Enable_RealBook, false);
        sbook.mEnableAutoScroll = SPUtil.Companion.getBoolean(Enable_AutoScroll, false);
        sbook.mEnableShowTopInfobar = SPUtil.Companion.getBoolean(Enable_Show_Top_InfoBar, true);
        sbook.mEnableShowBottomInfobar = SPUtil.Companion.getBoolean(Enable_Show_Bottom_InfoBar, true);
        sbook.mEnableShowBatteryNumber = SPUtil.Companion.getBoolean(Enable_Show_Battery_Number, false);
        sbook.mEnableFullScreenNextPage = SPUtil.Companion.getBoolean(Enable_Full_Screen_Next_Page, false);
        sbook.mEnableShowPositionByPage = SPUtil.Companion.getBoolean(Enable_Show_Position_Page, false);
        sbook.mCustomLightUpTime = SPUtil.Companion.getInt(CUSTOM_LIGHTUP_TIME, 5);
        sbook.mCustomReadProgStyle = SPUtil.Companion.getInt(CUSTOM_READPROGSTYLE, 0);
        sbook.mCustomReadProgressMode = SPUtil.Companion.getInt(CUSTOM_READPROGRESSMODE, 0);
        // The default turn effect is the numeric code of the simulation mode from
        // TurnBookEffectMode.
        sbook.mBookEffectMode = SPUtil.Companion.getInt(CUSTOM_BOOKEFFECTMODE, TurnBookEffectMode.PAGE_FLIP_SIMULATION.getBookEffectMode());
        sbook.mAutoScrollMode = SPUtil.Companion.getInt(CUSTOM_AUTOSCROLLMODE, 0);
        sbook.mAutoScrollSpeed = SPUtil.Companion.getInt(CUSTOM_AUTOSCROLLSPEED, 26);
        sbook.mTTSMode = SPUtil.Companion.getInt(CUSTOM_TTS_MODE, 1);
        sbook.mTTSSpeed = SPUtil.Companion.getInt(CUSTOM_TTS_SPEED, 50);
        sbook.mTTSVoiceL = SPUtil.Companion.getString(CUSTOM_TTS_VOICE_L, "##_##_##");
        sbook.mTTSVoiceO = SPUtil.Companion.getString(CUSTOM_TTS_VOICE_O, "##_##_##");
        sbook.mTTSNameL = SPUtil.Companion.getString(CUSTOM_TTS_NAME_L, "");
        sbook.mTTSNameO = SPUtil.Companion.getString(CUSTOM_TTS_NAME_O, "");
        sbook.mTTSRestMindTime = SPUtil.Companion.getInt(CUSTOM_TTS_TIME_REST, 60);
        sbook.mTTSExitTimeout = SPUtil.Companion.getInt(CUSTOM_TTS_TIME_EXIT, -1);
        sbook.mScreenDirection = SPUtil.Companion.getInt(Config_ScreenDirection, 0);
        sbook.mEbk3CacheChapLen = SPUtil.Companion.getInt(Config_Ebk3CacheChapLen, 5);
        sbook.mFontFamily = SPUtil.Companion.getString(Config_DayFontFamily, DEFAULE_FONT_NAME_CN);
        sbook.mFontEnFamily = SPUtil.Companion.getString(Config_DayFontEnFamily, DEFAULE_FONT_NAME_EN);
        sbook.mLanguage = SPUtil.Companion.getBoolean(KEY_LANGUAGE, false);
        // Parsed theme, style and layout are built only after the three beans have been made
        // non-null.
        sbook.mRead_Theme = Config_Read_Theme.load(sbook.mUseTheme);
        sbook.mRead_Style = Config_Read_Style.load(sbook.mUseStyle);
        sbook.mRead_Layout = Config_Read_Layout.load(sbook.mUseLayout);
        // Night and day theme beans follow the same parse-or-new fallback.
        sbook.mReadNightTheme = JsonUtil.parseObject(SPUtil.Companion.getString(KEY_READ_NIGHT_PATH, ""), ThemeBean.class);
        if (sbook.mReadNightTheme == null) {
            sbook.mReadNightTheme = new ThemeBean();
        }
        sbook.mReadDayTheme = JsonUtil.parseObject(SPUtil.Companion.getString(KEY_READ_DAY_PATH, ""), ThemeBean.class);
        if (sbook.mReadDayTheme == null) {
            sbook.mReadDayTheme = new ThemeBean();
        }
        sbook.mIsVLayout = SPUtil.Companion.getBoolean(KEY_HVLAYOUT, false);
        return sbook;
    }
}
