package com.torbedor.component.reader.browser.control.bean;

/**
 * Line and paragraph spacing as stored, as parts of the font size.
 */
public class StyleBean {
    public float lineSpace = 0.2f;
    public float sectSpace = 0.5f;

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setSectSpace(float sectSpace) {
        this.sectSpace = sectSpace;
    }
}
