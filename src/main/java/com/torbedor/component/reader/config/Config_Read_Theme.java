/*
 * Copies a ThemeBean's colors, background image path and flag, font family and night mode into a
 * new Config_Read_Theme, one field at a time.
 */
package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.ThemeBean;

/**
 * The theme in the form rendering uses, taken from a stored ThemeBean.
 */
public class Config_Read_Theme {
    public int fontColor;
    public int bgColor;
    public String bgImgPath;
    public boolean usBgImg;
    public String fontFamily;
    public boolean nightMode;

    /**
     * The two String fields share the bean's references. A null bean throws NullPointerException
     * at the first read.
     */
    public static Config_Read_Theme load(ThemeBean bean) {
        Config_Read_Theme theme = new Config_Read_Theme();
        theme.fontColor = bean.fontColor;
        theme.bgColor = bean.bgColor;
        theme.bgImgPath = bean.bgImgPath;
        theme.usBgImg = bean.usBgImg;
        theme.fontFamily = bean.fontFamily;
        theme.nightMode = bean.nightMode;
        return theme;
    }
}
