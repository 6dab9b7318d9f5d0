/*
 * Holds menu icon drawable resource IDs as mutable static fields.
 */
package com.torbedor.app;

/**
 * 图标资源 ID
 */
public abstract class DrawableIds {

    public static int ICON_FIRST = R.drawable.menu_bg_reftesh;

    public static int ICON_SECOND = R.drawable.menu_bg_more;

}
