package com.torbedor.component.reader.browser.control.bean;

/**
 * A reading theme as stored: font and background colors, background image, font family and
 * whether it is a night theme.
 */
public class ThemeBean {
    public int themeId;
    public int fontColor = 0xff000000;
    public int bgColor = 0xffffffff;
    public String bgImgPath;
    public boolean usBgImg;
    public String fontFamily;
    public boolean nightMode;

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * The theme's colour model: a night theme is NIGHT, any other DAY.
     */
    public ColorModel getColorModel() {
        return nightMode ? ColorModel.NIGHT : ColorModel.DAY;
    }

    public enum ColorModel {
        DAY, NIGHT
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImgPath(String bgImgPath) {
        this.bgImgPath = bgImgPath;
    }

    public void setUsBgImg(boolean usBgImg) {
        this.usBgImg = usBgImg;
    }
}
