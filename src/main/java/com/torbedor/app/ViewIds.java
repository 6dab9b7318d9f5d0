/*
 * Exposes two view resource IDs as mutable static fields.
 */
package com.torbedor.app;

/**
 * 视图资源 ID
 */
public abstract class ViewIds {
    public static int VIEW_FIRST = R.id.menu_template1;
    public static int VIEW_SECOND = R.id.menu_template2;
}
