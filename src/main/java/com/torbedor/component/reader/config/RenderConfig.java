/*
 * Holds the drawing settings for the reading engine: margins, padding, font, colors, spacing, info
 * bars and background image. Nearly every member is a plain getter or setter over one field; two
 * spots add logic. setPaddingTop raises the top padding to a minimum on screens that
 * DiffScreenUtils flags, and isUseBgImgPath merges this object's own flag with the global read
 * config from ConfigMgr.
 */
package com.torbedor.component.reader.config;

import androidx.annotation.RestrictTo;

import com.torbedor.component.reader.core.TurnBookEffectMode;
import com.torbedor.component.reader.util.DiffScreenUtils;

import app.AppContextHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RenderConfig {
    /**
     * Margins and paddings are kept as separate values, each with its own getter and setter, and
     * all start at 0.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;

    /**
     * These defaults apply until a setter is called: font size 24, line space 0.2 and section
     * space 0.5, plus the background and font colors given here.
     */
    private int mBgColor = 0xffffffff;
    private int mDefFontSize;
    private int mFontSize = 24;
    private int mFontColor = 0xff000000;
    private String mFontFamily;
    private String mFontEnFamily;

    private float mLineSpace = 0.2f;
    private float mSectSpace = 0.5f;

    /**
     * Top and bottom info bars have separate show flags and heights, both heights starting at 24;
     * mIsShowInfoBar is a third, independent flag that starts true.
     */
    private boolean mIsShowTopInfoBar;
    private boolean mIsShowBottomInfoBar;
    private int mInfoBarHeight = 24;
    private int mInfoBarTopHeight = 24;
    private float mInfobarFontSize = 20.0f;
    private boolean mIsShowBlankLine = false;
    private boolean mIsShowLastLine;
    private boolean mIsShowInfoBar = true;
    private String mBgImgPath;
    private boolean mIsUseBgImgPath = false;
    /**
     * Starts true. It is separate from the global mEnableRealBook setting, which is what
     * isUseBgImgPath reads.
     */
    private boolean mIsRealBookMode = true;

    /**
     * 设置实景模式
     *
     * @param realBookMode ture 为实景模式，false 为普通模式
     */
    public void IsRealBookMode(boolean realBookMode) {
        this.mIsRealBookMode = realBookMode;
    }

    /**
     * 判断是否为实景模式
     *
     * @return true 实景模式，false 非实景模式
     */
    public boolean IsRealBookMode() {
        return mIsRealBookMode;
    }

    /**
     * 判断是否是显示顶部infobar
     *
     * @return true 显示顶部infobar，false 不显示顶部infobar
     */
    public boolean IsShowTopInfobar() {
        return mIsShowTopInfoBar;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public String getBgImgPath() {
        return mBgImgPath;
    }

    public int getDefFontSize() {
        return mDefFontSize;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public String getFontEnFamily() {
        return mFontEnFamily;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public int getFontSize() {
        return mFontSize;
    }

    /**
     * 获取底部infobar显示的高度
     */
    public int getInfoBarHeight() {
        return mInfoBarHeight;
    }

    /**
     * 获取顶部infobar显示的高度
     */
    public int getInfoBarTopHeight() {
        return mInfoBarTopHeight;
    }

    /**
     * 获取底部infobar显示的字体大小
     */
    public float getInfobarFontSize() {
        return mInfobarFontSize;
    }

    public boolean getIsShowBlankLine() {
        return mIsShowBlankLine;
    }

    public boolean getIsShowInfoBar() {
        return mIsShowInfoBar;
    }

    public boolean getIsShowLastLine() {
        return mIsShowLastLine;
    }

    /**
     * 获取行间距
     */
    public float getLineSpace() {
        return mLineSpace;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    /**
     * 获取段落间距
     */
    public float getSectSpace() {
        return mSectSpace;
    }

    /**
     * 是否显示底部infobar
     *
     * @return true 显示底部infobar，false 不显示底部infobar
     */
    public boolean isShowBottomInfobar() {
        return mIsShowBottomInfoBar;
    }

    /**
     * Reads ConfigMgr's global read config on each call, so the answer can change without any
     * setter here being called. Example: with the local flag off, portrait screen and real-book
     * mode off, a global turn effect of PAGE_FLIP_SIMULATION still gives true.
     */
    public boolean isUseBgImgPath() {
        //开启背景图、实景模式或横屏双页下，使用背景图
        //仿真翻页模式下，也使用背景图
        if (mIsUseBgImgPath || ConfigMgr.getInstance().getReadConfig().mEnableRealBook
                || (!AppContextHolder.isScreenPortrait() && ConfigMgr.getInstance().getReadConfig().mEnableTwoPage)) {
            return true;
        } else {
            return (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == TurnBookEffectMode.PAGE_FLIP_SIMULATION.getBookEffectMode());
        }
    }

    /**
     * Unlike isUseBgImgPath(), this reports only the flag stored on this object and ignores the
     * global read config.
     */
    public boolean isUseBgImgPathForUnEngine() {
        return mIsUseBgImgPath;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public void setBgImgPath(String bgImgPath) {
        mBgImgPath = bgImgPath;
    }

    public void setDefFontSize(int fontSize) {
        mDefFontSize = fontSize;
    }

    public void setEnableShowBottomInfoBar(boolean enable) {
        mIsShowBottomInfoBar = enable;
    }

    public void setEnableShowTopInfoBar(boolean enable) {
        mIsShowTopInfoBar = enable;
    }

    public void setFontColor(int fontColor) {
        mFontColor = fontColor;
    }

    public void setFontEnFamily(String fontFamily) {
        mFontEnFamily = fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        mFontFamily = fontFamily;
    }

    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
    }

    public void setInfoBarHeight(int infoBarHeight) {
        mInfoBarHeight = infoBarHeight;
    }

    public void setInfoBarTopHeight(int infoBarTopHeight) {
        mInfoBarTopHeight = infoBarTopHeight;
    }

    /**
     * 设置底部infobar显示的字体大小
     */
    public void setInfobarFontSize(float infobarFontSize) {
        mInfobarFontSize = infobarFontSize;
    }

    public void setIsShowBlankLine(boolean isShowBlankLine) {
        mIsShowBlankLine = isShowBlankLine;
    }

    public void setIsShowInfoBar(boolean showInfoBar) {
        mIsShowInfoBar = showInfoBar;
    }

    public void setIsShowLastLine(boolean isShowLastLine) {
        mIsShowLastLine = isShowLastLine;
    }

    /**
     * 设置行间距
     */
    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        // On a screen DiffScreenUtils flags, a smaller value is raised to its minimum: with a
        // minimum of 60, 40 becomes 60 while 80 stays 80. Other screens keep the value as given.
        if (DiffScreenUtils.INSTANCE.isDiffScreen()) {
            paddingTop = Math.max(DiffScreenUtils.INSTANCE.getMinPaddingTop(), paddingTop);
        }
        mPaddingTop = paddingTop;
    }

    /**
     * 设置段落间距
     */
    public void setSectSapce(float sectSapce) {
        mSectSpace = sectSapce;
    }

    /**
     * Setter that reuses the name isUseBgImgPath; it stores only the local flag, which both
     * isUseBgImgPath() and isUseBgImgPathForUnEngine read.
     */
    public void isUseBgImgPath(boolean mIsUseBgImgPath) {
        this.mIsUseBgImgPath = mIsUseBgImgPath;
    }
}
