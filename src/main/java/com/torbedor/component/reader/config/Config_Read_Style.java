package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.StyleBean;

/**
 * Line and paragraph spacing in the form rendering uses, taken from a stored StyleBean.
 */
public class Config_Read_Style {
    public float mLineSpace;
    public float mSectSpace;

    public static Config_Read_Style load(StyleBean bean) {
        Config_Read_Style style = new Config_Read_Style();
        style.mLineSpace = bean.lineSpace;
        style.mSectSpace = bean.sectSpace;
        return style;
    }
}
