/*
 * Exposes one layout resource ID as a mutable static field.
 */
package com.torbedor.app;

/**
 * 布局资源 ID
 */
public abstract class LayoutIds {

    public static int LAYOUT_FIRST = R.layout.reader_sign_row;

}
