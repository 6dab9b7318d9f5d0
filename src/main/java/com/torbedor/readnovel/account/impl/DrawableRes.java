package com.torbedor.readnovel.account.impl;

/**
 * Drawable ids of the account pages. Like the other id holders, these are plain non-final statics.
 */
public abstract class DrawableRes {
    public static int ic_add_shelf = 2131240197;
    public static int ic_in_shelf = 2131240223;
}
