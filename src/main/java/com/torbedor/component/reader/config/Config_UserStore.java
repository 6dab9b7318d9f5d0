/*
 * Keeps the reader's last chosen layout and theme values in the "theme_user_last" preferences
 * file. load builds an instance from stored keys, falling back to -1 or false where a key is
 * absent, and each setter updates its field and writes the same key back at once. The has-checks
 * test those fallback values to tell whether anything was stored.
 */
package com.torbedor.component.reader.config;

import android.content.SharedPreferences;

import com.torbedor.utils.Util;

import app.AppContextHolder;

/**
 * 保存最后一次设置的阅读配置
 */
public class Config_UserStore {
    private static final String THEME_USER_LAST_SP = "theme_user_last";
    /**
     * -1 marks a value never stored; a real setting equal to -1 reads the same as an unstored one.
     */
    private static final int INTEGER_INIT = -1; //默认为-1
    private static final float FLOAT_INIT = -1f; //默认为-1

    public float mPaddingTop = FLOAT_INIT;           // 上边距
    public float mPaddingBottom = FLOAT_INIT;        // 下边距
    public float mPaddingLeft = FLOAT_INIT;          // 左边距
    public float mLineSpace = FLOAT_INIT;            // 行距（行间距）
    public float mSectSpace = FLOAT_INIT;            // 段落间距
    public int mFontColor = INTEGER_INIT;            // 字体颜色

    public boolean mUseBgImg = false;                // 是否使用图片背景
    public int mBgColor = INTEGER_INIT;              // 背景颜色
    public String mBgImagePath;                      // 背景图片路径

    /**
     * Opened for each instance so the setters can write; it is the same preferences file that load
     * reads from.
     */
    private SharedPreferences mSpCustom = AppContextHolder.getAppContext().getSharedPreferences(THEME_USER_LAST_SP, AppContextHolder.getPreferenceMode());


    /**
     * Private, so instances come only from load.
     */
    private Config_UserStore() {}

    /**
     * 解析配置文件
     *
     * @return 配置更新后的实体
     */
    public static Config_UserStore load() {
        Config_UserStore store = new Config_UserStore();
        SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences(THEME_USER_LAST_SP, AppContextHolder.getPreferenceMode());
        // Each key's default is the field's -1 initial value, so a missing key leaves -1 in place.
        store.mPaddingTop = sp.getFloat("PaddingTop", store.mPaddingTop);
        store.mPaddingBottom = sp.getFloat("PaddingBottom", store.mPaddingBottom);
        store.mPaddingLeft = sp.getFloat("PaddingLeft", store.mPaddingLeft);
        store.mLineSpace = sp.getFloat("LineSpace", store.mLineSpace);
        store.mSectSpace = sp.getFloat("SectSpace", store.mSectSpace);

        store.mFontColor = sp.getInt("FontColor", store.mFontColor);

        // Background keys carry a Day prefix, and the setters write under those same prefixed
        // keys.
        store.mBgColor = sp.getInt("DayBgColor", store.mBgColor);
        store.mUseBgImg = sp.getBoolean("DayUseBgImg", store.mUseBgImg);
        store.mBgImagePath = sp.getString("DayBgImgPath", store.mBgImagePath);

        return store;
    }

    /**
     * 是否存储了布局相关的数据
     *
     * @return true 存在。false 不存在。
     */
    public boolean hasStoreStyle() {
        // Only the top padding is checked; it serves as the marker that layout values were saved.
        return mPaddingTop != FLOAT_INIT;
    }

    /**
     * 是否存储了主题模式的配置
     *
     * @return true 存在。false 不存在。
     */
    public boolean hasStoreTheme() {
        // Any one of font color, background color or the image flag counts as a stored theme; a
        // stored image path alone does not.
        return mFontColor != INTEGER_INIT || mBgColor != INTEGER_INIT || mUseBgImg;
    }

    public void setBgColor(int color) {
        mBgColor = color;
        Util.setSetting(mSpCustom, "DayBgColor", color);
    }

    public void setBgImgPath(String path) {
        mBgImagePath = path;
        Util.setSetting(mSpCustom, "DayBgImgPath", mBgImagePath);
    }

    public void setFontColor(int fontColor) {
        mFontColor = fontColor;
        Util.setSetting(mSpCustom, "FontColor", fontColor);
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
        Util.setSetting(mSpCustom, "LineSpace", mLineSpace);
    }

    public void setPaddingBottom(float bottom) {
        mPaddingBottom = bottom;
        Util.setSetting(mSpCustom, "PaddingBottom", bottom);
    }

    public void setPaddingLeft(float left) {
        mPaddingLeft = left;
        Util.setSetting(mSpCustom, "PaddingLeft", left);
    }

    public void setPaddingTop(float top) {
        mPaddingTop = top;
        Util.setSetting(mSpCustom, "PaddingTop", top);
    }

    public void setSectSapce(float sectSapce) {
        mSectSpace = sectSapce;
        Util.setSetting(mSpCustom, "SectSpace", mSectSpace);
    }

    public void setUseBgImg(boolean useBgImgPath) {
        mUseBgImg = useBgImgPath;
        Util.setSetting(mSpCustom, "DayUseBgImg", mUseBgImg);
    }
}
