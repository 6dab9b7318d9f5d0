/*
 * Copies a LayoutBean's paddings, margins, info bar height and real-book flag, field by field,
 * into a new Config_Read_Layout for the rendering side to read.
 */
package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.LayoutBean;

/**
 * Page layout in inches in the form rendering uses, taken from a stored LayoutBean.
 */
public class Config_Read_Layout {
    public float padding_Left;
    public float padding_Right;
    public float padding_Top;
    public float padding_Bottom;
    public float margin_Left;
    public float margin_Right;
    public float margin_Top;
    public float margin_Bottom;
    public float infobar_Height;
    public boolean enableRealBook;

    /**
     * Each call builds a new object. The target fields are float and boolean values, so later
     * changes to the bean do not reach it. A null bean throws NullPointerException at the first
     * read.
     */
    public static Config_Read_Layout load(LayoutBean bean) {
        Config_Read_Layout layout = new Config_Read_Layout();
        layout.padding_Left = bean.paddingLeft;
        layout.padding_Right = bean.paddingRight;
        layout.padding_Top = bean.paddingTop;
        layout.padding_Bottom = bean.paddingBottom;
        layout.margin_Left = bean.marginLeft;
        layout.margin_Right = bean.marginRight;
        layout.margin_Top = bean.marginTop;
        layout.margin_Bottom = bean.marginBottom;
        layout.infobar_Height = bean.infobarHeight;
        layout.enableRealBook = bean.enableRealBook;
        return layout;
    }
}
