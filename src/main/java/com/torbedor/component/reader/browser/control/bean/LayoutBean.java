package com.torbedor.component.reader.browser.control.bean;

/**
 * Page layout as stored, in inches: paddings, margins and info bar height, and whether the
 * layout allows real-book mode.
 */
public class LayoutBean {
    public float paddingLeft = 0.12f;
    public float paddingRight = 0.12f;
    public float paddingTop = 0.1f;
    public float paddingBottom = 0.1f;
    public float marginLeft;
    public float marginRight;
    public float marginTop;
    public float marginBottom;
    public float infobarHeight = 0.15f;
    public boolean enableRealBook;

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
